/*
 * After a one-second pause, records whether the drive reports a battery extender, then notifies
 * the charge-alert reset listener whether or not that check threw.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger.BLEEvents
import kotlinx.coroutines.delay

internal suspend fun getExtenderBatteryPartCoroutine() {
    delay(1000)

    try {
        val driver = HyenaSDKManager.mHyenaDrive
        // A null drive or extender part counts as no extender.
        HyenaSDKManager.mHasBatteryExtender =
            driver?.extenderBatteryPart?.isExists(true) == true

        BLEEvents.logBLE("HyenaSDK: Has Battery Extender: ${HyenaSDKManager.mHasBatteryExtender}")
    } catch (e: Exception) {
        BLEEvents.logBLE("Hyena SDK extenderBatteryPart Exception: ${e.stackTraceToString()}")
    }

    BleManager.getInstance().notifyChargeAlertResetListener()
    BLEEvents.logBLE("Charge alert flag reset")
}
