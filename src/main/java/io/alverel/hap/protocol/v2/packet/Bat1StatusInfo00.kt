package io.alverel.hap.protocol.v2.packet

import com.soywiz.kmem.extract
import util.BitUtils

/**
 * Battery Unit 1 Status Information contains general status information
 * for the Battery Unit 1.
 */
class Bat1StatusInfo00(override var eid: Int = SID) : HapPacketV2() {

    companion object {
        const val SID = 0x0400

        private val bitErrorCodes = listOf(0x44, 0x46, 0x45, 0x47, 0x48, 0x49, 0x4a)
    }

    val batteryCommandRegisters: Long by lz {
        val bin = dataBin.copyOfRange(0, 2)
        BitUtils.bytesToLong(bin, 16, true)
    }
    val batteryStatusRegisters: Long by lz {
        val bin = dataBin.copyOfRange(2, 4)
        BitUtils.bytesToLong(bin, 16, true)
    }

    // lower 12 bits of data bytes 4..5, null when the data is too short
    val estimatedRange: Int? by lz {
        val bin = if (4 < dataBin.size && (6 <= dataBin.size)) dataBin.copyOfRange(4, 6) else null
        bin?.let {
            BitUtils.bytesToInt(bin).extract(0, 12)
        }
    }

    val isCharging: Boolean by lz {
        // This bit also lies inside batteryStatusRegisters, which covers bytes 2..3.
        BitUtils.isBitSet(dataBin[2], 7)
    }

    /**
     * Needs at least four data bytes. Bit 7 of byte 3 is never checked.
     */
    val errorCodes: List<Int> by lz {
        val bin3 = dataBin[3]
        val keys = (0..6).filter { BitUtils.isBitSet(bin3, it) }
        // The order follows bit position and is not sorted.
        keys.map {
            bitErrorCodes[it]
        }
    }
}
