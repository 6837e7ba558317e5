package io.alverel.hap.protocol.v2.packet

import binary.toBinaryArray

class ConsoleErrorInfo(override var eid: Int = SID) : HapPacketV2() {
    companion object {
        const val SID = 0x329

        private val errorCodeMap = mapOf(
            1 to listOf(
                0x51,
                0x54,
                0x75,
                0x81,
                0x71
            )
        )
    }

    // Each bit of byte 1 flags whether the error code at the same position is active
    val errorCodes: List<Int> by lz {
        mutableListOf<Int>().apply {
            val bits = dataBin[1].toBinaryArray()
            // Only the first five bits of byte 1 are examined, because the list has five codes;
            // byte 0 is never read.
            addAll(errorCodeMap[1]!!.filterIndexed { index, _ -> bits[index] })
        }
    }
}
