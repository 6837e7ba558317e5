package com.meltavel.ebike.sdk.api

import android.app.Application
import app.DefaultDependencies
import com.meltavel.ebike.sdk.api.BikeRun.Companion.ADDRESS
import com.meltavel.ebike.sdk.api.BikeRun.Companion.BIKE_ID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Scanning for the bike, connecting with bonding (with or without the cloud's answer), and disconnecting, as MeltavelSdk joins the SDK, against the
 * stand-in bike (BMP over BLE, played by [BikeSide]) and the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeltavelSdkTest {

    @Test
    fun scanConnectWithBondingAndDisconnect() {
        val run = BikeRun()
        assertEquals(emptyList<MissingPrecondition>(), run.sdk.connectionManager.checkBlePreconditions())
        val found = run.scan()
        assertEquals(BIKE_ID, found.bikeId)
        assertEquals(ADDRESS, found.identifier)
        assertTrue(found.pairingEnabled)

        val connected = run.connect()
        assertEquals(BikeSide.SERIAL, connected.driveUnitData.serialNumber)
        assertEquals("1.0.0", connected.driveUnitData.installedFirmwareVersion)
        assertEquals("BAT-9", connected.batteryData.serialNumber)
        assertEquals(625.0, connected.batteryData.fullChargeCapacity, 0.001)
        assertEquals("HMI-4", connected.hmiData.serialNumber)
        // The bike handed with Connected already holds what the cloud knows of it.
        assertEquals("FRAME-77", connected.frameNumber)
        assertEquals(300, connected.driveUnitData.maxThrustFactor)

        run.sdk.connectionManager.disconnect()
        run.waitFor("disconnected") { run.events.filterIsInstance<ConnectionEvent.Disconnected>().firstOrNull() }
        assertNull(DefaultDependencies.getCurrentConnectedBike())
    }

    @Test
    fun connectsWithWhatIsKnownWhenTheCloudDoesNotAnswer() {
        val run = BikeRun()
        run.server.reset()
        val connected = run.connect()
        assertEquals(BikeSide.SERIAL, connected.driveUnitData.serialNumber)
        assertNull(connected.frameNumber)
        assertNull(connected.driveUnitData.maxThrustFactor)
    }
}
