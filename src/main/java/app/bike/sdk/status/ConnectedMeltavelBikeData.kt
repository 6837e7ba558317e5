/*
 * Immutable data holder that implements the SDK's ConnectedMeltavelBike model by storing each
 * value it is given, including the drive unit, battery and HMI data objects.
 */
package app.bike.sdk.status

import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike

/**
 * Every descriptive field may be null, while bikeId and the three component data objects must be
 * present.
 */
data class ConnectedMeltavelBikeData(
    override val oemName: String?,
    override val productionDate: String?,
    override val frameNumber: String?,
    override val modelName: String?,
    override val modelImageUrl: String?,
    override val brandName: String?,
    override val brandImageUrl: String?,
    override val driveUnitData: BikeInfo,
    override val batteryData: DefaultBatteryData,
    override val hmiData: HmiData,
    override val bikeId: String
) : ConnectedMeltavelBike {
    /**
     * The empty companion lets extension functions such as factories be declared on
     * ConnectedMeltavelBikeData.Companion.
     */
    companion object {}
}
