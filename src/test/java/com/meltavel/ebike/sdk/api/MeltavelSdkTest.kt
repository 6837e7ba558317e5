package com.meltavel.ebike.sdk.api

import android.Manifest
import android.app.Application
import android.app.job.JobScheduler
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import app.DefaultDependencies
import app.bike.sdk.BIKE_SCAN_FILTER
import app.bike.sdk.NOTIFY_CHARACTERISTIC_UUID
import app.bike.sdk.WRITE_CHARACTERISTIC_UUID
import app.ble.BleRegistry
import com.meltavel.ebike.bmpprotobuf.Meltavel.V1.Request.MsgCase
import com.meltavel.ebike.sdk.api.model.BikeError
import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData
import meltavelcloud.MeltavelBackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.ble.StandInPeripheral
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The SDK's jobs as MeltavelSdk joins them, against the stand-in bike (BMP over BLE, played by
 * [BikeSide]) and the stand-in backend: scan, connect with bonding, bike information from the bike
 * and the cloud, firmware check, live data, errors, controls, telemetry scheduling, disconnect.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeltavelSdkTest {
    private val server = MeltavelBackendServer.shared()
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        DefaultDependencies.context = app
        BleRegistry.context = app
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        server.reset()
        server.addApiKey(API_KEY)
        server.addBike(BIKE_ID, "FRAME-77", "Tour 500", "Meltavel", BikeSide.SERIAL, "1.0.0", listOf(35, 70, 140, 240), 300)
        server.setLatestDriveUnitFirmware(BIKE_ID, "1.1.0")
        server.setTelemetryStatus(503)
    }

    @Test
    fun bikeJobsThroughTheSdk() {
        val peripheral = StandInPeripheral(ADDRESS, BIKE_ID).advertiseService(BIKE_SCAN_FILTER)
        peripheral.offer(BIKE_SCAN_FILTER, WRITE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE)
        peripheral.offer(BIKE_SCAN_FILTER, NOTIFY_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        val bike = BikeSide(peripheral)
        peripheral.replyTo(WRITE_CHARACTERISTIC_UUID, NOTIFY_CHARACTERISTIC_UUID, bike::onWrite)

        val sdk = MeltavelSdk(Backend(server.url()))
        sdk.config.apiKey = API_KEY
        val connection = sdk.connectionManager
        val events = CopyOnWriteArrayList<ConnectionEvent>()
        val bikes = CopyOnWriteArrayList<ConnectedMeltavelBike>()
        val liveData = CopyOnWriteArrayList<MeltavelLiveData>()
        val errors = CopyOnWriteArrayList<List<BikeError>>()
        val firmwareUpdates = CopyOnWriteArrayList<Boolean>()
        var scanned: List<ConnectableMeltavelBike> = emptyList()
        connection.registerConnectionEventListener { events.add(it) }
        connection.scannedConnectableBikes = { scanned = it }
        sdk.bikeInformationManager.registerBikeListener { bikes.add(it) }
        sdk.bikeInformationManager.registerLiveDataListener { liveData.add(it) }
        sdk.bikeInformationManager.registerFirmwareUpdateListener { firmwareUpdates.add(it) }
        sdk.bikeErrorManager.registerErrorListener { errors.add(it) }

        // scan
        assertEquals(emptyList<MissingPrecondition>(), connection.checkBlePreconditions())
        connection.scanMeltavelBikes()
        peripheral.advertise()
        val found = waitFor("scanned bike") { scanned.singleOrNull() }
        assertEquals(BIKE_ID, found.bikeId)
        assertEquals(ADDRESS, found.identifier)
        assertTrue(found.pairingEnabled)
        connection.stopScan()

        // connect, bonding first: the user accepts the pairing
        connection.connect(found)
        pump(300)
        app.sendBroadcast(
            Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, peripheral.device())
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
        )
        val connected = waitFor("connected") { events.filterIsInstance<ConnectionEvent.Connected>().firstOrNull() }.meltavelBike
        assertEquals(BikeSide.SERIAL, connected.driveUnitData.serialNumber)
        assertEquals("1.0.0", connected.driveUnitData.installedFirmwareVersion)
        assertEquals("BAT-9", connected.batteryData.serialNumber)
        assertEquals(625.0, connected.batteryData.fullChargeCapacity, 0.001)
        assertEquals("HMI-4", connected.hmiData.serialNumber)

        // bike information completed from the cloud, firmware update check
        val info = waitFor("bike information") { bikes.firstOrNull() }
        assertEquals("FRAME-77", info.frameNumber)
        assertEquals("Tour 500", info.modelName)
        assertEquals(300, info.driveUnitData.maxThrustFactor)
        assertEquals("1.1.0", info.driveUnitData.availableFirmwareVersion)
        assertEquals(true, info.driveUnitData.firmwareUpdateIsAvailable)
        assertEquals(listOf(35, 70, 140, 240), info.driveUnitData.thrustFactors.map { it.defaultValue })
        assertEquals(listOf(true), waitFor("firmware update") { firmwareUpdates.toList().takeIf { it.isNotEmpty() } })

        // live data polled from the bike
        val live = waitFor("live data") { liveData.firstOrNull() }
        assertEquals(77, live.batteryData.batteryLevelRelative)
        assertEquals(25.5, live.driveUnitData.bikeSpeed, 0.001)
        assertEquals(SupportProfile.TOUR, live.driveUnitData.supportProfile)
        assertEquals(4.2, live.hmiData.tripDistance, 0.001)

        // errors: the drive unit reports error 19
        bike.errorBytes = ByteArray(6).also { it[2] = 0x08 }
        val reported = waitFor("bike errors") { errors.firstOrNull() }
        assertEquals(listOf("19"), reported.map { it.errorCode })

        // controls: thrust factor and support profile scaling
        val results = CopyOnWriteArrayList<Any?>()
        sdk.bikeControlManager.setThrustFactor(SupportProfile.SPORT, 200) { results.add(it ?: "ok") }
        waitFor("thrust factor set") { results.firstOrNull() }
        assertEquals("ok", results[0])
        assertEquals(200, bike.thrustFactors[3])
        waitFor("re-read thrust factors") {
            bikes.lastOrNull()?.driveUnitData?.thrustFactors?.firstOrNull { it.profile == SupportProfile.SPORT }?.takeIf { it.thrustFactor == 200 }
        }
        sdk.bikeControlManager.setSupportProfileScale(60) { results.add(it ?: "ok") }
        waitFor("scaling set") { results.getOrNull(1) }
        assertEquals(60, bike.supportProfileScale)

        // telemetry: what the backend did not take is left to the upload job
        val job = waitFor("upload job") {
            (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs.firstOrNull()
        }
        assertEquals(1, job.id)
        assertEquals(BIKE_ID, job.extras.getString("bikeId"))
        assertEquals(API_KEY, job.extras.getString("apiKey"))

        // disconnect
        connection.disconnect()
        waitFor("disconnected") { events.filterIsInstance<ConnectionEvent.Disconnected>().firstOrNull() }
        assertTrue(MsgCase.READ_LIVE_DATA in bike.requests)
        assertNull(DefaultDependencies.getDiagnosticsSink())
    }

    private fun pump(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    private fun <T : Any> waitFor(what: String, timeoutMs: Long = 10_000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            value()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("timed out waiting for $what")
    }

    companion object {
        const val API_KEY = "MELTAVEL_SDK_KEY_PLACEHOLDER"
        const val BIKE_ID = "MLTV_001_20240301_00042"
        const val ADDRESS = "AA:BB:CC:DD:EE:01"
    }
}
