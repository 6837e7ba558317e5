/*
 * Battery fields: capacity as Double, cycles and health as Int, firmware and serial strings, and
 * optional service tool values.
 */
package com.meltavel.ebike.sdk.api.model

/**
 * Battery details carried by ConnectedMeltavelBike.batteryData.
 */
interface BatteryData {
    val fullChargeCapacity: Double
    val installedFirmwareVersion: String
    val loadCycles: Int
    val serialNumber: String
    val serviceToolFirmwareVersion: String?
    val serviceToolSerialNumber: String?
    val stateOfHealth: Int
}
