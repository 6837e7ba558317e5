/*
 * Builds a telemetry record from one fixed bike description and one live reading in which only the
 * speed varies, and passes both to TelemetryDataFactor.createRecord. Each record() call rebuilds
 * both parts through bike() and live(), so records share no objects.
 */
package app.bike.sdk.cloud

import app.bike.sdk.status.BikeInfo
import app.bike.sdk.status.ConnectedMeltavelBikeData
import app.bike.sdk.status.DefaultBatteryData
import app.bike.sdk.status.HmiData
import app.bike.sdk.status.LiveBatteryData
import app.bike.sdk.status.DefaultMeltavelLiveData
import app.bike.sdk.status.LiveDriveUnitData
import app.bike.sdk.status.LiveHmiData
import app.bike.sdk.status.ThrustFactorData
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataFactor

/** Telemetry records of one bike for the tests, as the live data poller makes them. */
object TelemetrySamples {
    fun record(speed: Int, withSnapshot: Boolean) = TelemetryDataFactor.createRecord(bike(), live(speed), withSnapshot)

    /**
     * The final argument equals BIKE_ID in AccessTokenManagerTest, and "DU123456" in BikeInfo
     * equals its SERIAL.
     */
    fun bike() = ConnectedMeltavelBikeData(
        null, null, null, null, null, null, null,
        BikeInfo("1.0.0", null, null, null, null, 300, "DU123456", "B-1", 2200,
            listOf(ThrustFactorData(SupportProfile.ECO, 40, null))),
        DefaultBatteryData(500, "2.0", null, "BAT-1", null, 98, 12, 0.5),
        HmiData("3.0", null, "HMI-1", null),
        "MLTV_001_20240301_00042"
    )

    /**
     * The speed sets the first drive-unit field and also a derived double, speed * 0.01, so a
     * speed of 2500 gives 25.0 there.
     */
    fun live(speed: Int) = DefaultMeltavelLiveData(
        LiveDriveUnitData(speed, 50, 12345, 200, 70, speed * 0.01, 70.0, 150, SupportProfile.TOUR,
            1234.5, 2.0, false, 30, 50.0, true, ByteArray(6)),
        LiveBatteryData(3000, 36000, 80, 400, 3.0, 36.0, 25, ByteArray(2)),
        LiveHmiData(4200, 4.2, 100, 80)
    )

}
