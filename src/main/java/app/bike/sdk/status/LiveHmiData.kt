/*
 * Holds the display's live trip distance, both raw and scaled, with its current scaling and
 * support profile scale; only toString is customised.
 */
package app.bike.sdk.status

import com.meltavel.ebike.sdk.api.model.MeltavelLiveHMIData

data class LiveHmiData(
    val rawTripDistance: Int,
    override val tripDistance: Double,
    override val currentScaling: Int,
    override val supportProfileScale: Int
) : MeltavelLiveHMIData {

    override fun toString(): String =
        "DefaultMeltavelLiveHMIData(rawTripDistance=$rawTripDistance, tripDistance=$tripDistance, " +
            "currentScaling=$currentScaling, supportProfileScale=$supportProfileScale)"

    companion object
}
