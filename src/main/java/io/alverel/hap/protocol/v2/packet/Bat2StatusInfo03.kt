/*
 * Default-identifier 0x0453 variant reusing the state-of-health fields decoded by BatStatusInfo03.
 */
package io.alverel.hap.protocol.v2.packet

class Bat2StatusInfo03(override var eid: Int = SID) : BatStatusInfo03() {
    companion object {
        const val SID = 0x0453
    }
}
