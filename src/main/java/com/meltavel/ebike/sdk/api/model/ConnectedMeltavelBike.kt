/*
 * Connected bike details: optional frame, brand, model and production strings, plus required
 * battery, drive unit and HMI objects.
 */
package com.meltavel.ebike.sdk.api.model

interface ConnectedMeltavelBike : MeltavelBike {
    val frameNumber : String?
    val brandName : String?
    val brandImageUrl : String?
    val oemName : String?
    val modelName : String?
    val modelImageUrl : String?
    val productionDate : String?
    val batteryData: BatteryData
    val driveUnitData: DriveUnitData
    val hmiData: HMIData
}
