/*
 * Validates an assist power request and queues it for the controller.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger

internal fun setMotorTuningCoroutine(level: Int, value: Int) {

    // Accepts levels 1 to 3 and values 1 to 100, so level 4 or value 0 is logged and dropped
    // without queueing.
    if (level < 1 || level >= 4 || value <= 0 || value > 100) {
        BLELogger.BLEEvents.logBLE("Hyena SDK setMotorTuning: Invalid data, level: $level, value: $value")
        return
    }

    HyenaSDKManager.motorTuningPendingDataList.add(HyenaSDKManager.MotorTuningPendingData(HyenaSDKManager.ASSIST_POWERS_PART, level, value, 0))
    HyenaSDKManager.sendMotorTuningDataToSDK()
}
