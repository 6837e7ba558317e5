/*
 * Decodes production year from data byte 2, production month from byte 3, and cycle count from
 * byte-reversed bytes 4-5.
 */
package io.alverel.hap.protocol.v2.packet

import utils.bytesToSInt
import utils.bytesToSLong

open class BattInfo : HapPacketV2() {
    // Lazy properties for battery information

    val productionDateYear by lz{
        // In this single byte, the value read at offset 0 counts as tens and the value read at
        // offset 4 as units.
        val bytes = dataBin.copyOfRange(2, 3).reversedArray()
        bytesToSInt(bytes, 0) * 10 + bytesToSInt(bytes, 4)
    }
    val productionDateMonth by lz {
        val bytes = dataBin.copyOfRange(3, 4).reversedArray()
        bytesToSInt(bytes, 0) * 10 + bytesToSInt(bytes, 4)
    }
    val cycleCount by lz {
        bytesToSLong(dataBin.copyOfRange(4, 6).reversedArray(), 16, true)
    }  // Bytes 4-5
}
