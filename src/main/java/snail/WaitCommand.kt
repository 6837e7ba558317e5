package snail

import com.soywiz.kmem.ByteArrayBuilder
import seal.PacketSession

/**
 * Tells the drive how long, in seconds, to wait for the app during a firmware update, and whether
 * to keep the link alive meanwhile. Sent without awaiting an answer.
 */
class WaitCommand(private val timeoutSec: Int, private val keepAlive: Boolean) : PacketSession<Unit>() {
    private val packetId = 0x309L

    override val id: Long
        get() = packetId

    override val linkedId: Long?
        get() = null

    override fun buildPayload(): ByteArray {
        val builder = ByteArrayBuilder(2)
        builder.append(if (keepAlive) 1.toByte() else 0)
        builder.append(timeoutSec.coerceIn(0, 255).toByte())
        return builder.toByteArray()
    }
}

/**
 * Asks the drive for its status report (0x300). Sent without awaiting an answer; the report
 * arrives like any other status packet.
 */
class QueryStatus : PacketSession<Unit>() {
    private val packetId = 0x300L

    override val id: Long
        get() = packetId

    override val linkedId: Long?
        get() = null

    override fun buildPayload(): ByteArray = ByteArray(0)
}
