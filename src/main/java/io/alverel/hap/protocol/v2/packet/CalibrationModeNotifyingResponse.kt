/*
 * Parses a payload whose byte 0 is kept as a signed response code and whose byte 1 is the gear
 * offset count.
 */
package io.alverel.hap.protocol.v2.packet

class CalibrationModeNotifyingResponse(override var eid: Int = SID): HapPacketV2() {
    private val respondsCodeLazy: Lazy<Byte> = lz { dataBin[0] }
    val respondsCode: Byte by respondsCodeLazy

    /**
     * toUByte keeps bytes 0x80 to 0xFF positive, so 0xFF gives 255 rather than -1.
     */
    private val gearOffsetNumberLazy: Lazy<Int> = lz { dataBin[1].toUByte().toInt() }
    val gearOffsetNumber: Int by gearOffsetNumberLazy

    companion object {
        const val SID = 0x0000_0654
    }
}
