/*
 * Fixed frame on a channel given by the caller. Its payload is two zero bytes, and it holds the
 * ConsecutiveAssembler that rebuilds a multi-frame response. It has no linked channel.
 */
package toad

/**
 * Payload of this command: two zero bytes.
 */
private val PAD = listOf<Byte>(0x00, 0x00).toByteArray()

class AssemblingCommand(private val channelId: Long) : FixedCommand() {

    private val assemblerState = ConsecutiveAssembler()

    override val id: Long
        get() = channelId

    override fun marker(): ByteArray {
        return PAD
    }

    fun assembler(): ConsecutiveAssembler {
        return assemblerState
    }

    override val linkedId: Long?
        get() = null

}
