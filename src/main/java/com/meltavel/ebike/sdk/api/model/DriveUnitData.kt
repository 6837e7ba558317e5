/*
 * Drive unit settings and identity: wheel circumference, per-profile thrust factors with an
 * optional maximum, firmware versions, serial numbers and a nullable update flag.
 */
package com.meltavel.ebike.sdk.api.model

interface DriveUnitData {
    val wheelCircumference: Int
    val thrustFactors: List<ThrustFactor>
    val maxThrustFactor: Int?
    val installedFirmwareVersion: String
    val serviceToolFirmwareVersion: String?
    val availableFirmwareVersion: String?
    val serialNumber: String
    val boardSerialNumber: String
    val serviceToolSerialNumber: String?
    val firmwareUpdateIsAvailable: Boolean?
}
