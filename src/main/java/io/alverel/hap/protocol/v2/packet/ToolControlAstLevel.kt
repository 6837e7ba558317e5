/*
 * Reads astLevel from byte 3 as an unsigned value 0–255; eid defaults to 780.
 */
package io.alverel.hap.protocol.v2.packet

class ToolControlAstLevel(override var eid: Int = SID) : HapPacketV2() {
    val astLevel : Int by lazy { dataBin[3].toInt() and 0xff }

    companion object {
        const val SID = 780
    }
}
