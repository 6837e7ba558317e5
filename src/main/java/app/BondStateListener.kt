/*
 * Maps the bond-state changes of one bike to logging and connection handling. Bonded and Bonding
 * are only logged. None counts as a cancelled bond, so the connection manager resets the
 * connection with a ConnectionFailed event carrying BondCanceledException. Logging goes through
 * logBondInfo, which needs both external logging to be enabled and the SDK level to admit INFO.
 */
package app

import app.ble.model.BleDevice
import app.bike.sdk.ble.BondState
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.ConnectionError
import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.logExternalDefault
import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike

private fun logBondInfo(tag: String, message: String) {
    // A level admits INFO when its ordinaryValue is at or below INFO's. With no logger set, the
    // safe call does nothing.
    if (logExternalDefault && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, message, null)
    }
}

class BondStateListener(val device: BleDevice, caller: ConnectableMeltavelBike, bikeConnectionManager: ConnectionManager) :
    (BondState) -> Unit {
    val connectionManager = bikeConnectionManager
    val connectableBike = caller
    override fun invoke(bondState: BondState) {
        when (bondState) {
            BondState.Bonded -> {

                logBondInfo("q0", "${connectableBike.identifier}: Bond established")
            }

            BondState.Bonding -> {
                logBondInfo("q0", "${connectableBike.identifier}: Bonding")
            }

            // This branch is the only one that changes the connection; the other two states just
            // log.
            BondState.None -> {
                logBondInfo("q0", "${connectableBike.identifier}: Bond Canceled")
                connectionManager.resetConnection(
                    "Device was disconnected due to Bond failure.",
                    ConnectionEvent.ConnectionFailed(ConnectionError.BondCanceledException)
                )
            }
        }
    }
}
