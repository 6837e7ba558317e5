/*
 * Reads the drive's assist-power values and maximum speed, stores non-empty powers and sends them
 * to the engine, then moves on to the pedal-response part. A shared counter limits the attempts.
 * Each call increments it, and an empty result or an exception calls the manager's
 * getMotorTuningValues again. Calls with the count at 0 and at 1 go ahead with the read. At 2, the
 * user sees a toast, the drive is disconnected, the counter is reset and, after two seconds, the
 * last known device is reconnected.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import android.widget.Toast
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger.BLEEvents
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun getMotorTuningValuesCoroutine() {
    // After too many read attempts, drop the connection and reconnect to the last device
    if( HyenaSDKManager.mAssistPowersReadCount >= 2 ) {
        // Toasts need the main thread, so this is launched on the Main dispatcher rather than
        // shown from this coroutine.
        HyenaSDKManager.mCoroutineScope.launch(Dispatchers.Main) {
            Toast.makeText(ApplicationBase.getAppInstance().applicationContext, GTMapViewer.getLocalizedText("critical_error_reconnecting_desc"), Toast.LENGTH_SHORT).show()
        }
        HyenaSDKManager.mHyenaDrive!!.disconnect()
        HyenaSDKManager.onDeviceDisconnected()
        // Reset before reconnecting so the next session starts counting from zero.
        HyenaSDKManager.mAssistPowersReadCount = 0

        delay(2000)
        BleManager.getInstance().connectToKnownDevice(LEVManager.getInstance().lastConnectedDevice as KnownDevice)

        return
    } else {
        HyenaSDKManager.mAssistPowersReadCount++
    }

    if (HyenaSDKManager.mHyenaDrive != null) {
        try {
            val assistPowers = HyenaSDKManager.mHyenaDrive!!.controllerPart.getAssistLevelValue()
            BLEEvents.logBLE("HyenaSDK: readCount: ${HyenaSDKManager.mAssistPowersReadCount} / 2  Power mode values: ${Arrays.toString(assistPowers.toTypedArray())}\n")
            val maxSpeedSupportInKm = HyenaSDKManager.mHyenaDrive!!.controllerPart.getMaxSpeedSupportInKm()
            BLEEvents.logBLE("HyenaSDK: Max speed limit: $maxSpeedSupportInKm\n")

            if (assistPowers.isNotEmpty()) {
                HyenaSDKManager.motorPowers = assistPowers
                HyenaSDKManager.sendMotorTuningDataToEngine()
            } else {
                HyenaSDKManager.getMotorTuningValues()
                return
            }
        } catch (e: Exception) {
            BLEEvents.logBLE("Hyena SDK getMotorTuningValues readCount: ${HyenaSDKManager.mAssistPowersReadCount} / 2 Exception: ${e.stackTraceToString()}")
            HyenaSDKManager.getMotorTuningValues()
            return
        }
    }

    // Also reached when no drive is connected, which skips the read.
    HyenaSDKManager.nextPart(HyenaSDKManager.PEDAL_RESPONSES_PART)
}
