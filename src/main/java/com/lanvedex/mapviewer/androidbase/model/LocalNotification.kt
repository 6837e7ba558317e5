package com.lanvedex.mapviewer.androidbase.model

import android.os.Bundle

// Data class representing a local notification
data class LocalNotification(
    // The type of the local notification
    val type: String,
    // Additional data associated with the local notification, defaulting to an empty Bundle
    val data: Bundle = Bundle()
)
