/*
 * ILock read-parameter response: a ReadParamRespPacket whose eid defaults to EID.
 */
package io.alverel.hap.protocol.v2.packet.ilock

import io.alverel.hap.protocol.v2.packet.parameter.ReadParamRespPacket

class ILockReadParamRespPacket(override var eid: Int = EID) : ReadParamRespPacket() {

    companion object {
        const val EID = 405505
    }
}
