/*
 * Takes all behaviour from ReadParamRespPacket and sets only the default eid, EID.
 */
package io.alverel.hap.protocol.v2.packet.console

import io.alverel.hap.protocol.v2.packet.parameter.ReadParamRespPacket

class ConsoleReadParamRespPacket(override var eid: Int = EID) : ReadParamRespPacket() {
   companion object {
      const val EID = 196609
   }
}
