/*
 * Resets assist levels and pedal responses to their defaults through the drive controller, applies
 * them, sends them to the engine and reports the outcome.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import kotlin.stackTraceToString

internal suspend fun setMotorTuningDefaultCoroutine() {

    try {

        // A null drive or controller makes !! throw, which ends in one of the fail notices below.
        HyenaSDKManager.motorPowers = HyenaSDKManager.mHyenaDrive?.controllerPart?.setAssistLevelValueToDefault()!!
        HyenaSDKManager.pedalResponses = HyenaSDKManager.mHyenaDrive?.controllerPart?.setPedalResponseValueToDefault()!!
        HyenaSDKManager.mHyenaDrive?.controllerPart?.applyRideConfigurations()
        val motorPowers = HyenaSDKManager.motorPowers
        val pedalResponses = HyenaSDKManager.pedalResponses
        BLELogger.BLEEvents.logBLE("Hyena SDK setMotorTuningDefault, max powers: $motorPowers, pedalResponses: $pedalResponses")

        HyenaSDKManager.sendMotorTuningDataToEngine()

        HyenaSDKManager.notifyMotorTuningSetFinish(HyenaSDKManager.MOTOR_TUNING_SET_DEFAULT_SUCCESS)
    } catch (e: Exception) {

        BLELogger.BLEEvents.logBLE("Hyena SDK setMotorTuningDefault Exception: ${e.stackTraceToString()}")
        // A network failure is told apart only by this text in the stack trace, and anything else
        // counts as a plain failure.
        if (e.stackTraceToString().contains("Http request error occur:"))
            HyenaSDKManager.notifyMotorTuningSetFinish(HyenaSDKManager.MOTOR_TUNING_SET_FAIL_NO_NETWORK)
        else
            HyenaSDKManager.notifyMotorTuningSetFinish(HyenaSDKManager.MOTOR_TUNING_SET_FAIL)
    }
}
