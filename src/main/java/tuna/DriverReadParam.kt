/*
 * Read instruction with id 131072 and linked id 131073, answered by DriverReadParamRespPacket.
 */
package tuna

import happaram.HapParam
import io.alverel.hap.protocol.v2.packet.driver.DriverReadParamRespPacket

class DriverReadParam(parameters: List<HapParam<*>>) : ReadParamInstruction<DriverReadParamRespPacket>(131072L, parameters) {
    final override val linkedId = 131073L
}
