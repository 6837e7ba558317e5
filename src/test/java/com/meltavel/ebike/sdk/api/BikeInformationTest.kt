/*
 * Connects and checks that the bike given to the bike listener joins BMP data with the backend
 * record set up in BikeRun. That record supplies the frame number, model and thrust factors. It
 * also supplies firmware newer than the installed 1.0.0, which raises the firmware update
 * listener.
 */
package com.meltavel.ebike.sdk.api

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The connected bike's information completed from the cloud, and the firmware update check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BikeInformationTest {

    @Test
    fun bikeInformationFromTheCloudAndFirmwareCheck() {
        val run = BikeRun()
        run.connect()
        val info = run.waitFor("bike information") { run.bikes.firstOrNull() }
        assertEquals("FRAME-77", info.frameNumber)
        assertEquals("Tour 500", info.modelName)
        assertEquals(300, info.driveUnitData.maxThrustFactor)
        assertEquals("1.1.0", info.driveUnitData.availableFirmwareVersion)
        assertEquals(true, info.driveUnitData.firmwareUpdateIsAvailable)
        // These are the cloud defaults, not the bike's own 40, 80, 150 and 250.
        assertEquals(listOf(35, 70, 140, 240), info.driveUnitData.thrustFactors.map { it.defaultValue })
        assertEquals(true, run.waitFor("firmware update") { run.firmwareUpdates.firstOrNull() })
    }
}
