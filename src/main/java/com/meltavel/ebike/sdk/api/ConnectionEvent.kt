/*
 * Models connection outcomes that carry either the connected bike or a ConnectionError.
 */
package com.meltavel.ebike.sdk.api

import com.meltavel.ebike.sdk.api.model.MeltavelBike
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike

sealed class ConnectionEvent {
    data class Connected(val meltavelBike: ConnectedMeltavelBike) : ConnectionEvent()

    /**
     * Both fields are nullable and default to null, so a disconnect may name neither the bike nor
     * a cause.
     */
    data class Disconnected(
        val meltavelBike: MeltavelBike? = null,
        val error: ConnectionError? = null
    ) : ConnectionEvent()

    data class ConnectionFailed(val error: ConnectionError) : ConnectionEvent()
}
