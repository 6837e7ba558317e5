/*
 * Scanned bike: adds identifier, RSSI and pairing flag to bikeId.
 */
package com.meltavel.ebike.sdk.api.model

interface ConnectableMeltavelBike : MeltavelBike {
    val identifier : String
    val rssi : Int
    val pairingEnabled: Boolean
}
