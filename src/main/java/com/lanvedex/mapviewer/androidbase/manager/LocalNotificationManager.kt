package com.lanvedex.mapviewer.androidbase.manager

import android.util.Log

import com.lanvedex.mapviewer.androidbase.interfaces.LocalNotificationInterface
import com.lanvedex.mapviewer.androidbase.model.LocalNotification

import java.util.concurrent.LinkedBlockingQueue

// Singleton object representing the LocalNotificationManager class
object LocalNotificationManager {
    // A thread-safe blocking queue for storing observers of local notifications
    private val observers = LinkedBlockingQueue<LocalNotificationInterface>()

    // Method to send a local notification with the given notification type
    fun sendNotification(notification: String) {
        // Uses an empty Bundle as data.
        sendNotification(LocalNotification(notification))
    }

    // Method to send a local notification represented by a LocalNotification object
    fun sendNotification(notification: LocalNotification) {
        notifyObserver(notification)
        // This is logged after the observers run, so nothing is logged if an observer throws.
        Log.d("LocalNotificationManager", "sendNotification: $notification")
    }

    // Synchronized method to notify all registered observers about a local notification
    @Synchronized
    private fun notifyObserver(notification: LocalNotification) {
        // Callbacks run while the object lock is held. An observer may add or remove observers on
        // the same thread because the lock is reentrant, while other threads wait until every
        // observer has run.
        observers.forEach {
            it.onEvent(notification)
        }
    }

    // Synchronized method to add an observer to the list of registered observers
    @Synchronized
    fun addObserver(observer: LocalNotificationInterface) {
        // A repeated registration is ignored, so each observer gets a notification once.
        if (observers.contains(observer).not()) {
            observers.add(observer)
        }
    }

    // Synchronized method to remove an observer from the list of registered observers
    @Synchronized
    fun removeObserver(observer: LocalNotificationInterface) {
        if (observers.contains(observer))
            observers.remove(observer)
    }
}
