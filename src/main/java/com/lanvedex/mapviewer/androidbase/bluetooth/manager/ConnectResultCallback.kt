/*
 * Handles the result of a drive connection attempt on the connect coroutine scope with the IO
 * dispatcher. On success it registers the error-code listener, sets the connection state to 2 and
 * starts the part listeners. On failure it logs the exception, tries to disconnect the drive and
 * then reports the device as disconnected.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object ConnectResultCallback : (Boolean, Exception?) -> Unit {

    override fun invoke(connected: Boolean, exception: Exception?) {
        // The caller returns before any of the state changes below take effect.
        HyenaSDKManager.mConnectCoroutineScope.launch(Dispatchers.IO) {

            if (connected) {
                BLELogger.BLEEvents.logBLE("HyenaSDK: addErrorCodesListener")

                // Removing first keeps the same listener from being registered twice if a success
                // result arrives again for the same drive.
                HyenaSDKManager.mHyenaDrive?.removeErrorCodesListener(HyenaSDKManager.errorCodeListener)
                HyenaSDKManager.mHyenaDrive?.addErrorCodesListener(HyenaSDKManager.errorCodeListener)

                HyenaSDKManager.mBikeConnectionState = 2

                HyenaSDKManager.initPartListener()
            } else {
                BLELogger.BLEEvents.logBLE("HyenaSDK connect exception: $exception")
                // A failing disconnect is only logged, so onDeviceDisconnected below still runs.
                try {
                    HyenaSDKManager.mHyenaDrive?.disconnect()
                } catch (e: Exception) {
                    BLELogger.BLEEvents.logBLE("HyenaSDK disconnect exception: ${e.stackTraceToString()}")
                }
                HyenaSDKManager.onDeviceDisconnected()
            }

        }
    }

}
