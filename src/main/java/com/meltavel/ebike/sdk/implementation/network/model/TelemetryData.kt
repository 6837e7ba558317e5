/*
 * Bundles a list of telemetry records into one value object.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryData(val records: List<TelemetryDataRecord>)
