/*
 * A ConnectionManager over a real BleScannerImpl runs in Robolectric, and every ConnectionEvent it
 * reports is collected. Each test sets the shadow adapter, location and permission state before it
 * calls the manager. waitForEvent idles the main looper while it polls and expects exactly one
 * event.
 */
package app

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import app.bike.sdk.status.ConnectableBike
import app.ble.device.BleScannerImpl
import app.ble.device.ScanFlags
import app.ble.device.observer.LocationStateObserver
import app.bluetooth.observer.BluetoothStateObserver
import com.meltavel.ebike.sdk.api.ConnectionError
import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.MissingPrecondition
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The connection manager's refusals: missing Bluetooth preconditions, a bike id that is no bike's,
 * and a pairing the user declines.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectionManagerTest {
    private lateinit var app: Application
    private lateinit var manager: ConnectionManager
    /**
     * Copy-on-write, because the listener may add events while waitForEvent reads the list.
     */
    private val events = CopyOnWriteArrayList<ConnectionEvent>()

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        DefaultDependencies.context = app
        manager = ConnectionManager(
            BleScannerImpl(app, LocationStateObserver(app), BluetoothStateObserver(app), ScanFlags())
        )
        manager.registerConnectionEventListener { events.add(it) }
    }

    @Test
    fun missingPreconditionsAreReported() {
        shadowOf(adapter()).setEnabled(false)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        // The fine-location permission is never granted in this test, so all three items are
        // reported, in this order.
        assertEquals(
            listOf(
                MissingPrecondition.MissingFineLocationPermission,
                MissingPrecondition.LocationServicesDisabled,
                MissingPrecondition.BluetoothDisabled
            ),
            manager.checkBlePreconditions()
        )
        // Passing true leaves out both location items, so only BluetoothDisabled remains.
        assertEquals(listOf(MissingPrecondition.BluetoothDisabled), manager.checkBlePreconditions(true))
    }

    @Test
    fun placeholderBikeIdIsRefused() {
        // The bike's name here is a bare brand, unlike the MLTV_ id used in the pairing test, and
        // the connect is answered with InvalidBike.
        manager.connect(ConnectableBike("Meltavel", ADDRESS, -50, false))
        assertEquals(ConnectionEvent.ConnectionFailed(ConnectionError.InvalidBike), waitForEvent())
    }

    @Test
    fun declinedPairingFailsTheConnection() {
        shadowOf(adapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        manager.connect(ConnectableBike("MLTV_001_20240301_00042", ADDRESS, -50, true))
        // Runs the main-thread work queued by connect before the bond broadcast is sent.
        ShadowLooper.idleMainLooper()
        // A bond-state broadcast of BOND_NONE for the same address stands for the user declining
        // the pairing.
        app.sendBroadcast(
            Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter().getRemoteDevice(ADDRESS))
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
        )
        assertEquals(ConnectionEvent.ConnectionFailed(ConnectionError.BondCanceledException), waitForEvent())
    }

    private fun adapter(): BluetoothAdapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /**
     * Polls for up to 5 seconds, idling the main looper for 10 ms and sleeping 5 ms on each turn.
     * single() then throws if no event arrived, or more than one did.
     */
    private fun waitForEvent(): ConnectionEvent {
        val end = System.currentTimeMillis() + 5_000
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
        return events.single()
    }

    companion object {
        const val ADDRESS = "AA:BB:CC:DD:EE:02"
    }
}
