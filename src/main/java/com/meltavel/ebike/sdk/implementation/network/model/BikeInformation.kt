/*
 * Describes one bike read from JSON; unknown fields are ignored, while frame number, components
 * and factory settings may be null.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BikeInformation(
    val bikeId: String,
    val productionDate: String,
    val frameNumber: String?,
    val oemName: String,
    val model: RemoteModel,
    val brand: RemoteBrand,
    val components: RemoteComponents?,
    val factorySettings: RemoteFactorySettings?
)
