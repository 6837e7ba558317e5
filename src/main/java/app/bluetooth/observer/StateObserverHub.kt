/*
 * Bundles the Bluetooth and location observers and keys a ListenerHolder by each status callback;
 * putting the same callback again replaces its holder.
 */
package app.bluetooth.observer

import app.ble.model.AdapterState
import app.ble.model.SystemStatusEvent
import app.ble.device.observer.LocationStateObserver

internal class StateObserverHub(
    val bluetoothStateObserver: BluetoothStateObserver,
    val locationStateObserver: LocationStateObserver
) {
    val listeners = mutableMapOf<(SystemStatusEvent, AdapterState) -> Unit, ListenerHolder>()
}
