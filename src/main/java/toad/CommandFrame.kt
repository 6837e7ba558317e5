package toad

import com.soywiz.kmem.ByteArrayBuilder

/**
 * Builds a frame: 4-byte channel id, data length byte, index bytes, then the payload.
 * A start frame (type 0x10) is filled up to 13 bytes and hands the rest of the payload
 * to [IsoTpStartCommand] for the consecutive frames.
 */
abstract class CommandFrame<Response> : seal.HapInstruction<Response>() {

    protected abstract fun indexBytes(bodyLength: Int): ByteArray

    abstract fun frameType(): Byte

    /**
     * A start frame (type 16) always writes 8 as its length byte. Other frames write the payload
     * size plus one, which wraps past 255.
     */
    final override fun build(): ByteArray {
        val commandBytes = marker()
        val bodyLength = commandBytes.size
        //Start frames carry a fixed data length
        val dataLen = if (frameType() == 16.toByte()) 8 else bodyLength + 1
        //Header
        val headerBytesData = ByteArrayBuilder(13).apply {
            // Ids above 4096 get bit 31 set. 0x63004 is written as 80 06 30 04, while 4096 itself
            // is written plain.
            val channelIdBytes = if (id > 4096L) {
                //Channel ids above 4096 get the high bit set
                val padId = id or 0x80000000L
                // Big-endian: byte 0 takes bits 31..24.
                ByteArray(4) { (padId shr ((3 - it) shl 3) and 0xffL).toByte() }
            } else {
                val channelId = id
                ByteArray(4) { (channelId shr ((3 - it) shl 3) and 0xffL).toByte() }
            }
            //Channel id
            append(channelIdBytes)
            //Length for data
            append(dataLen.toByte())
            //Index bytes
            append(indexBytes(bodyLength))
            // A type 16 frame must be an IsoTpStartCommand, or the cast below throws.
            if (frameType() == 16.toByte()) {
                //Fill the start frame and keep the rest for the consecutive frames
                val startIndex = 13 - this.size
                // The payload fills the frame up to 13 bytes. A payload shorter than that space
                // makes copyOfRange throw.
                append(commandBytes.copyOfRange(0, startIndex))
                (this@CommandFrame as IsoTpStartCommand<Response>).queueRemainder(
                    commandBytes.copyOfRange(startIndex, bodyLength)
                )
            } else {
                append(commandBytes)
            }
        }
        return headerBytesData.toByteArray()
    }
}
