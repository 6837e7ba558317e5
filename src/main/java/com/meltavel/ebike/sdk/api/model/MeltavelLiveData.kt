/*
 * One live update grouping battery, HMI and drive unit values with drive power.
 */
package com.meltavel.ebike.sdk.api.model

interface MeltavelLiveData {
    val batteryData: MeltavelLiveBatteryData
    val hmiData: MeltavelLiveHMIData
    val driveUnitData: MeltavelLiveDriveUnitData
    val driveUnitPower: Double
}
