/*
 * Adapts an on/off flag to the two-argument status callback: true reports a location status change
 * as ENABLED, false as DISABLED.
 */
package app.bluetooth.observer

import app.ble.model.AdapterState
import app.ble.model.SystemStatusEvent

internal class LocationStateListener(
    private val callback: (SystemStatusEvent, AdapterState) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isOpen: Boolean) {
        callback(
            SystemStatusEvent.LOCATION_STATUS_CHANGE,
            if (isOpen) AdapterState.ENABLED else AdapterState.DISABLED
        )
    }
}
