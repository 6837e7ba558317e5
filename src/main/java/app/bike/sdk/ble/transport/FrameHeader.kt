package app.bike.sdk.ble.transport

import app.db.util.bytesToInt
import java.nio.ByteOrder

internal object FrameHeader {
    /**
     * Bit 7 is masked off, so a single-packet message with header 0x80 also counts as first.
     */
    fun isFirstPacket(part: ByteArray): Boolean = getSequenceNumber(part) == 0

    // The lower 7 bits of the first byte hold the packet's sequence number
    fun getSequenceNumber(part: ByteArray): Int {
        val sequenceNumber = byteArrayOf(part[0]).bytesToInt(ByteOrder.BIG_ENDIAN)
        return sequenceNumber and 127
    }
}
