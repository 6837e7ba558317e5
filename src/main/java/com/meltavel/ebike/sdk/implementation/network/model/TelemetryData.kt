package com.meltavel.ebike.sdk.implementation.network.model

/**
 * Holds telemetry records in list order; the list may be empty.
 */
internal data class TelemetryData(val records: List<TelemetryDataRecord>)
