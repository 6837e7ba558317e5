/*
 * Decodes packet 0x630 for the electronic lock. Byte 0 holds packed lock flags, byte 1 the test
 * mode, bytes 2 and 3 the motor current, and bytes 4 and 5 the countdown and its setting.
 */
package io.alverel.hap.protocol.v2.packet

import binary.extractBits
import binary.toLongValue

/**
 * Electronic lock information
 */
class ELockInfo(override var eid: Int = SID) : HapPacketV2() {
    companion object {
        const val SID = 0x630
    }

    /**
     * lockState takes two positions starting at 0. The single-bit flags that follow start at
     * positions 2 through 7, so together they cover the whole of byte 0.
     */
    val lockState: Int by lz { dataBin[0].extractBits(0, 2, true) }
    val ringLockState by lz { dataBin[0].extractBits(2, 1, true) }
    val chainLockState by lz { dataBin[0].extractBits(3, 1, true) }
    val lockEnable by lz { dataBin[0].extractBits(4, 1, true) }
    val motorError by lz { dataBin[0].extractBits(5, 1, true) }
    val nfcMode by lz { dataBin[0].extractBits(6, 1, true) }
    val nfcDetectCard by lz { dataBin[0].extractBits(7, 1, true) }
    val testMode by lz { dataBin[1].extractBits(0, 8, true) }

    /**
     * Bytes 2 and 3 are reversed first, and then toLongValue reads them with a width of 16.
     */
    val motorCurrent: Long by lz {
        dataBin
            .copyOfRange(2, 4)
            .reversedArray()
            .toLongValue(16, true)
    }
    /**
     * Both timer values are plain unsigned bytes, ranging from 0 to 255.
     */
    val lockTimeCountdown by lz { dataBin[4].toUByte().toInt() }
    val lockTimeSetting by lz { dataBin[5].toUByte().toInt() }
}
