/*
 * Holds battery readings; every field is nullable, so any of them may be absent.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataRecordBattery(
    val batteryLevelRelative: Int?,
    val batteryLevelAbsolute: Int?,
    val actualCurrent: Int?,
    val actualVoltage: Int?,
    val isCharging: Boolean?,
    val temperature: Int?,
)
