/*
 * The repository runs against a local MeltavelBackendServer that is reset and given one API key
 * and one bike before each test. The test walks a record store through a failed flush, a
 * successful flush and a flush with nothing left. After each step it checks the store and what the
 * server received.
 */
package app.bike.sdk.cloud

import app.DefaultDependencies
import app.InMemoryTokenStorage
import app.bike.sdk.cloud.auth.AccessTokenManager
import app.bike.sdk.cloud.auth.BikeTokenData
import app.telemetry.model.TelemetryRecordStore
import com.meltavel.ebike.sdk.api.Backend
import com.meltavel.ebike.sdk.api.Config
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
    /**
     * setUp resets this server before every test, so records or settings from an earlier test do
     * not carry over.
     */
    private val server = MeltavelBackendServer.shared()

    @Before
    fun setUp() {
        DefaultDependencies.context = RuntimeEnvironment.getApplication()
        // Points the SDK's backend at the local server's URL.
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

        repeat(3) { i ->
            repository.recordTelemetry(TelemetrySamples.record(1000 + i, i == 0))
            Thread.sleep(2) // records are told apart by their time
        }

        server.setTelemetryStatus(503)
        assertTrue(repository.flushTelemetry() is Failure)
        assertEquals(3, store.fetchRecords(listOf(BIKE_ID)).size)

        server.setTelemetryStatus(200)
        assertTrue(repository.flushTelemetry() is Success)
        val sent = server.telemetry()
        // The speeds 1000, 1001 and 1002 arrive in the order the records were made.
        assertEquals(listOf(1000, 1001, 1002), sent.map { it["metrics"]["driveUnit"]["bikeSpeed"].asInt() })
        assertEquals(SERIAL, sent[0]["snapshot"]["driveUnit"]["serialNumber"].asText())
        assertTrue(sent[1]["snapshot"].isNull)
        assertEquals(0, store.fetchRecords(listOf(BIKE_ID)).size)

        // With the store empty, a third flush does not succeed with nothing to send; it fails with
        // a CloudException.
        assertTrue((repository.flushTelemetry() as Failure).failure is CloudException)
    }

    companion object {
        const val API_KEY = "MELTAVEL_SDK_KEY_PLACEHOLDER"
        const val BIKE_ID = "MLTV_001_20240301_00042"
        const val SERIAL = "DU123456"
    }
}
