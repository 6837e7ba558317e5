/*
 * Takes all behaviour from WriteParamRespPacket and sets only the default eid, EID, here.
 */
package io.alverel.hap.protocol.v2.packet.battery

import io.alverel.hap.protocol.v2.packet.parameter.WriteParamRespPacket

class Battery2WriteParamRespPacket(override var eid: Int = EID) : WriteParamRespPacket() {
    companion object {
        const val EID = 282627
    }
}
