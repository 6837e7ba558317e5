package com.lanvedex.mapviewer.jni

import com.lanvedex.mapviewer.jni.enums.IoTSettingsType

/**
 * Data class for the IoT setting.
 *
 * This class represents the status of the IoT setting.
 *
 * @property type The type of the IoT setting.
 * @property value The value of the IoT setting.
 * @property possibleValues The possible values of the IoT setting.
 *
 */
data class IoTSetting(
    val type: IoTSettingsType,
    val value: String,
    val possibleValues: Array<String>
)
