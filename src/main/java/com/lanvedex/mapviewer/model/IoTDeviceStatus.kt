/*
 * Holds one device's lock, location, battery and connection state.
 */
package com.lanvedex.mapviewer.model

import com.lanvedex.mapviewer.jni.enums.IoTLockStatus

/**
 * Defaults sit outside real readings: latitude -100.0 is beyond ±90 and batterySoc -1 is below
 * zero; every field is var, so an instance can be updated in place.
 */
data class IoTDeviceStatus(
    var isTheftReported: Boolean = false,
    var status: IoTLockStatus = IoTLockStatus.Unknown,
    var latitude: Double = -100.0,
    var longitude: Double = -100.0,
    var address: String = "--",
    var batterySoc: Int = -1,
    var statusCellular: String = "--",
    var alarmTime: String = "--",
    var lastConnectedTime: String = "--"
)
