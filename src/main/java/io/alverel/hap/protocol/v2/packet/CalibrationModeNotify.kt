/*
 * Notify packet; eid defaults to SID and can be reassigned afterwards.
 */
package io.alverel.hap.protocol.v2.packet

class CalibrationModeNotify(override var eid: Int = SID): HapPacketV2() {
    companion object {
        const val SID = 0x0000_0653
    }
}
