/*
 * Gets the bike's frame serial and publishes it to GTMapViewer and, when unset, to LEVManager. If
 * the read throws, it falls back to the serial registered for the bike's MAC address. Whatever the
 * outcome, it moves the reading sequence on to ASSIST_POWERS_PART.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.helper.LicenseHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

suspend fun readSerialCoroutine() {
    var serial: String? = null
    try {
        // A new IO scope replaces any earlier one on each call, and validation starts before the
        // serial read. An exception here, or a null mHyenaDrive at the !! below, also leads to the
        // fallback.
        HyenaSDKManager.mDataValidationCoroutineScope = CoroutineScope(Dispatchers.IO)
        HyenaSDKManager.startDataValidationThread()
        serial = HyenaSDKManager.mHyenaDrive!!.getFrameNumber(true)
    } catch (e: Exception) {
        BLELogger.BLEEvents.logBLE("HyenaSDK Exception: getFrameNumber: ${e.stackTraceToString()}")
        //
        // If used dont have a serial number try to get it from his account
        //
        serial = LicenseHelper.getRegisteredBikeSerial(HyenaSDKManager.mHyenaBikeMac)
        BLELogger.BLEEvents.logBLE("HyenaSDK: Serial from UserProfile: $serial")
    }

    // A serial needs more than 2 characters, so "AB" is rejected.
    if (serial != null && serial.length > 2 ) {
        BLELogger.BLEEvents.logBLE("HyenaSDK: #### Serial number: $serial")
        GTMapViewer.getInstance().setEbikeSerial(serial)
        val lev_serial = LEVManager.getInstance().getLEVSerial()
        if (lev_serial.length < 3) {
            LEVManager.getInstance().setLEVSerial(serial, true)
        }
        HyenaSDKManager.nextPart(HyenaSDKManager.ASSIST_POWERS_PART)
    } else {
        BLELogger.BLEEvents.logBLE("HyenaSDK: #### ERROR Serial number: $serial")
        // Both branches advance, so a missing serial does not stall the reading sequence.
        HyenaSDKManager.nextPart(HyenaSDKManager.ASSIST_POWERS_PART)
    }

}
