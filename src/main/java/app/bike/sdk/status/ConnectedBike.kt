package app.bike.sdk.status

import app.bike.sdk.ble.transport.BikeCommandApi
import com.meltavel.ebike.sdk.api.model.BatteryData
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import com.meltavel.ebike.sdk.api.model.DriveUnitData
import com.meltavel.ebike.sdk.api.model.HMIData
import kotlinx.coroutines.CoroutineScope
import net.grandcentrix.either.Either

/**
 * scope is mutable and takes part in the generated equals and hashCode. Reassigning it changes the
 * hash of an instance already stored in a hash-based collection.
 */
data class ConnectedBike(
    val data: ConnectedMeltavelBikeData,
    val messenger: BikeCommandApi,
    var scope: CoroutineScope,
    val disconnect: suspend CoroutineScope.() -> Either<Throwable, Unit>,
) : ConnectedMeltavelBike {
    /**
     * These getters read through to data on every access and store no copy.
     */
    override val batteryData: BatteryData get() = data.batteryData
    override val bikeId get() = data.bikeId
    override val brandImageUrl get() = data.brandImageUrl
    override val brandName get() = data.brandName
    override val driveUnitData: DriveUnitData get() = data.driveUnitData
    override val frameNumber get() = data.frameNumber
    override val hmiData: HMIData get() = data.hmiData
    override val modelImageUrl get() = data.modelImageUrl
    override val modelName get() = data.modelName
    override val oemName get() = data.oemName
    override val productionDate get() = data.productionDate

    override fun toString(): String =
        "DefaultConnectedMeltavelBike(data=$data, messenger=$messenger, scope=$scope, disconnect=$disconnect)"
}
