/*
 * Checks that the scheduled telemetry upload job keeps stored records and asks to be run again
 * when the backend's telemetry endpoint answers 500. It also checks that a later run against a 200
 * endpoint uploads both records in send order and empties the store. setUp points the global
 * DefaultDependencies at the shared in-process server and resets that server to one API key and
 * one bike. runJob starts a fresh job service whose extras carry the same key, bike id and serial,
 * then drives the main looper until the job reports finished. Both runJob calls share the record
 * store and the server, so their order matters.
 */
package com.meltavel.ebike.sdk.implementation.network.job

import android.app.job.JobParameters
import android.os.Bundle
import android.os.PersistableBundle
import app.DefaultDependencies
import app.bike.sdk.cloud.TelemetrySamples
import app.telemetry.model.TelemetryRecordStore
import com.meltavel.ebike.sdk.api.Backend
import kotlinx.coroutines.runBlocking
import meltavelcloud.MeltavelBackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The scheduled upload job: with the backend down it keeps the records and asks to be run again;
 * the next run uploads them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TelemetryDataUploadJobServiceTest {
    private val server = MeltavelBackendServer.shared()

    @Before
    fun setUp() {
        DefaultDependencies.context = RuntimeEnvironment.getApplication()
        DefaultDependencies.backend = Backend(server.url())
        // The server instance is shared across tests, so it is reset on every run before the key
        // and the bike are registered again.
        server.reset()
        server.addApiKey(API_KEY)
        server.addBike(BIKE_ID, "FR-1", "Tour", "Meltavel", SERIAL, "1.0.0", listOf(40), 300)
    }

    @Test
    fun failedRunIsRescheduledAndTheNextRunUploads() {
        val store = TelemetryRecordStore()
        runBlocking {
            store.sendRecord(TelemetrySamples.record(900, true))
            // Puts a short gap between the two sends; the upload is later expected in the order
            // 900 then 901.
            Thread.sleep(2)
            store.sendRecord(TelemetrySamples.record(901, false))
        }

        server.setTelemetryStatus(500)
        val failed = runJob()
        assertTrue(failed.isRescheduleNeeded)
        assertEquals(2, runBlocking { store.fetchRecords(listOf(BIKE_ID)) }.size)

        server.setTelemetryStatus(200)
        val next = runJob()
        assertFalse(next.isRescheduleNeeded)
        assertEquals(listOf(900, 901), server.telemetry().map { it["metrics"]["driveUnit"]["bikeSpeed"].asInt() })
        assertEquals(0, runBlocking { store.fetchRecords(listOf(BIKE_ID)) }.size)
    }

    private fun runJob(): org.robolectric.shadows.ShadowJobService {
        val extras = PersistableBundle().apply {
            putString("apiKey", API_KEY)
            putString("bikeId", BIKE_ID)
            putString("bike_serial", SERIAL)
        }
        // JobParameters has no public constructor: the system's one is filled by its parameter types.
        val constructor = JobParameters::class.java.constructors.first { PersistableBundle::class.java in it.parameterTypes }
        // Each parameter is filled by its type: ints become 1, booleans false, the
        // PersistableBundle the extras and a Bundle an empty one; any other type gets null.
        val args = constructor.parameterTypes.map { type ->
            when (type) {
                Int::class.javaPrimitiveType -> 1
                Boolean::class.javaPrimitiveType -> false
                PersistableBundle::class.java -> extras
                Bundle::class.java -> Bundle()
                else -> null
            }
        }
        val service = Robolectric.setupService(TelemetryDataUploadJobService::class.java)
        assertTrue(service.onStartJob(constructor.newInstance(*args.toTypedArray()) as JobParameters))
        val shadow = shadowOf(service)
        val end = System.currentTimeMillis() + 10_000
        // Polls for at most 10 seconds, idling the main looper every 10 ms so posted work can run;
        // the assertion below fails the test if the job never finished.
        while (!shadow.isJobFinished && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        assertTrue(shadow.isJobFinished)
        return shadow
    }

    companion object {
        const val API_KEY = "MELTAVEL_SDK_KEY_PLACEHOLDER"
        const val BIKE_ID = "MLTV_001_20240301_00042"
        const val SERIAL = "DU123456"
    }
}
