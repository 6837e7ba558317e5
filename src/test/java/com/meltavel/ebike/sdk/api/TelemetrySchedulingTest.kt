/*
 * Makes the backend refuse telemetry with status 503 before connecting. It then checks that the
 * SDK schedules a JobScheduler job with id 1 whose extras carry the bike id and the API key.
 */
package com.meltavel.ebike.sdk.api

import android.app.Application
import android.app.job.JobScheduler
import android.content.Context
import com.meltavel.ebike.sdk.api.BikeRun.Companion.API_KEY
import com.meltavel.ebike.sdk.api.BikeRun.Companion.BIKE_ID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Telemetry the backend does not take is left to the scheduled upload job.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TelemetrySchedulingTest {

    @Test
    fun telemetryTheBackendRefusesIsLeftToTheUploadJob() {
        val run = BikeRun()
        run.server.setTelemetryStatus(503)
        run.connect()
        val jobs = run.app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // The job is polled for, since it appears some time after connecting.
        val job = run.waitFor("upload job") { jobs.allPendingJobs.firstOrNull() }
        assertEquals(1, job.id)
        assertEquals(BIKE_ID, job.extras.getString("bikeId"))
        assertEquals(API_KEY, job.extras.getString("apiKey"))
    }
}
