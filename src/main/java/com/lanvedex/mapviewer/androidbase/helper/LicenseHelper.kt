/*
 * Returns the bike serial from the profile settings whose BikeId equals the given MAC address. The
 * search runs only when the account solution is in use, and an empty string comes back otherwise
 * or when no profile matches.
 */
package com.lanvedex.mapviewer.androidbase.helper

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase

object LicenseHelper {

    fun getRegisteredBikeSerial(macAddress: String): String {
        val settingProfile = "Profiles.Items"

        if (ApplicationBase.getAppInstance().useAccountSolution()) {
            val profileCount = GTMapViewer.getInstance().getSettingCount(settingProfile)

            for (i in 0 until profileCount) {
                // Setting indices are 1-based
                val key = String.format("$settingProfile[ %d ].BikeId", i + 1)
                // For i = 0 the key reads Profiles.Items[ 1 ].BikeId, and the first matching
                // profile wins.
                val value = GTMapViewer.getInstance().getSetting(key)
                if (value == macAddress) {
                    return GTMapViewer.getInstance()
                        .getSetting(String.format("$settingProfile[ %d ].BikeSerial", i + 1))
                }
            }
        }

        return ""
    }

}
