/*
 * Connects and checks the polled live data, then sets error bits on BikeSide. It then checks that
 * a later poll reports the matching error, with its title taken from the backend's error text.
 */
package com.meltavel.ebike.sdk.api

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Live data and bike errors polled from the connected bike; error texts come from the cloud's diagnostics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveDataTest {

    @Test
    fun liveDataAndErrorsArePolled() {
        val run = BikeRun()
        run.connect()
        val live = run.waitFor("live data") { run.liveData.firstOrNull() }
        assertEquals(77, live.batteryData.batteryLevelRelative)
        // BikeSide sends 2550 and 4200, so speed is divided by 100 and distance by 1000.
        assertEquals(25.5, live.driveUnitData.bikeSpeed, 0.001)
        assertEquals(SupportProfile.TOUR, live.driveUnitData.supportProfile)
        assertEquals(4.2, live.hmiData.tripDistance, 0.001)

        // Byte 2, bit 3 (0x08): 2 × 8 + 3 = 19.
        run.bike.errorBytes = ByteArray(6).also { it[2] = 0x08 } // error 19
        val reported = run.waitFor("bike errors") { run.errors.firstOrNull() }
        assertEquals(listOf("19"), reported.map { it.errorCode })
        assertEquals("Motor too hot", reported[0].title)
    }
}
