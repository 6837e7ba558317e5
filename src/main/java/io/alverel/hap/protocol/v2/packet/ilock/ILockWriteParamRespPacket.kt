package io.alverel.hap.protocol.v2.packet.ilock

import io.alverel.hap.protocol.v2.packet.parameter.WriteParamRespPacket

/**
 * ILock write-parameter response: a WriteParamRespPacket whose eid defaults to EID.
 */
class ILockWriteParamRespPacket(override var eid: Int = EID) : WriteParamRespPacket() {

    companion object {
        const val EID = 405507
    }
}
