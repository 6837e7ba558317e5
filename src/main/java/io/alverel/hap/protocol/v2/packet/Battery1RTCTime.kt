/*
 * Real-time clock packet with default identifier 0x040E, inheriting its decoding from RTCTime.
 */
package io.alverel.hap.protocol.v2.packet

class Battery1RTCTime(override var eid: Int = SID) : RTCTime() {
    companion object {
        const val SID = 0x040E
    }
}
