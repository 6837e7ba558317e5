/*
 * Holds drive unit readings; only bikeSpeed is required, while every other field is nullable and
 * may be absent.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataRecordDriveUnit(
    val bikeSpeed: Int,
    val treadleCadence: Int?,
    val treadlePower: Int?,
    val supportProfile: Int?,
    val odometer: Int?,
    val pedalTrq: Int?,
    val light: Boolean?,
    val motorTemperature: Int?,
    val pushingHelp: Boolean?,
    val estimatedRange: Int?,
)
