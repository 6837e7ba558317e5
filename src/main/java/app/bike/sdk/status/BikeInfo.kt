/*
 * Carries drive unit details, such as firmware versions, serial numbers, wheel circumference and
 * thrust factors, as a value implementing the SDK's DriveUnitData interface.
 */
package app.bike.sdk.status

import com.meltavel.ebike.sdk.api.model.DriveUnitData

/**
 * All properties are read-only; the nullable ones may be absent. The generated equals compares all
 * ten properties, with thrustFactors compared element by element.
 */
data class BikeInfo(
    override val installedFirmwareVersion: String,
    override val serviceToolFirmwareVersion: String?,
    override val availableFirmwareVersion: String?,
    override val firmwareUpdateIsAvailable: Boolean?,
    override val serviceToolSerialNumber: String?,
    override val maxThrustFactor: Int?,
    override val serialNumber: String,
    override val boardSerialNumber: String,
    override val wheelCircumference: Int,
    override val thrustFactors: List<ThrustFactorData>
) : DriveUnitData {

    /**
     * The printed text is labelled DefaultDriveUnitData rather than BikeInfo, but equals and
     * hashCode stay data-class generated.
     */
    override fun toString(): String =
        "DefaultDriveUnitData(installedFirmwareVersion=$installedFirmwareVersion, " +
            "serviceToolFirmwareVersion=$serviceToolFirmwareVersion, " +
            "availableFirmwareVersion=$availableFirmwareVersion, " +
            "firmwareUpdateIsAvailable=$firmwareUpdateIsAvailable, " +
            "serviceToolSerialNumber=$serviceToolSerialNumber, " +
            "maxThrustFactor=$maxThrustFactor, " +
            "serialNumber=$serialNumber, " +
            "boardSerialNumber=$boardSerialNumber, " +
            "wheelCircumference=$wheelCircumference, " +
            "thrustFactors=$thrustFactors)"

    /**
     * The empty companion lets extension functions be declared on BikeInfo.Companion.
     */
    companion object
}
