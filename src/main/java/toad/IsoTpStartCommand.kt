package toad

import isotp.IsoTpSenderHandler

/**
 * An ISO-TP first frame (type 0x10) whose payload does not fit one frame: the frame carries the
 * total length and the first bytes; the rest goes out in consecutive frames once the device
 * answers with flow control.
 */
abstract class IsoTpStartCommand<Response> : CommandFrame<Response>() {

    private val handlerList = ArrayList<ConsecutivePacketHandler>()

    private var senderHandler: IsoTpSenderHandler? = null

    /**
     * The handlers asked, in order, for each answering ISO-TP packet.
     */
    fun handlers(): MutableList<ConsecutivePacketHandler> = handlerList

    /**
     * Sequence index of the command; 0 unless a subclass gives one.
     */
    open fun index(): Int = 0

    final override fun frameType(): Byte = 0x10

    /**
     * Two bytes, big-endian: 0x1000 or the total payload length.
     */
    final override fun indexBytes(bodyLength: Int): ByteArray {
        val lenWithType = 0x1000 or bodyLength
        return byteArrayOf((lenWithType shr 8).toByte(), lenWithType.toByte())
    }

    /**
     * Splits the rest of the payload into consecutive frames of 7 bytes, numbered from 0x21 on,
     * and answers the next flow-control frame with them.
     */
    fun queueRemainder(remainder: ByteArray) {
        val frames = ArrayList<ShortCommand>()
        remainder.asList().chunked(7).forEachIndexed { i, chunk ->
            frames.add(IndexedCommand(id, i + 1, chunk.toByteArray()))
        }
        senderHandler?.let { handlerList.remove(it) }
        val handler = IsoTpSenderHandler(frames)
        senderHandler = handler
        handlerList.add(handler)
    }

    protected fun reportError(exception: Exception) {
        fail(exception)
    }
}
