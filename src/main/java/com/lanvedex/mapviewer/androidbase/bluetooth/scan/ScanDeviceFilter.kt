/*
 * Filters scan results by device type, with an optional MAC address and UUID.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.scan

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType

data class ScanDeviceFilter (
    val deviceType: DeviceType,
    val macAddress: String? = null,
    val uuid: String? = null
) {
    /**
     * Case-sensitive; when macAddress is null this returns false for any mac.
     */
    fun macAddressIsEqual(mac: String): Boolean {
        return macAddress.equals(mac, ignoreCase = false)
    }
}
