/*
 * Decodes packet 0x203 into cadence, power and range, each taken from its own reversed byte range.
 */
package io.alverel.hap.protocol.v2.packet

import com.soywiz.kmem.extract

import binary.toIntValue
import binary.toLongValue

class DriverInfo03(override var eid: Int = SID) : HapPacketV2() {
    companion object {
        const val SID = 0x203
    }

    /**
     * The scaled value is truncated toward zero, so a raw 2400 gives 60 and a raw 2410 also gives
     * 60.
     */
    val rawTreadleCadence: Int by lz {
        (dataBin.copyOfRange(0, 2)
            .reversedArray()
            .toIntValue()
            .extract(0, 16) * 0.025f).toInt()
    }

    val treadlePower: Long by lz {
        (dataBin.copyOfRange(2, 6)
            .reversedArray()
            .toLongValue(32, true) * 0.025f).toLong()
    }

    /**
     * Only the low 12 bits are kept, which caps the range at 4095.
     */
    val estimatedRange: Int by lz {
        dataBin.copyOfRange(6, 8)
            .reversedArray()
            .toIntValue()
            .extract(0, 12)
    }
}
