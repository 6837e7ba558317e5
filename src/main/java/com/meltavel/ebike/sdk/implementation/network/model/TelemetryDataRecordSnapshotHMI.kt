/*
 * Holds the HMI's firmware version and serial number, either of which may be null.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataRecordSnapshotHMI(
    val firmwareVersion: String?,
    val serialNumber: String?,
)
