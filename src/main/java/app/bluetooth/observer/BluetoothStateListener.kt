/*
 * Adapts an on/off flag to the two-argument status callback: true reports a Bluetooth status
 * change as ENABLED, false as DISABLED.
 */
package app.bluetooth.observer

import app.ble.model.AdapterState
import app.ble.model.SystemStatusEvent

internal class BluetoothStateListener(
    private val callback: (SystemStatusEvent, AdapterState) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isOpen: Boolean) {
        callback(
            SystemStatusEvent.BLUETOOTH_STATUS_CHANGE,
            if (isOpen) AdapterState.ENABLED else AdapterState.DISABLED
        )
    }
}
