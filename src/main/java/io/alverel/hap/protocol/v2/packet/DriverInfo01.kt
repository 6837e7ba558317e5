/*
 * Reads bike speed from data bytes 0 and 1, reversing them before conversion and scaling by 0.01.
 * A raw 1234 gives 12.34.
 */
package io.alverel.hap.protocol.v2.packet

import com.soywiz.kmem.extract

import binary.toIntValue

class DriverInfo01(override var eid: Int = SID) : HapPacketV2() {
    companion object {
        const val SID = 0x201
    }

    val rawBikeSpeedKilometer: Float by lz {
        dataBin.copyOfRange(0, 2)
            .reversedArray()
            .toIntValue()
            .extract(0, 16) * 0.01f
    }
}
