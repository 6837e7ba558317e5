/*
 * Reuses BatStatusInfo02 unchanged, only setting the default eid to SID.
 */
package io.alverel.hap.protocol.v2.packet

/**
 * Battery Unit 2 Status Information 02
 */
class Bat2StatusInfo02(override var eid: Int = SID) : BatStatusInfo02() {

    companion object {
        const val SID = 0x0452
    }

}
