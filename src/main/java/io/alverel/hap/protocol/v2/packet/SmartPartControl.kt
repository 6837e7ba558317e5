/*
 * Reads byte 1 of the payload as 0–255, and only 0x55 counts as a lock request; eid defaults to
 * 804.
 */
package io.alverel.hap.protocol.v2.packet

class SmartPartControl(override var eid: Int = SID) : HapPacketV2() {

    val rawLockReq: Int by lazy { dataBin.get(1).toInt() and 0xff }
    val isLockReq: Boolean by lazy { rawLockReq == VALID_LOCK_REQ }

    companion object {
        const val SID = 804
        const val VALID_LOCK_REQ = 0x55
    }
}
