package com.lanvedex.mapviewer.jni

import com.lanvedex.mapviewer.jni.enums.IoTLockStatus

/**
 * Data class for the IoT lock status.
 *
 * This class represents the status of the IoT lock.
 *
 * @property status The status of the IoT lock.
 * @property timestamp The timestamp of the status.
 *
 */
data class IoTLockStatusDesc(
    val status: IoTLockStatus,
    val timestamp: Long
)
