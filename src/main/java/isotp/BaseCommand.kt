package isotp

import seal.HapInstruction

/**
 * An ISO-TP request: [encodeLength] gives the protocol control bytes in front of [payload]. A
 * payload too long for one frame (type 0x10) goes out as a first frame with its first bytes; the
 * rest is handed to [MultiFrameCommand.buildInstructions] for the consecutive frames.
 */
abstract class BaseCommand<Response> : HapInstruction<Response>() {

    /**
     * Asked in order for each answering ISO-TP packet.
     */
    protected val handlers = ArrayList<IsoTpHandler>()

    protected abstract fun encodeLength(dataLength: Int): ByteArray

    abstract fun frameType(): Byte

    protected abstract fun payload(): ByteArray

    open fun sequenceNumber(): Int = 0

    override fun build(): ByteArray {
        val data = payload()
        val control = encodeLength(data.size)
        if (frameType() == FIRST_FRAME && this is MultiFrameCommand<*> && control.size + data.size > CAN_DATA_SIZE) {
            val firstCount = CAN_DATA_SIZE - control.size
            buildInstructions(data.copyOfRange(firstCount, data.size))
            return frame(id, control + data.copyOfRange(0, firstCount))
        }
        return frame(id, control + data)
    }

    companion object {
        private const val FIRST_FRAME: Byte = 0x10
        private const val CAN_DATA_SIZE = 8
    }
}
