/*
 * Front TPMS state packet; the factory maps eid 0x66004 to it.
 */
package io.alverel.hap.protocol.v2.packet

class FrontTPMSStates(override var eid: Int = EID) : TPMSStates() {
    companion object {
        const val EID = 0x66004
    }
}
