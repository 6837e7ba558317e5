/*
 * Checks, 25 seconds after it starts, whether the bike's main data has arrived, and forces a
 * reconnect if it has not.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

internal suspend fun startDataValidationThreadCoroutine() {

    delay(25000)

    if (GTMapViewer.getInstance().isBikeMainDataArrived()) {

        BLELogger.BLEEvents.logBLE("HyenaSDK: - Must have data arrived - Connection OK")

        // Cancelling the validation scope ends this check once data is confirmed.
        HyenaSDKManager.mDataValidationCoroutineScope.cancel()
    } else {

        BLELogger.BLEEvents.logBLE("ERROR - Must have data not arrived - Reconnect")
        // With no drive object, nothing is done and no reconnect is attempted.
        if (HyenaSDKManager.mHyenaDrive != null) {
            HyenaSDKManager.mHyenaDrive!!.disconnect()
            HyenaSDKManager.onDeviceDisconnected()

            delay(2000)

            BleManager.getInstance().connectToKnownDevice(LEVManager.getInstance().lastConnectedDevice as KnownDevice?)
        }
    }
}
