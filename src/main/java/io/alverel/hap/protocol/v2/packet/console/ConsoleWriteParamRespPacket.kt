/*
 * Takes all behaviour from WriteParamRespPacket and sets only the default eid, EID.
 */
package io.alverel.hap.protocol.v2.packet.console

import io.alverel.hap.protocol.v2.packet.parameter.WriteParamRespPacket

class ConsoleWriteParamRespPacket(override var eid: Int = EID) : WriteParamRespPacket() {
   companion object {
      const val EID = 196611
   }
}
