package com.lanvedex.mapviewer.androidbase.interfaces

import com.lanvedex.mapviewer.androidbase.model.LocalNotification

// Define the LocalNotificationInterface for handling local notifications
interface LocalNotificationInterface {
    // Method to handle an occurrence of a local notification event
    fun onEvent(localNotification: LocalNotification)
}
