/*
 * Takes all behaviour from ReadParamRespPacket and sets only the default eid, EID, here.
 */
package io.alverel.hap.protocol.v2.packet.derailleur

import io.alverel.hap.protocol.v2.packet.parameter.ReadParamRespPacket

class DerailleurReadParamRespPacket(override var eid: Int = EID) : ReadParamRespPacket() {
    companion object {
        const val EID = 413697
    }
}
