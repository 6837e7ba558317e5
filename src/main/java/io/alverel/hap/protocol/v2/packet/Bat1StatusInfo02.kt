package io.alverel.hap.protocol.v2.packet

/**
 * Battery Unit 1 Status Information 02, parsed by [BatStatusInfo02]
 * eid = 0x0402
 */
class Bat1StatusInfo02 (
    override var eid: Int = SID
) : BatStatusInfo02() {

    companion object {
        /**
         * Default eid. All field parsing is inherited from BatStatusInfo02.
         */
        const val SID = 0x0402
    }
}
