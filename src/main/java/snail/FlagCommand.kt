/*
 * Sends a two-byte command under id 0x309: the low byte of code, followed by 1 or 0 for flag. It
 * does not override parse, and linkedId returns null.
 */
package snail

import com.soywiz.kmem.ByteArrayBuilder
import seal.PacketSession

class FlagCommand(private val code: Int, private val flag: Boolean) :
    PacketSession<Unit>() {
    private val packetId = 0x309L
    override val id: Long
        get() = packetId

    override fun buildPayload(): ByteArray {
        val builder = ByteArrayBuilder(4)
        val enabledByte:Byte = if (flag) 1.toByte() else 0
        builder.append(code.toByte())
        builder.append(enabledByte)
        return builder.toByteArray()
    }

    override val linkedId: Long?
        get() = null
}
