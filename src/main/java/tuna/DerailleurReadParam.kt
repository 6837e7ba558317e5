/*
 * Read instruction with id 413696 and linked id 413697, answered by DerailleurReadParamRespPacket
 * responses.
 */
package tuna

import happaram.HapParam
import io.alverel.hap.protocol.v2.packet.derailleur.DerailleurReadParamRespPacket

class DerailleurReadParam(parameters: List<HapParam<*>>) : ReadParamInstruction<DerailleurReadParamRespPacket>(413696L, parameters) {
    final override val linkedId = 413697L
}
