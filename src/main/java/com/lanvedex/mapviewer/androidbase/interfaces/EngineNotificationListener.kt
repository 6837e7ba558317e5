/*
 * Callback contract through which implementers receive each EngineNotification.
 */
package com.lanvedex.mapviewer.androidbase.interfaces

import com.lanvedex.mapviewer.jni.EngineNotification

interface EngineNotificationListener {
    fun onEngineNotification(notification: EngineNotification)
}
