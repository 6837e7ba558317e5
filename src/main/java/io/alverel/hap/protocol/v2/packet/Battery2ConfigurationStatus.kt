/*
 * Configuration status packet with default identifier 0x0045, decoded through
 * BatteryConfigurationStatus.
 */
package io.alverel.hap.protocol.v2.packet

class Battery2ConfigurationStatus(override var eid: Int = SID) : BatteryConfigurationStatus() {
    companion object {
        const val SID = 0x0045
    }
}
