/*
 * Read instruction with id 282624 and linked id 282625, answered by Battery2ReadParamRespPacket.
 */
package tuna

import happaram.HapParam
import io.alverel.hap.protocol.v2.packet.battery.Battery2ReadParamRespPacket

class Battery2ReadParam(parameters: List<HapParam<*>>) : ReadParamInstruction<Battery2ReadParamRespPacket>(282624L, parameters) {
    final override val linkedId = 282625L
}
