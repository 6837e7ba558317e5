package io.alverel.hap.protocol.v2.packet

import util.BitUtils

/**
 * Battery Unit 2 Error Information defines error conditions of the
 * Battery Unit 2. Each set bit of data bytes 1 and 2 maps to an error code.
 */
class Bat2ErrorInfo(
    override var eid: Int = SID
) : HapPacketV2() {

    companion object {
        const val SID = 0x0459

        private val byte1ErrorCodes = mapOf(
            0 to 0x82,
            1 to 0x83,
            2 to 0x84,
            3 to 0x85,
            4 to 0x86,
            5 to 0x87,
            6 to 0x88,
            7 to 0x89,
        )
        /**
         * These match Bat1ErrorInfo except bit 7, which maps to 0x80 here.
         */
        private val byte2ErrorCodes = mapOf(
            0 to 0x8a,
            1 to 0x8b,
            2 to 0x8c,
            3 to 0x8d,
            4 to 0x8e,
            5 to 0x8f,
            6 to 0x90,
            7 to 0x80,
        )
    }

    /**
     * Needs at least three data bytes, and byte 0 is unread. Example: byte 2 = 0x81 gives 0x8a and
     * 0x80.
     */
    val errorCodes : List<Int> by lz {
        val byte1 = (0..7).filter {
            BitUtils.isBitSet(dataBin[1], it)
        }.mapNotNull { byte1ErrorCodes[it] }
        val byte2 = (0..7).filter {
            BitUtils.isBitSet(dataBin[2], it)
        }.mapNotNull { byte2ErrorCodes[it] }
        // Sorted ascending, so the order no longer follows bit position.
        val list = byte1.plus(byte2).sorted()
        list
    }

}
