/*
 * Forwards connection states to a caller's listener, swapping each Ready state for one carrying
 * the retrying device.
 */
package app.ble.device

import app.ble.model.ConnectionState

internal class StateListenerWrapper(val wrapped: (ConnectionState) -> Unit, val retryingSelectedDevice: RetryingDevice) : (ConnectionState) -> Unit {
    override fun invoke(state: ConnectionState) {
        return wrapped(if (state is ConnectionState.Ready) ConnectionState.Ready(retryingSelectedDevice) else state)
    }
}
