/*
 * Relays barometric pressure readings from environment-sensor notifications to registered
 * listeners. start subscribes an observer to the local notification manager, and stop removes it.
 * Each notification that carries a pressure float is passed to GTMapViewer on the delivering
 * thread and then dispatched to the listeners on the main thread. Adding or removing a listener
 * and copying the set for dispatch all share this object's lock.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.interfaces.LocalNotificationInterface;
import com.lanvedex.mapviewer.androidbase.interfaces.PressureChangeListener;
import com.lanvedex.mapviewer.androidbase.location.EnvironmentSensorListener;
import com.lanvedex.mapviewer.androidbase.manager.LocalNotificationManager;
import com.lanvedex.mapviewer.androidbase.model.LocalNotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Helper for pressure sensor values
 */
public class PressureSensorHelper {

    private static PressureSensorHelper mInstance;

    private boolean mRegistered = false;
    /**
     * A HashSet, so duplicates would be ignored even without the contains checks; it is guarded by
     * this object's monitor.
     */
    private Collection<PressureChangeListener> mPressureChangeListeners = new HashSet<>();

    /**
     * Bound to the main looper, so onPressureValueChanged always runs on the UI thread, whichever
     * thread delivered the notification.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Check whether the device has a pressure sensor
     *
     * @param context context
     * @return true if pressure value will be available
     */
    public boolean hasBarometer(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Only checks whether the system reports a default pressure sensor; nothing is registered
        // or started here.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get Pressure sensor helper singleton
     *
     * @return pressure sensor helper
     */
    public static PressureSensorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PressureSensorHelper();
        }
        return mInstance;
    }

    /**
     * Start observing of notification from environment listener
     */
    public void start() {
        // mRegistered makes start and stop idempotent, so repeated calls add or remove the
        // observer only once.
        if (!mRegistered) {
            LocalNotificationManager.INSTANCE.addObserver(mObserver);
            mRegistered = true;
        }
    }

    /**
     * Stop observing of notification from environment listener
     */
    public void stop() {
        if (mRegistered) {
            LocalNotificationManager.INSTANCE.removeObserver(mObserver);
            mRegistered = false;
        }
    }

    public void resendLastPressure() {
        // Sends an environment-sensor notification through the same manager, with the
        // last-pressure key set in its bundle.
        LocalNotification notification = new LocalNotification(EnvironmentSensorListener.ACTION_ENVIRONMENT_SENSOR_BROADCAST, new Bundle());
        notification.getData().putString(EnvironmentSensorListener.EXTRA_LAST_PRESSURE, "");
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    /**
     * Add pressure change listener
     *
     * @param pressureChangeListener {@link PressureChangeListener}
     */
    public synchronized void addPressureChangeListener(PressureChangeListener pressureChangeListener) {
        if (!mPressureChangeListeners.contains(pressureChangeListener)) {
            mPressureChangeListeners.add(pressureChangeListener);
        }
    }

    /**
     * Remove pressure change listener
     *
     * @param pressureChangeListener {@link PressureChangeListener}
     */
    public synchronized void removePressureChangeListener(PressureChangeListener pressureChangeListener) {
        if (mPressureChangeListeners.contains(pressureChangeListener)) {
            mPressureChangeListeners.remove(pressureChangeListener);
        }
    }

    /**
     * Notify listeners for pressure value
     *
     * @param pressure pressure value
     */
    private synchronized void notifyPressureChangeListeners(float pressure) {
        // GTMapViewer is updated at once on the calling thread, while listeners receive the value
        // later on the main thread.
        GTMapViewer.getInstance().updatePressureValue(pressure);
        mHandler.post(() -> {
            Collection<PressureChangeListener> listeners;
            synchronized (PressureSensorHelper.this) {
                // The copy is taken under the lock, so listeners added or removed during dispatch
                // do not disturb the loop.
                listeners = new ArrayList<>(mPressureChangeListeners);
            }
            for (PressureChangeListener pressureChangeListener : listeners) {
                pressureChangeListener.onPressureValueChanged(pressure);
            }
        });
    }

    /**
     * Environment sensor listener
     */
    private LocalNotificationInterface mObserver = notification -> {
        if (notification.getType().equals(EnvironmentSensorListener.ACTION_ENVIRONMENT_SENSOR_BROADCAST)) {
            // Float.MAX_VALUE is the default when the bundle holds no pressure float, so
            // notifications of this type without one are skipped.
            float pressure = notification.getData().getFloat(EnvironmentSensorListener.EXTRA_PRESSURE, Float.MAX_VALUE);
            if (pressure != Float.MAX_VALUE) {
                notifyPressureChangeListeners(pressure);
            }
        }
    };
}
