/*
 * Groups one snapshot's bike, HMI, drive unit and battery records; each of the four parts is
 * non-null.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataRecordSnapshot(
    val bike: TelemetryDataRecordSnapshotBike,
    val hmi: TelemetryDataRecordSnapshotHMI,
    val driveUnit: TelemetryDataRecordSnapshotDriveUnit,
    val battery: TelemetryDataRecordSnapshotBattery
)
