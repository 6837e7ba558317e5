/*
 * Decodes data bytes 2 and 3 of a status packet into a charging flag and a sorted error-code list,
 * each computed lazily.
 */
package io.alverel.hap.protocol.v2.packet

import util.BitUtils

/**
 * Battery Unit 2 Status Information contains general status information
 */
class Bat2StatusInfo00(override var eid: Int = SID) : HapPacketV2() {

    companion object {
        const val SID = 0x0450

        // bit index to error code
        private val byte2ErrorCodes = mapOf(
            0 to 0x7a,
            1 to 0x79,
        )
        private val byte3ErrorCodes = mapOf(
            0 to 0x7f,
            1 to 0x7b,
            2 to 0x7c,
            4 to 0x7d,
            6 to 0x7e,
        )
    }

    val isCharging: Boolean by lz {
        BitUtils.isBitSet(dataBin[2], 7)
    }

    /**
     * Unmapped bits add nothing, so charging bit 7 of byte 2 is skipped; bit 0 of byte 2 with bits
     * 0 and 2 of byte 3 gives [0x7a, 0x7c, 0x7f].
     */
    val errorCodes: List<Int> by lz {
        val byte2 = (0..7).filter {
            BitUtils.isBitSet(dataBin[2], it)
        }.mapNotNull { byte2ErrorCodes[it] }
        val byte3 = (0..7).filter {
            BitUtils.isBitSet(dataBin[3], it)
        }.mapNotNull { byte3ErrorCodes[it] }
        val list = byte2.plus(byte3).sorted()
        list
    }

}
