/*
 * Decodes packet 0x209 into a list of active driver error codes. Data bytes 1 through 5 are bit
 * masks, and each set bit selects the code at the same position in that byte's list in
 * errorCodeMap. Byte 0 is never read.
 */
package io.alverel.hap.protocol.v2.packet

import binary.toBinaryArray

class DriverErrorInfo(override var eid: Int = SID) : HapPacketV2() {
    companion object {
        const val SID = 0x209

        // Data byte index -> error codes flagged by the bits of that byte, in bit order
        private val errorCodeMap = mapOf(
            1 to listOf(
                0x10,
                0x11,
                0x20,
                0x21,
                0x30,
                0x31,
                0x40,
                0x41
            ),
            2 to listOf(
                0x42,
                0x43,
                0x50,
                0x52,
                0x53,
                0x5C,
                0x5D,
                0x5E
            ),
            3 to listOf(
                0x5F,
                0x60,
                0x61,
                0x70,
                0x74,
                0x75,
                0x32
            ),
            4 to listOf(
                0x38,
                0x0C,
                0x0D,
                0x0E,
                0x0F,
                0x29,
                0x33,
                0x34
            ),
            5 to listOf(
                0x28
            )
        )
    }

    /**
     * mapOf keeps insertion order, so codes are collected byte by byte, from byte 1 to byte 5. If
     * byte 1 has positions 0 and 2 set, the list begins 0x10, 0x20.
     */
    val errorCodes: List<Int> by lz {
        mutableListOf<Int>().apply {
            errorCodeMap.forEach { (byteIndex, codeList) ->
                val bits = dataBin[byteIndex].toBinaryArray()
                // Byte 3 maps only seven codes and byte 5 only one, so their remaining bit
                // positions are ignored.
                addAll(codeList.filterIndexed { index, _ -> bits[index] })
            }
        }
    }
}
