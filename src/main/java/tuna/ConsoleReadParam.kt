/*
 * Read instruction with id 196608 and linked id 196609, answered by ConsoleReadParamRespPacket.
 */
package tuna

import happaram.HapParam
import io.alverel.hap.protocol.v2.packet.console.ConsoleReadParamRespPacket

class ConsoleReadParam(parameters: List<HapParam<*>>) : ReadParamInstruction<ConsoleReadParamRespPacket>(196608L, parameters) {
    final override val linkedId = 196609L
}
