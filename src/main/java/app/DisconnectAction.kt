/*
 * Takes down a device connection in a fixed order. It first drops and unregisters the manager's
 * bond receiver, if there is one. It then detaches the given state callback and finally
 * disconnects the device.
 */
package app

import app.ble.model.BleDevice
import app.ble.model.ConnectionState
import app.ble.model.NotConnectedException

class DisconnectAction(
    val connectionManager: ConnectionManager,
    val device: BleDevice,
    val callback: (ConnectionState) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Reading the field into a local means the null check and unregister work on the same
        // receiver.
        val receiver = connectionManager.bondReceiver
        if (receiver != null) {
            // The field is cleared before unregister, so the manager no longer holds the receiver
            // even if unregister throws.
            connectionManager.bondReceiver = null
            receiver.unregister()

        }
        // Removing the callback before disconnecting means later state changes from the device are
        // no longer delivered to it.
        device.removeStateListener(callback)
        // disconnect() declares NotConnectedException: a link that is already gone needs no closing.
        try {
            device.disconnect()
        } catch (e: NotConnectedException) {
        }
    }
}
