/*
 * Sends the first queued motor tuning item to the drive controller, then hands control back to the
 * queue. Pedal response items also apply the ride configuration, and other types set an assist
 * level. A success drops the item, stores the returned values and pushes them to the engine. A
 * failure bumps a retry counter and may abandon the whole queue with a fail notice.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import kotlin.stackTraceToString

internal suspend fun sendMotorTuningDataToSDKCoroutine() {
    // Index 0 is read outside the try, so the queue must be non-empty when this runs.
    val data = HyenaSDKManager.motorTuningPendingDataList[0]

    try {

        when (data.type) {
            HyenaSDKManager.PEDAL_RESPONSES_PART -> {

                val pedalResponses = HyenaSDKManager.mHyenaDrive?.controllerPart?.setPedalResponseValue(data.level, data.value)
                BLELogger.BLEEvents.logBLE("Hyena SDK setPedalResponse, set level ${data.level} to value: ${data.value} result: ${pedalResponses}")
                HyenaSDKManager.motorTuningPendingDataList.remove(data)
                // If the drive or controller is null, !! throws here and the catch handles it like
                // an SDK error.
                HyenaSDKManager.pedalResponses = pedalResponses!!
                HyenaSDKManager.mHyenaDrive?.controllerPart?.applyRideConfigurations()
            }

            else -> {

                val powers = HyenaSDKManager.mHyenaDrive?.controllerPart?.setAssistLevelValue(data.level, data.value)
                BLELogger.BLEEvents.logBLE("Hyena SDK setMotorTuning, set level ${data.level} to value: ${data.value} result: ${powers}")
                HyenaSDKManager.motorTuningPendingDataList.remove(data)
                HyenaSDKManager.motorPowers = powers!!
            }
        }

        HyenaSDKManager.sendMotorTuningDataToEngine()
    } catch (e: Exception) {

        BLELogger.BLEEvents.logBLE(
            if (data.type == HyenaSDKManager.PEDAL_RESPONSES_PART)
                "Hyena SDK setPedalResponse Exception: ${e.stackTraceToString()}"
            else
                "Hyena SDK setMotorTuning Exception: ${e.stackTraceToString()}"
        )

        // Retry the pending item; give up on all pending data after repeated failures
        if (HyenaSDKManager.motorTuningPendingDataList.size > 0) {
            HyenaSDKManager.motorTuningPendingDataList[0].repeatCount++

            if (data.repeatCount > 1) {
                HyenaSDKManager.motorTuningPendingDataList.clear()
                HyenaSDKManager.notifyMotorTuningSetFinish(HyenaSDKManager.MOTOR_TUNING_SET_FAIL)
            }
        }
    }

    // This runs after both success and failure, so the flag is clear before the queue is asked for
    // its next item.
    HyenaSDKManager.motorTuningDataSendInProgress = false
    HyenaSDKManager.sendMotorTuningDataToSDK()
}
