/*
 * Validates a pedal response request and queues it for the controller.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger

internal fun setPedalResponseCoroutine(level: Int, value: Int) {

    // Accepts levels 1 to 3 and values 3 to 30, so value 2 or 31 is logged and dropped without
    // queueing.
    if (level < 1 || level >= 4 || value <= 2 || value > 30) {
        BLELogger.BLEEvents.logBLE("Hyena SDK setPedalResponseValue: Invalid data, level: $level, value: $value")
        return
    }

    HyenaSDKManager.motorTuningPendingDataList.add(HyenaSDKManager.MotorTuningPendingData(HyenaSDKManager.PEDAL_RESPONSES_PART, level, value, 0))
    HyenaSDKManager.sendMotorTuningDataToSDK()
}
