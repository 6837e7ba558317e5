/*
 * Groups drive unit, battery and HMI readings with a set of error code strings.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataMetrics(
    val driveUnit: TelemetryDataRecordDriveUnit,
    val battery: TelemetryDataRecordBattery,
    val hmi: TelemetryDataRecordHMI,
    val errorCodes: Set<String>,
)
