/*
 * Turns the connection states of a BLE device into ConnectionManager actions for one bike. Ready
 * starts the post-connect work, ConnectBikeSuspend, in a new coroutine. Idle is only logged.
 * Disconnected resets the connection either as a user disconnect or as an out-of-range failure.
 * ConnectionError goes to the manager's handleConnectionError.
 */
package app

import app.ble.model.ConnectionState
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.ConnectionError
import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun logConnectionInfo(tag: String, message: String) {
    // Unlike logBondInfo, this checks only the log level and not logExternalDefault.
    if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, message, null)
    }
}

class ConnectionStateListener(
    val connection: ConnectionManager,
    val peripheral: ConnectableMeltavelBike
) : (ConnectionState) -> Unit {
    override fun invoke(connectionState: ConnectionState) {
        // run makes the manager the receiver, so dispatchers, resetConnection and
        // handleConnectionError below resolve against it.
        connection.run {
            when (connectionState) {
                is ConnectionState.Ready -> {
                    logConnectionInfo(
                        "b",
                        "${connectionState.device.identifier}: Connected & Services Discovered"
                    )
                    // A new CoroutineScope is built for each Ready state, and no reference to it
                    // is kept, so this listener cannot cancel the launched work.
                    CoroutineScope(dispatchers.defaultDispatcher)
                        .launch(dispatchers.defaultDispatcher) { ConnectBikeSuspend(connection, connectionState, peripheral).run(this) }
                }

                is ConnectionState.Idle -> {
                    logConnectionInfo("b", "Connected")
                }

                is ConnectionState.Disconnected -> {
                    logConnectionInfo("b", "${peripheral.identifier}: Disconnected ${connectionState.disconnectRequested}")
                    // Any disconnect the user did not request is reported as ConnectionFailed with
                    // OutOfRange.
                    if (connectionState.disconnectRequested) {
                        resetConnection("Disconnected by user.", ConnectionEvent.Disconnected(peripheral))
                    } else {
                        resetConnection(
                            "Device is disconnected.",
                            ConnectionEvent.ConnectionFailed(ConnectionError.OutOfRange)
                        )
                    }
                }

                is ConnectionState.ConnectionError -> handleConnectionError(connectionState.error, peripheral)
            }
        }
    }
}
