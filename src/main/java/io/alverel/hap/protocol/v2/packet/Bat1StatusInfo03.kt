package io.alverel.hap.protocol.v2.packet

/**
 * Battery Unit 1 Status Information 03, parsed by [BatStatusInfo03]
 * eid = 0x0403
 */
class Bat1StatusInfo03(override var eid: Int = SID) : BatStatusInfo03() {

    companion object {
        /**
         * Default eid. All field parsing is inherited from BatStatusInfo03.
         */
        const val SID = 0x0403
    }
}
