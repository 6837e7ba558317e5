/*
 * Immutable battery record that implements the SDK's BatteryData model by storing its values as
 * given.
 */
package app.bike.sdk.status

import com.meltavel.ebike.sdk.api.model.BatteryData

/**
 * rawFullChargeCapacity is an Int kept alongside the overridden Double fullChargeCapacity; nothing
 * here converts between them.
 */
data class DefaultBatteryData(
    val rawFullChargeCapacity: Int,
    override val installedFirmwareVersion: String,
    override val serviceToolFirmwareVersion: String?,
    override val serialNumber: String,
    override val serviceToolSerialNumber: String?,
    override val stateOfHealth: Int,
    override val loadCycles: Int,
    override val fullChargeCapacity: Double
) : BatteryData {
    companion object {}
}
