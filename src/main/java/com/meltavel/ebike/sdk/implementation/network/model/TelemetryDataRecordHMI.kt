/*
 * Holds HMI trip distance and scaling values, each of which may be null.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataRecordHMI(
    val tripDistance: Int?,
    val currentScaling: Int?,
    val supportProfileScale: Int?,
)
