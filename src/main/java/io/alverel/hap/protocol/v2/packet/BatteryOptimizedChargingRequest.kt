/*
 * Optimized charging request packet with default identifier 0x0327, adding no fields of its own.
 */
package io.alverel.hap.protocol.v2.packet

class BatteryOptimizedChargingRequest(override var eid: Int = SID) : HapPacketV2() {
    companion object {
        const val SID = 0x0327
    }
}
