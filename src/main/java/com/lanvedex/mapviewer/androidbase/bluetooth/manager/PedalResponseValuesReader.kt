/*
 * Reads the pedal response values from the drive's controller part and retries with a limited
 * count before forcing a reconnect. Each call below the limit increments mPedalResponseReadCount.
 * An empty read hands off to getPedalResponseValues, while a non-empty read stores the values and
 * sends tuning data. At the limit it clears the cache, disconnects, resets the count, waits and
 * reconnects to the last connected device.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun getPedalResponseValuesCoroutine() {

   // With the count starting at 0, the first two calls raise it to 1 and then 2, and the third
   // call takes this reset branch.
   if (HyenaSDKManager.mPedalResponseReadCount >= 2) {
        // The cache clear is launched on Main and not awaited, so it may run after the disconnect
        // below.
        HyenaSDKManager.mCoroutineScope.launch(Dispatchers.Main) {
            HyenaSDKManager.clearPedalResponseCache()
        }
        HyenaSDKManager.mHyenaDrive!!.disconnect()
        HyenaSDKManager.onDeviceDisconnected()
        // The count is reset before the delay, so reads after the reconnect start again from 0.
        HyenaSDKManager.mPedalResponseReadCount = 0
        delay(2000)
        BleManager.getInstance().connectToKnownDevice(LEVManager.getInstance().getLastConnectedDevice() as KnownDevice?)
        return
    } else {
        HyenaSDKManager.mPedalResponseReadCount++

        try {
            // Without a drive there is nothing to read; go on with the next part
            if (HyenaSDKManager.mHyenaDrive != null) {
                val pedalResponseValues = HyenaSDKManager.mHyenaDrive!!.controllerPart.getPedalResponseValue()

                BLELogger.BLEEvents.logBLE("HyenaSDK: readCount: ${HyenaSDKManager.mPedalResponseReadCount} / 2  Pedal response values: ${pedalResponseValues.toTypedArray().contentToString()}\n")

                // An empty result returns without calling nextPart and leaves the retry to
                // getPedalResponseValues.
                if (pedalResponseValues.isEmpty()) {
                    HyenaSDKManager.getPedalResponseValues()
                    return
                } else {
                    HyenaSDKManager.pedalResponses = pedalResponseValues

                    HyenaSDKManager.sendMotorTuningDataToEngine()
                }
            }
        } catch (e: Exception) {
            BLELogger.BLEEvents.logBLE("Hyena SDK getMotorTuningValues readCount: ${HyenaSDKManager.mAssistPowersReadCount} / 2 Exception: ${e.stackTraceToString()}")
            HyenaSDKManager.getMotorTuningValues()
            return
        }

    }

    // Reached only after a non-empty read or when no drive is set, because the reset, empty and
    // exception paths all return early.
    HyenaSDKManager.nextPart(HyenaSDKManager.HMI_PART)
}
