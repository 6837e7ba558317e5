/*
 * Battery info packet with default identifier 0x045A, inheriting every decoded field from
 * BattInfo.
 */
package io.alverel.hap.protocol.v2.packet

class Batt2Info(override var eid: Int = SID) : BattInfo() {
    companion object {
        const val SID = 0x045A
    }
}
