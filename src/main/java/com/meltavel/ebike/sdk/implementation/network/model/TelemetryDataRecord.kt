/*
 * Ties one bike's metrics to its creation time, plus a snapshot that may be null.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import java.util.Date

data class TelemetryDataRecord(
    val bikeId: String,
    val createdAt: Date,
    val metrics: TelemetryDataMetrics,
    val snapshot: TelemetryDataRecordSnapshot?,
)
