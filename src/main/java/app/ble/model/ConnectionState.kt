/*
 * A closed set of connection states, so a when over it must handle Disconnected, Idle,
 * ConnectionError and Ready.
 */
package app.ble.model

sealed class ConnectionState {
    data class Disconnected(val disconnectRequested: Boolean): ConnectionState()
    object Idle : ConnectionState()
    data class ConnectionError(val error: Throwable): ConnectionState()
    data class Ready(val device: BleDevice): ConnectionState()
}
