/*
 * Read instruction with id 262144 and linked id 262145, answered by BatteryReadParamRespPacket.
 */
package tuna

import happaram.HapParam
import io.alverel.hap.protocol.v2.packet.battery.BatteryReadParamRespPacket

class BatteryReadParam(parameters: List<HapParam<*>>) : ReadParamInstruction<BatteryReadParamRespPacket>(262144L, parameters) {
    final override val linkedId = 262145L
}
