/*
 * Wraps a ByteBuffer as a ByteBufferHolder and returns that same buffer object.
 */
package app.ble.device

import app.ble.model.ByteBufferHolder
import java.nio.ByteBuffer

class AdvertisementBytes(private val buffer: ByteBuffer) : ByteBufferHolder {
    override fun getBuffer(): ByteBuffer = buffer

    companion object
}
