/*
 * Wraps the static data of a connected bike together with its command channel, the coroutine scope
 * it runs in and a disconnect action. Each overridden property reads straight through to bikeData,
 * so giving the bike new data means copying it with a new bikeData.
 */
package app.bike.sdk.status

import app.bike.sdk.ble.transport.BikeCommandApi
import com.meltavel.ebike.sdk.api.model.BatteryData
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import com.meltavel.ebike.sdk.api.model.DriveUnitData
import com.meltavel.ebike.sdk.api.model.HMIData
import kotlinx.coroutines.CoroutineScope
import net.grandcentrix.either.Either

data class ConnectedBike(
    val bikeData: ConnectedMeltavelBikeData,
    val messenger: BikeCommandApi,
    var scope: CoroutineScope,
    val disconnect: suspend CoroutineScope.() -> Either<Throwable, Unit>,
) : ConnectedMeltavelBike {
    override val batteryData: BatteryData get() = bikeData.batteryData
    override val bikeId get() = bikeData.bikeId
    override val brandImageUrl get() = bikeData.brandImageUrl
    override val brandName get() = bikeData.brandName
    override val driveUnitData: DriveUnitData get() = bikeData.driveUnitData
    override val frameNumber get() = bikeData.frameNumber
    override val hmiData: HMIData get() = bikeData.hmiData
    override val modelImageUrl get() = bikeData.modelImageUrl
    override val modelName get() = bikeData.modelName
    override val oemName get() = bikeData.oemName
    override val productionDate get() = bikeData.productionDate

    /**
     * Besides bikeData, the text includes the messenger, the scope and the disconnect lambda, each
     * printed by its own toString.
     */
    override fun toString(): String =
        "DefaultConnectedMeltavelBike(bikeData=$bikeData, messenger=$messenger, scope=$scope, disconnect=$disconnect)"
}
