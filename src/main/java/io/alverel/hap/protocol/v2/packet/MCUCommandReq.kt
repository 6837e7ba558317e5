/*
 * Driver MCU command request with eid 0x20014; MCUCommandRes uses eid 0x20015.
 */
package io.alverel.hap.protocol.v2.packet

class MCUCommandReq(override var eid: Int = EID) : HapPacketV2() {
    companion object {
        const val EID = 0x20014
    }
}
