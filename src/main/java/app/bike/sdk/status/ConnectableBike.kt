/*
 * Plain value for a bike seen before a connection is made: its id, identifier, signal strength and
 * whether pairing is enabled.
 */
package app.bike.sdk.status

import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike

data class ConnectableBike(
    override val bikeId: String,
    override val identifier: String,
    override val rssi: Int,
    override val pairingEnabled: Boolean,
) : ConnectableMeltavelBike {

    override fun toString(): String =
        "DefaultConnectableMeltavelBike(bikeId=$bikeId, identifier=$identifier, rssi=$rssi, pairingEnabled=$pairingEnabled)"
}
