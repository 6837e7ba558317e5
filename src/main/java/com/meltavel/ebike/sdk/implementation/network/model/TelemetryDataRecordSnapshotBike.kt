/*
 * Holds the bike's serial number for one snapshot, which may be null.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataRecordSnapshotBike(
    val serialNumber: String?,
)
