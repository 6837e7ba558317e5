package app.bike.sdk.cloud

import app.DefaultDependencies
import app.InMemoryTokenStorage
import app.bike.sdk.cloud.auth.AccessTokenManager
import app.bike.sdk.cloud.auth.BikeTokenData
import app.bike.sdk.status.BikeInfo
import app.bike.sdk.status.ConnectedMeltavelBikeData
import app.bike.sdk.status.DefaultBatteryData
import app.bike.sdk.status.HmiData
import app.bike.sdk.status.LiveBatteryData
import app.bike.sdk.status.LiveData2
import app.bike.sdk.status.LiveDriveUnitData
import app.bike.sdk.status.LiveHmiData
import app.bike.sdk.status.ThrustFactorData
import app.telemetry.model.TelemetryRecordStore
import com.meltavel.ebike.sdk.api.Backend
import com.meltavel.ebike.sdk.api.Config
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataFactor
import kotlinx.coroutines.runBlocking
import meltavelcloud.MeltavelBackendServer
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config as RobolectricConfig

/**
 * Telemetry is kept in the SQLite store until the backend has taken it: a failed upload leaves every
 * record for the next run, a successful one sends them (gzip JSON) and removes them.
 */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = android.app.Application::class)
class TelemetryRepositoryTest {
    private val server = MeltavelBackendServer.shared()

    @Before
    fun setUp() {
        DefaultDependencies.context = RuntimeEnvironment.getApplication()
        DefaultDependencies.backend = Backend(server.url())
        server.reset()
        server.addApiKey(API_KEY)
        server.addBike(BIKE_ID, "FR-1", "Tour", "Meltavel", SERIAL, "1.0.0", listOf(40), 300)
    }

    @Test
    fun failedUploadIsKeptForTheNextRun() = runBlocking {
        val tokens = AccessTokenManager(BikeTokenData(API_KEY, BIKE_ID, SERIAL, null))
        val client = BikeApiClient(Config(API_KEY), accessTokenProvider = tokens)
        val store = TelemetryRecordStore()
        val repository = TelemetryRepository(client, InMemoryTokenStorage(), store)
        assertTrue(client.fetchBikeInformation(BIKE_ID) is Success)

        repeat(3) { i ->
            repository.recordTelemetry(TelemetryDataFactor.createRecord(bike(), live(speed = 1000 + i), i == 0))
            Thread.sleep(2) // records are told apart by their time
        }

        server.setTelemetryStatus(503)
        assertTrue(repository.flushTelemetry() is Failure)
        assertEquals(3, store.fetchRecords(listOf(BIKE_ID)).size)

        server.setTelemetryStatus(200)
        assertTrue(repository.flushTelemetry() is Success)
        val sent = server.telemetry()
        assertEquals(listOf(1000, 1001, 1002), sent.map { it["metrics"]["driveUnit"]["bikeSpeed"].asInt() })
        assertEquals(SERIAL, sent[0]["snapshot"]["driveUnit"]["serialNumber"].asText())
        assertTrue(sent[1]["snapshot"].isNull)
        assertEquals(0, store.fetchRecords(listOf(BIKE_ID)).size)

        assertTrue((repository.flushTelemetry() as Failure).failure is CloudException)
    }

    private fun bike() = ConnectedMeltavelBikeData(
        null, null, null, null, null, null, null,
        BikeInfo("1.0.0", null, null, null, null, 300, SERIAL, "B-1", 2200,
            listOf(ThrustFactorData(SupportProfile.ECO, 40, null))),
        DefaultBatteryData(500, "2.0", null, "BAT-1", null, 98, 12, 0.5),
        HmiData("3.0", null, "HMI-1", null),
        BIKE_ID
    )

    private fun live(speed: Int) = LiveData2(
        LiveDriveUnitData(speed, 50, 12345, 200, 70, speed * 0.01, 70.0, 150, SupportProfile.TOUR,
            1234.5, 2.0, false, 30, 50.0, true, ByteArray(6)),
        LiveBatteryData(3000, 36000, 80, 400, 3.0, 36.0, 25, ByteArray(2)),
        LiveHmiData(4200, 4.2, 100, 80)
    )

    companion object {
        const val API_KEY = "MELTAVEL_SDK_KEY_PLACEHOLDER"
        const val BIKE_ID = "MLTV_001_20240301_00042"
        const val SERIAL = "DU123456"
    }
}
