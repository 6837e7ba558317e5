/*
 * Decodes packet 0x650 as six single-byte fields from data bytes 0 through 5. toUByte keeps each
 * value in 0 to 255, so a raw byte of -1 reads as 255.
 */
package io.alverel.hap.protocol.v2.packet

class DerailleurState(override var eid: Int = SID) : HapPacketV2() {
    companion object {
        const val SID = 0x650
    }

    val gearIndex: Int by lz { dataBin[0].toUByte().toInt() }
    val derailleurStatus: Int by lz { dataBin[1].toUByte().toInt() }
    val fwVersion8L: Int by lz { dataBin[2].toUByte().toInt() }
    val fwVersion8H: Int by lz { dataBin[3].toUByte().toInt() }
    val gearRange: Int by lz { dataBin[4].toUByte().toInt() }
    val gearOffsetNumber: Int by lz { dataBin[5].toUByte().toInt() }
}
