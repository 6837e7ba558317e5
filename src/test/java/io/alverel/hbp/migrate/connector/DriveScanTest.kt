/*
 * Runs the SDK's BLE connector under Robolectric against peripherals built by drive(). A scan must
 * report an advertising drive once, and only the address asked for. A found drive must connect and
 * carry bytes both ways, and a GATT error during connect must come back as a failed connect.
 * Bluetooth callbacks are queued on the main looper, so every test waits through waitFor, which
 * idles that looper until its condition holds or the time runs out. Each test uses its own
 * address.
 */
package io.alverel.hbp.migrate.connector

import android.app.Application
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import evriTec.HapConnection
import io.alverel.hbp.migrate.BleHyDrive
import kotlinx.coroutines.runBlocking
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ble.StandInPeripheral

/**
 * Scanning for a drive and connecting to it through the SDK's own connector, with the stand-in
 * peripheral playing the drive.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DriveScanTest {
    private val gattService = UUID.fromString(BleHyDriveConnector.DEFAULT_GATT_SERVICE_UUID)

    /**
     * Builds a peripheral that advertises the connector's default peripheral service. Under
     * gattService it offers the CAN characteristic as notify-only and the two write
     * characteristics as write-only.
     */
    private fun drive(address: String): StandInPeripheral =
        StandInPeripheral(address, "hyena-drive").apply {
            advertiseService(UUID.fromString(BleHyDriveConnector.DEFAULT_PERIPHERAL_SERVICE_UUID))
            offer(gattService, UUID.fromString(BleHyDriveConnector.DEFAULT_CAN_CHARACTERISTICS_UUID), BluetoothGattCharacteristic.PROPERTY_NOTIFY)
            offer(gattService, UUID.fromString(BleHyDriveConnector.DEFAULT_CAN_WRITE_CHARACTERISTICS_UUID), BluetoothGattCharacteristic.PROPERTY_WRITE)
            offer(gattService, UUID.fromString(BleHyDriveConnector.DEFAULT_CAN_WRITE_FILTER_CHARACTERISTICS_UUID), BluetoothGattCharacteristic.PROPERTY_WRITE)
        }

    /**
     * Checks done, then idles the main looper so queued callbacks run, sleeping 10 ms per round.
     * With the default 5000 ms that is at most about 500 rounds. On timeout it returns without
     * failing, leaving the assertions that follow to report it.
     */
    private fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun aScanFindsTheAdvertisingDriveOnce() {
        val peripheral = drive("AA:BB:CC:DD:EE:01")
        val connector = PlatformBleHyDriveConnector.getInstance(ApplicationProvider.getApplicationContext())
        val found = CopyOnWriteArrayList<BleHyDrive>()
        // The callback answers true only when no error came with the result; a drive, when
        // present, is collected either way.
        connector.scan(BleHyDriveScanFilter()) { drive, e ->
            drive?.let { found.add(it) }
            e == null
        }
        // Advertising twice checks that the connector reports a drive once per address, not once
        // per advertisement.
        peripheral.advertise()
        peripheral.advertise()
        waitFor { found.isNotEmpty() }
        // The extra 200 ms and a last idle give a duplicate result time to arrive before the scan
        // stops, so the one-entry assertion below can catch it.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        connector.stopScan()

        assertEquals(listOf("AA:BB:CC:DD:EE:01"), found.map { it.id })
        // getHyenaDrive returns the very object the scan delivered, so the connector keeps found
        // drives by address.
        assertEquals(found.single(), connector.getHyenaDrive("AA:BB:CC:DD:EE:01"))
    }

    @Test
    fun aFoundDriveConnectsAndCarriesCanFramesBothWays() {
        val peripheral = drive("AA:BB:CC:DD:EE:02")
        val canWrite = UUID.fromString(BleHyDriveConnector.DEFAULT_CAN_WRITE_CHARACTERISTICS_UUID)
        val can = UUID.fromString(BleHyDriveConnector.DEFAULT_CAN_CHARACTERISTICS_UUID)
        // Each write to the write characteristic is answered with a notification on the CAN
        // characteristic carrying the bytes reversed, so the echo shows which way data went.
        peripheral.replyTo(canWrite, can) { frame -> frame.reversedArray() }
        val connector = PlatformBleHyDriveConnector.getInstance(ApplicationProvider.getApplicationContext())
        // This address was never scanned; the drive is taken straight from the connector.
        val drive = connector.getHyenaDrive("AA:BB:CC:DD:EE:02")!!
        val received = CopyOnWriteArrayList<ByteArray>()
        drive.addDataListener(object : HapConnection.DataListener {
            override fun onData(data: ByteArray) { received.add(data) }
        })
        var connected: Boolean? = null
        // connected stays null until the callback runs; a timeout leaves it null and fails the
        // assertion below.
        drive.connect { ok, _ -> connected = ok }
        waitFor(10_000) { connected != null }

        assertEquals(true, connected)
        assertTrue(peripheral.isConnected())
        assertEquals(HapConnection.ConnectState.Connected, drive.currentConnectState)

        // sendData suspends, hence runBlocking. The bytes arrive unchanged at the peripheral and
        // come back reversed through the data listener.
        runBlocking { drive.sendData(byteArrayOf(1, 2, 3)) }
        waitFor { received.isNotEmpty() }
        assertArrayEquals(byteArrayOf(1, 2, 3), peripheral.written(canWrite).single())
        assertArrayEquals(byteArrayOf(3, 2, 1), received.single())
        drive.disconnect()
    }

    @Test
    fun aScanForOnePeripheralIdIgnoresOtherDrives() {
        val wanted = drive("AA:BB:CC:DD:EE:03")
        val other = drive("AA:BB:CC:DD:EE:04")
        val connector = PlatformBleHyDriveConnector.getInstance(ApplicationProvider.getApplicationContext())
        val found = CopyOnWriteArrayList<String>()
        // The other drive advertises first, so a filter that let it through would put its address
        // first in found.
        connector.scan(BleHyDriveScanFilter(peripheralId = "AA:BB:CC:DD:EE:03")) { drive, e ->
            drive?.let { found.add(it.id) }
            e == null
        }
        other.advertise()
        wanted.advertise()
        waitFor { found.isNotEmpty() }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        connector.stopScan()

        assertEquals(listOf("AA:BB:CC:DD:EE:03"), found)
    }

    @Test
    fun aConnectThatFailsWithAGattErrorIsReported() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // Enables the adapter, then makes every GATT connect to this address fail through the
        // interceptor.
        shadowOf(adapter).setEnabled(true)
        // The radio reports the link lost while connecting, with GATT_CONN_TIMEOUT (8).
        shadowOf(adapter.getRemoteDevice("AA:BB:CC:DD:EE:05")).setGattConnectionInterceptor { gatt ->
            Handler(Looper.getMainLooper()).post {
                // Posting defers the disconnect callback to the main looper, which waitFor idles,
                // instead of running it inside the connect call.
                shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED)
            }
        }
        val drive = PlatformBleHyDriveConnector.getInstance(app).getHyenaDrive("AA:BB:CC:DD:EE:05")!!
        var connected: Boolean? = null
        drive.connect { ok, _ -> connected = ok }
        // Only the final result is checked, and it must be false, not a timeout's null.
        waitFor(15_000) { connected != null }

        assertEquals(false, connected)
    }
}
