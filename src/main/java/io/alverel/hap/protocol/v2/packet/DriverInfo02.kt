/*
 * Decodes packet 0x202, where the limit speed and the odometer come from separate byte ranges.
 */
package io.alverel.hap.protocol.v2.packet

import com.soywiz.kmem.extract

import binary.toIntValue
import binary.toLongValue

class DriverInfo02(override var eid: Int = SID) : HapPacketV2() {

    companion object {
        const val SID = 0x202
    }

    /**
     * Bytes 0 and 1 are skipped, and the limit speed is the unscaled 16-bit value of bytes 2 and
     * 3.
     */
    val rawLimitSpeed: Int by lz {
        dataBin.copyOfRange(2, 4)
            .reversedArray()
            .toIntValue()
            .extract(0, 16)
    }

    /**
     * Four bytes are divided by 1000, so a raw 12345 gives 12.345.
     */
    val rawOdoKilometer: Float by lz {
        dataBin.copyOfRange(4, 8)
            .reversedArray()
            .toLongValue(32, true)
            .div(1000f)
    }
}
