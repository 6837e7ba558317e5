package io.alverel.hap.protocol.v2.packet

/**
 * Battery Unit 1 Status Information 01, parsed by [BatStatusInfo01]
 * eid = 0x0401
 */
class Bat1StatusInfo01(
    override var eid: Int = SID
) : BatStatusInfo01() {

    companion object {
        /**
         * Default eid. All field parsing is inherited from BatStatusInfo01.
         */
        const val SID = 0x0401
    }
}
