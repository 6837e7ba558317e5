/*
 * Firmware versions and serial numbers of the HMI, where service tool values may be null.
 */
package com.meltavel.ebike.sdk.api.model

/**
 * HMI details carried by ConnectedMeltavelBike.hmiData.
 */
interface HMIData {
    val installedFirmwareVersion: String
    val serviceToolFirmwareVersion: String?
    val serialNumber: String
    val serviceToolSerialNumber: String?
}
