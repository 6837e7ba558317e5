/*
 * Sends the fixed four-byte payload 0, 90, 0, 90 under id 768, the same id BikeControlSession
 * uses. It has no linked id and does not override parse.
 */
package snail

import com.soywiz.kmem.ByteArrayBuilder
import seal.PacketSession

class QuadPayloadSession : PacketSession<Unit>() {
    private val packetId = 768L

    override val id: Long
        get() = packetId

    override fun buildPayload(): ByteArray {
        val builder = ByteArrayBuilder(4)
        builder.append(0.toByte())
        builder.append(90.toByte())
        builder.append(0.toByte())
        builder.append(90.toByte())
        return builder.toByteArray()
    }

    override val linkedId: Long?
        get() = null
}
