/*
 * Optimized charging response packet with default identifier 0x0421, inheriting its decoding from
 * BatteryOptimizedChargingResponse.
 */
package io.alverel.hap.protocol.v2.packet

class Battery1OptimizedChargingResponse(override var eid: Int = SID) : BatteryOptimizedChargingResponse() {
    companion object {
        const val SID = 0x0421
    }
}
