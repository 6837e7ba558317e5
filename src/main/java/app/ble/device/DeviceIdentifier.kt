/*
 * Wraps a UUID, an options bit field and a payload holder as a ReadResult.
 */
package app.ble.device

import app.ble.model.ByteBufferHolder
import app.ble.model.ReadResult
import java.util.UUID

class DeviceIdentifier(
    private val identifier: UUID,
    private val options: Int,
    private val deviceInfo: ByteBufferHolder
) : ReadResult {
    /**
     * True only when bit 2 (value 4) is set: options 5 gives true, options 3 gives false.
     */
    val autoConnect: Boolean = (options and (1 shl 2)) == (1 shl 2)
    override fun getPayload(): ByteBufferHolder {
        return deviceInfo
    }
}
