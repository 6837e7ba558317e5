/*
 * Read instruction with id 405504 and linked id 405505, answered by ILockReadParamRespPacket.
 */
package tuna

import happaram.HapParam
import io.alverel.hap.protocol.v2.packet.ilock.ILockReadParamRespPacket

class ILockReadParam(parameters: List<HapParam<*>>) : ReadParamInstruction<ILockReadParamRespPacket>(405504L, parameters) {
    final override val linkedId = 405505L
}
