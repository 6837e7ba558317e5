package com.meltavel.ebike.sdk.api

import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike

/**
 * Error that might occur while reading bike information.
 */
sealed class BikeInformationError {
    /**
     * The [bike] used for requesting information was not found.
     */
    data class BikeNotFound(val bike: ConnectedMeltavelBike) : BikeInformationError()
}
