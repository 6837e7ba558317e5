/*
 * Carries display unit firmware versions and serial numbers as a value implementing the SDK's
 * HMIData interface.
 */
package app.bike.sdk.status

import com.meltavel.ebike.sdk.api.model.HMIData

data class HmiData(
    override val installedFirmwareVersion: String,
    override val serviceToolFirmwareVersion: String?,
    override val serialNumber: String,
    override val serviceToolSerialNumber: String?,
) : HMIData {

    /**
     * The printed text is labelled DefaultHMIData, not HmiData, while equality still covers all
     * four properties.
     */
    override fun toString(): String =
        "DefaultHMIData(installedFirmwareVersion=$installedFirmwareVersion, " +
            "serviceToolFirmwareVersion=$serviceToolFirmwareVersion, " +
            "serialNumber=$serialNumber, " +
            "serviceToolSerialNumber=$serviceToolSerialNumber)"

    companion object
}
