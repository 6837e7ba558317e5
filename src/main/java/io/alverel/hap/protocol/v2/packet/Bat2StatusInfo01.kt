/*
 * Reuses BatStatusInfo01 unchanged, only setting the default eid to SID.
 */
package io.alverel.hap.protocol.v2.packet

/**
 * Battery Unit 2 Status Information 01
 */
class Bat2StatusInfo01(override var eid: Int = SID) : BatStatusInfo01() {

    companion object {
        const val SID = 0x0451
    }

}
