/*
 * Exposes the first payload byte as an unsigned response code from 0 to 255, read on first access.
 */
package io.alverel.hap.protocol.v2.packet

class CalibrationModeEntryRSP(override var eid: Int = SID): HapPacketV2() {

    private val respondsCodeLazy: Lazy<Int> = lz { dataBin[0].toUByte().toInt() }
    val respondsCode: Int by respondsCodeLazy

    companion object {
        const val SID = 0x0000_0652
    }
}
