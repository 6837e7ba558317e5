/*
 * Battery info packet with default identifier 0x040A, inheriting every decoded field from
 * BattInfo.
 */
package io.alverel.hap.protocol.v2.packet

class Batt1Info(override var eid: Int = SID) : BattInfo() {
    companion object {
        const val SID = 0x040A
    }
}
