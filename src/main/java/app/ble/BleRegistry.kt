/*
 * Holds one process-wide BleScanner, built lazily from context with location and Bluetooth state
 * observers and a ScanFlags instance.
 */
package app.ble

import android.content.Context
import app.ble.device.BleScannerImpl
import app.ble.device.ScanFlags
import app.bluetooth.observer.BluetoothStateObserver
import app.ble.device.observer.LocationStateObserver
import app.ble.model.BleScanner

object BleRegistry {

    /**
     * context must be assigned before the first read of client, or the lateinit access throws.
     * Assigning context again later does not reach a client that is already built.
     */
    val client: BleScanner by lazy { BleScannerImpl(context, locationStateObserver = LocationStateObserver(context), bluetoothStateObserver = BluetoothStateObserver(context), versionChecker = ScanFlags()) }

    lateinit var context: Context

}
