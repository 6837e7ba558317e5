/*
 * Configuration status packet with default identifier 0x0040, decoded through
 * BatteryConfigurationStatus.
 */
package io.alverel.hap.protocol.v2.packet

class Batter1ConfigurationStatus(override var eid: Int = SID) : BatteryConfigurationStatus() {
    companion object {
        const val SID = 0x0040
    }
}
