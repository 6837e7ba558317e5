/*
 * Carries no payload fields; eid defaults to 778 and can be reassigned.
 */
package io.alverel.hap.protocol.v2.packet

class ReadBMSInformation(override var eid: Int = SID) : HapPacketV2() {
    companion object { const val SID = 778 }
}
