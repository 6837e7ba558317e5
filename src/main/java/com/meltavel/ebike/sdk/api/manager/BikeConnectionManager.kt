/*
 * Declares the bike connection API: scanning with a disappearance timeout in seconds, a nullable
 * callback taking a bike list, BLE precondition checks, connecting to a ConnectableMeltavelBike,
 * disconnecting, and adding or removing ConnectionEvent listeners.
 */
package com.meltavel.ebike.sdk.api.manager

import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.MissingPrecondition
import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike

interface BikeConnectionManager {
    fun scanMeltavelBikes(deviceDisappearedTimeoutS : Int = 5)
    fun stopScan()
    var scannedConnectableBikes : ((bikes : List<ConnectableMeltavelBike>) -> Unit)?

    fun checkBlePreconditions(reducedChecks : Boolean = false) : List<MissingPrecondition>

    fun connect(connectableBike : ConnectableMeltavelBike)
    fun disconnect()

    fun registerConnectionEventListener(eventListener : (ConnectionEvent) -> Unit)
    fun unregisterConnectionEventListener(eventListener : (ConnectionEvent) -> Unit)
}
