/*
 * Disconnects the given GATT session and returns whatever disconnect() returns.
 */
package app

import app.bike.sdk.ble.BleGattSession

private suspend fun awaitBondLambda(manager: BleGattSession) =
        manager.disconnect()
