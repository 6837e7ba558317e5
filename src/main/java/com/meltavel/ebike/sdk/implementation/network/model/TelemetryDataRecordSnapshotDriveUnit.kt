/*
 * Holds drive unit details; the thrust factor list is non-null, though its entries and the other
 * fields may be null.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataRecordSnapshotDriveUnit(
    val firmwareVersion: String?,
    val serialNumber: String?,
    val boardSerialNumber: String?,
    val wheelCircumference: Int?,
    val thrustFactors: List<TelemetryThrustFactor?>,
)
