/*
 * Requests the current assistance level from the connected drive's controller part, exits early
 * when either is null, and logs any exception instead of rethrowing it.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger.BLEEvents

internal suspend fun getCurrentAssistLevelCoroutine() {
    try {
        val driver = HyenaSDKManager.mHyenaDrive ?: return
        val controllerPart = driver.controllerPart ?: return
        controllerPart.getAssistanceLevel()
    } catch (e: Exception) {
        BLEEvents.logBLE("Hyena SDK getAssistanceLevel Exception: ${e.stackTraceToString()}")
    }
}
