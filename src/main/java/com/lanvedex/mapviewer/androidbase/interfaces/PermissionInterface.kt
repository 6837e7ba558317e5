package com.lanvedex.mapviewer.androidbase.interfaces

// Define the PermissionInterface for handling device permissions
interface PermissionInterface {
    // Method to handle Bluetooth permissions being granted
    fun blePermissionsGranted()

    // Method to handle storage permission being handled, indicating whether it was granted
    fun storagePermissionHandled(granted: Boolean)

    // Method to handle location permission being granted, indicating whether only approximate location was granted
    fun locationPermissionGranted(onlyCoarseLocation: Boolean)

    // Method to handle notification permission being handled, indicating whether it was granted
    fun notificationPermissionGranted(granted: Boolean)
}
