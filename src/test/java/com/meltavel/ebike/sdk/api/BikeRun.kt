/*
 * Sets up one test run of the SDK against a MeltavelBackendServer and a StandInPeripheral whose
 * writes BikeSide answers. The init block prepares Android state, seeds the backend, wires the
 * peripheral to BikeSide, and registers SDK listeners that append to the public lists. Tests call
 * scan or connect, then poll those lists with waitFor, which runs the main looper between checks.
 */
package com.meltavel.ebike.sdk.api

import android.Manifest
import android.app.Application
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
import com.meltavel.ebike.sdk.api.model.BikeError
import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData
import meltavelcloud.MeltavelBackendServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.ble.StandInPeripheral
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * One run of the app's side against the stand-ins: the backend knows the bike, the stand-in
 * peripheral advertises it with [BikeSide] answering, and a MeltavelSdk pointed at the backend
 * records what its listeners get.
 */
class BikeRun {
    /**
     * One shared server, reset in init so no state carries over from an earlier run.
     */
    val server: MeltavelBackendServer = MeltavelBackendServer.shared()
    val app: Application = RuntimeEnvironment.getApplication()
    val peripheral: StandInPeripheral
    val bike: BikeSide
    val sdk: MeltavelSdk
    val events = CopyOnWriteArrayList<ConnectionEvent>()
    val bikes = CopyOnWriteArrayList<ConnectedMeltavelBike>()
    val liveData = CopyOnWriteArrayList<MeltavelLiveData>()
    val errors = CopyOnWriteArrayList<List<BikeError>>()
    val firmwareUpdates = CopyOnWriteArrayList<Boolean>()
    /**
     * Replaced whole by the SDK's scan callback and read inside waitFor's loop.
     */
    @Volatile var scanned: List<ConnectableMeltavelBike> = emptyList()

    init {
        DefaultDependencies.context = app
        BleRegistry.context = app
        // Location permission and an enabled location service are set so the SDK's BLE
        // precondition check finds nothing missing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        server.reset()
        server.addApiKey(API_KEY)
        // The serial matches BikeSide.SERIAL, and the thrust factors differ from the bike's, so
        // tests can tell cloud values from BMP values.
        server.addBike(BIKE_ID, "FRAME-77", "Tour 500", "Meltavel", BikeSide.SERIAL, "1.0.0", listOf(35, 70, 140, 240), 300)
        server.setLatestDriveUnitFirmware(BIKE_ID, "1.1.0")
        server.addErrorText("en", "19", "Motor too hot", "Let the drive unit cool down.")

        peripheral = StandInPeripheral(ADDRESS, BIKE_ID).advertiseService(BIKE_SCAN_FILTER)
        peripheral.offer(BIKE_SCAN_FILTER, WRITE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE)
        peripheral.offer(BIKE_SCAN_FILTER, NOTIFY_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        bike = BikeSide(peripheral)
        // Writes on the write characteristic go to BikeSide, which answers through notifications.
        peripheral.replyTo(WRITE_CHARACTERISTIC_UUID, NOTIFY_CHARACTERISTIC_UUID, bike::onWrite)

        sdk = MeltavelSdk(Backend(server.url()))
        sdk.config.apiKey = API_KEY
        sdk.connectionManager.registerConnectionEventListener { events.add(it) }
        sdk.connectionManager.scannedConnectableBikes = { scanned = it }
        sdk.bikeInformationManager.registerBikeListener { bikes.add(it) }
        sdk.bikeInformationManager.registerLiveDataListener { liveData.add(it) }
        sdk.bikeInformationManager.registerFirmwareUpdateListener { firmwareUpdates.add(it) }
        sdk.bikeErrorManager.registerErrorListener { errors.add(it) }
    }

    /** Scans for the bike and lists what the SDK found. */
    fun scan(): ConnectableMeltavelBike {
        sdk.connectionManager.scanMeltavelBikes()
        peripheral.advertise()
        // singleOrNull keeps waiting while no bike, or more than one, has been found; the scan
        // stops once one bike is returned.
        return waitFor("scanned bike") { scanned.singleOrNull() }.also { sdk.connectionManager.stopScan() }
    }

    /** Scans, connects, and accepts the pairing as the user would; returns the connected bike. */
    fun connect(): ConnectedMeltavelBike {
        sdk.connectionManager.connect(scan())
        pump(300)
        // The BOND_BONDED broadcast for the peripheral's device plays the user accepting pairing.
        app.sendBroadcast(
            Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, peripheral.device())
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
        )
        return waitFor("connected") { events.filterIsInstance<ConnectionEvent.Connected>().firstOrNull() }.meltavelBike
    }

    /**
     * Runs the main looper in 50 ms slices for about ms of wall-clock time, sleeping 5 ms between
     * slices so other threads can progress.
     */
    fun pump(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    /**
     * Returns the first non-null result of value, checked after each looper slice; if none comes
     * within timeoutMs, it fails with an AssertionError that names what.
     */
    fun <T : Any> waitFor(what: String, timeoutMs: Long = 30_000, value: () -> T?): T {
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
        /**
         * Used both as the peripheral's identifier and as the backend's key for the bike.
         */
        const val BIKE_ID = "MLTV_001_20240301_00042"
        const val ADDRESS = "AA:BB:CC:DD:EE:01"
    }
}
