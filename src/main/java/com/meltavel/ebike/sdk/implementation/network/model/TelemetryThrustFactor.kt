/*
 * Pairs a profile with its thrust factor; both may be null, and drive unit snapshots hold lists of
 * these pairs.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryThrustFactor(
    val profile: Int?,
    val thrustFactor: Int?
)
