/*
 * Reads five identity and version strings from one connected part and forwards the non-empty ones
 * to GTMapViewer.updateHyenaSDKData under numeric keys. Each read has its own try, so one failed
 * read does not skip the others. After forwarding, the function advances HyenaSDKManager's reading
 * sequence from HMI to controller to battery, then to the state after battery. It advances only
 * when HyenaSDKManager.mPartReadingState still names the part type just read.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger

import io.alverel.hbp.part.BatteryPart
import io.alverel.hbp.part.ControllerPart
import io.alverel.hbp.part.HMIPart
import io.alverel.hbp.part.HyenaPart

suspend fun readPartNumbersCoroutine(partObject: Any?) {
    // Precondition: partObject must be a non-null HyenaPart. Otherwise this cast throws outside
    // every try, so the exception reaches the caller and the reading sequence is not advanced.
    val part = partObject as HyenaPart<*>
    // The fields start empty, so a read that throws leaves a value that the isNotEmpty checks
    // below skip. A read can also return null, which those checks skip too.
    var firmwareVersion: String? = ""
    var hardwareVersion: String? = ""
    var firmwareKernelVersion: String? = ""
    var hmiPartNum: String? = ""
    var mid: String? = ""
    try {
        try {
            mid = part.getMid(true)
        } catch (e: Exception) {
            BLELogger.BLEEvents.logBLE("HyenaSDK: HyenaPart getMid ${part.javaClass.simpleName} Exception: ${e.stackTraceToString()}")
        }

        try {
            hmiPartNum = part.getPartNumber(true)
        } catch (e: Exception) {
            BLELogger.BLEEvents.logBLE("HyenaSDK: HyenaPart getPartNumber ${part.javaClass.simpleName} Exception: ${e.stackTraceToString()}")
        }

        try {
            firmwareVersion = part.getFirmwareVersion(true)
        } catch (e: Exception) {
            BLELogger.BLEEvents.logBLE("HyenaSDK: HyenaPart getFirmwareVersion ${part.javaClass.simpleName} Exception: ${e.stackTraceToString()}")
        }

        try {
            hardwareVersion = part.getHardwareVersion(true)
        } catch (e: Exception) {
            BLELogger.BLEEvents.logBLE("HyenaSDK: HyenaPart getHardwareVersion ${part.javaClass.simpleName} Exception: ${e.stackTraceToString()}")
        }

        try {
            firmwareKernelVersion = part.getFirmwareKernelVersion(true)
        } catch (e: Exception) {
            BLELogger.BLEEvents.logBLE("HyenaSDK: HyenaPart getFirmwareKernelVersion ${part.javaClass.simpleName} Exception: ${e.stackTraceToString()}")
        }


        //Version
        try {
            if (firmwareVersion != null && firmwareVersion.isNotEmpty()) {
                BLELogger.BLEEvents.logBLE("Hyena ${part.javaClass.simpleName} firmwareVersion: $firmwareVersion")
                // The part is matched by its runtime class simple name, not by its type. A class
                // with any other name, or one of the empty branches, gets the log line but no
                // forwarding.
                when(part.javaClass.simpleName) {
                    "HMIPartImpl" -> GTMapViewer.getInstance().updateHyenaSDKData(1281, firmwareVersion)
                    "ControllerPartImpl" -> {
                        GTMapViewer.getInstance().updateHyenaSDKData(1299, firmwareVersion)
                        val lev_firmwareVersion = LEVManager.getInstance().getLEVFirmwareVersion()
                        // The LEV firmware version is filled only while the stored one is shorter
                        // than 3 characters. For example, "" or "12" is replaced, but "1.0" is
                        // kept.
                        if (lev_firmwareVersion.length < 3) {
                            LEVManager.getInstance().setLEVFirmwareVersion(firmwareVersion)
                        }
                    }
                    "BatteryPartImpl" -> GTMapViewer.getInstance().updateHyenaSDKData(1313, firmwareVersion)
                    "HyenaPartImpl" -> {
                    }
                    "ExtenderBatteryPartImpl" -> {
                    }
                    "LightPartImpl" -> {
                    }
                }
            }
            if (firmwareKernelVersion != null && firmwareKernelVersion.isNotEmpty()) {
                BLELogger.BLEEvents.logBLE("Hyena ${part.javaClass.simpleName} firmware kernel version: $firmwareKernelVersion")
                // Unlike the firmware version, the kernel version, hardware version, mid and part
                // number use one fixed key each, whatever the part type.
                GTMapViewer.getInstance().updateHyenaSDKData(1282, firmwareKernelVersion)
            }

            if (hardwareVersion != null && hardwareVersion.isNotEmpty()) {
                BLELogger.BLEEvents.logBLE("Hyena ${part.javaClass.simpleName} hardware version version: $hardwareVersion")
                GTMapViewer.getInstance().updateHyenaSDKData(1283, hardwareVersion)
            }

            // mid needs more than 3 characters, while the other fields only need to be non-empty.
            // For example, "ABC" is skipped and "ABCD" is forwarded.
            if (mid != null && mid.length > 3) {
                BLELogger.BLEEvents.logBLE("Hyena ${part.javaClass.simpleName} mid version: $mid")
                GTMapViewer.getInstance().updateHyenaSDKData(1284, mid)
            }

            if (hmiPartNum != null && hmiPartNum.isNotEmpty()) {
                BLELogger.BLEEvents.logBLE("Hyena ${part.javaClass.simpleName} hmiPartNum, serial: $hmiPartNum")
                GTMapViewer.getInstance().updateHyenaSDKData(1285, hmiPartNum)
            }

        } catch (e: Exception) {
            BLELogger.BLEEvents.logBLE("HyenaSDK: HyenaPart ${part.javaClass.simpleName} version reading Exception: ${e.stackTraceToString()}")
        }

        // Checking the current state keeps a repeated or late read of the same part from advancing
        // the sequence a second time.
        if (part is HMIPart) {
            if (HyenaSDKManager.HMI_PART == HyenaSDKManager.mPartReadingState) {
                // Read Controler part now
                HyenaSDKManager.nextPart(HyenaSDKManager.CONTROLLER_PART)
            }
        } else if (part is ControllerPart) {
            if (HyenaSDKManager.CONTROLLER_PART == HyenaSDKManager.mPartReadingState) {
                // Read Battery now
                HyenaSDKManager.nextPart(HyenaSDKManager.BATTERY_PART)
            }
        } else if (part is BatteryPart) {
            // BATTERY_PART + 1 depends on the state constants being consecutive integers.
            if (HyenaSDKManager.BATTERY_PART == HyenaSDKManager.mPartReadingState) {
                // Read next part now
                HyenaSDKManager.nextPart(HyenaSDKManager.BATTERY_PART + 1)
            }
        }
    } catch (e: Exception) {
        // This catch only covers exceptions from the state checks and nextPart calls, because
        // every read and forward already has its own catch.
        BLELogger.BLEEvents.logBLE("HyenaSDK: HyenaPart Exception: ${e.stackTraceToString()}")
    }
}
