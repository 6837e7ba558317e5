/*
 * Holds battery details for one snapshot; every field may be null.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataRecordSnapshotBattery(
    val firmwareVersion: String?,
    val serialNumber: String?,
    val stateOfHealth: Int?,
    val loadCycles: Int?,
    val fullChargeCapacity: Int?,
)
