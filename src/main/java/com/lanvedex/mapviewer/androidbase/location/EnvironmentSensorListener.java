/*
 * Watches the barometer and ambient temperature sensor when the device has them. It republishes
 * readings through LocalNotificationManager as ACTION_ENVIRONMENT_SENSOR_BROADCAST notifications,
 * each carrying one value. A change smaller than 0.1 from the last reported value is dropped, so
 * steady sensors don't flood observers. The class also observes its own action: a notification
 * holding EXTRA_LAST_PRESSURE makes it send the last reported pressure again. The mStarted flag
 * guards start and stop, so repeated calls have no further effect.
 */
package com.lanvedex.mapviewer.androidbase.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.lanvedex.mapviewer.androidbase.interfaces.LocalNotificationInterface;
import com.lanvedex.mapviewer.androidbase.manager.LocalNotificationManager;
import com.lanvedex.mapviewer.androidbase.model.LocalNotification;

public class EnvironmentSensorListener implements SensorEventListener {

    private static final String PACKAGE_NAME = EnvironmentSensorListener.class.getPackage().getName();

    /**
     * The name of the action where new environment sensor data are published to.
     */
    public static final String ACTION_ENVIRONMENT_SENSOR_BROADCAST = PACKAGE_NAME + ".broadcast";
    /**
     * This contains the current pressure as float value.
     */
    public static final String EXTRA_PRESSURE = PACKAGE_NAME + ".pressure";
    /**
     * When present in a broadcast, the last measured pressure value is published again.
     */
    public static final String EXTRA_LAST_PRESSURE = PACKAGE_NAME + ".lastPressure";
    /**
     * This contains the current temperature as float value.
     */
    public static final String EXTRA_TEMPERATURE = PACKAGE_NAME + ".temperature";

    /**
     * Float.MAX_VALUE is far from any real reading, so the first reading of each sensor always
     * passes the 0.1 threshold and is reported.
     */
    private float mLastTemperatureValue = Float.MAX_VALUE;

    private float mLastPressureValue = Float.MAX_VALUE;

    private Context mContext;

    boolean mHasTemperatureSensor = false;
    private boolean mHasBarometer = false;

    private boolean mStarted = false;

    /**
     * This observer also receives the notifications this class sends, but those never hold
     * EXTRA_LAST_PRESSURE, so they don't trigger a resend. If a resend is requested before any
     * pressure was reported, the value sent is the Float.MAX_VALUE start value.
     */
    private LocalNotificationInterface mObserver = notification -> {
        if (notification.getType().equals(ACTION_ENVIRONMENT_SENSOR_BROADCAST)) {
            // Only the key's presence as a String value matters; its content is never read.
            String lastPressure = notification.getData().getString(EXTRA_LAST_PRESSURE, null);
            if (lastPressure != null) {
                pressureValueChanged(mLastPressureValue);
            }
        }
    };

    public EnvironmentSensorListener(Context context) {
        mContext = context;
    }

    public void start() {
        if (!mStarted) {
            LocalNotificationManager.INSTANCE.addObserver(mObserver);
            SensorManager sensorMan = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            // getDefaultSensor returns null when the device lacks the sensor; that sensor is then
            // skipped and its flag stays false.
            Sensor barometer = sensorMan.getDefaultSensor(Sensor.TYPE_PRESSURE);
            if (barometer != null) {
                sensorMan.registerListener(this, barometer, SensorManager.SENSOR_DELAY_NORMAL);
                mHasBarometer = true;
            }
            Sensor temperature = sensorMan.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
            if (temperature != null) {
                mHasTemperatureSensor = true;
                sensorMan.registerListener(this, temperature, SensorManager.SENSOR_DELAY_NORMAL);
            }
            mStarted = true;
        }
    }

    public void stop() {
        if (mStarted) {
            LocalNotificationManager.INSTANCE.removeObserver(mObserver);
            SensorManager sensorMan = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            // Unregisters this listener from every sensor it was registered for, barometer and
            // temperature alike.
            sensorMan.unregisterListener(this);
            mStarted = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        //nothing to do
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_PRESSURE) {
            float pressureValue = sensorEvent.values[0];
            // The baseline moves only when a value is reported, so slow drift builds up. For
            // example, from a baseline of 1013.20, a reading of 1013.25 is skipped and 1013.32 is
            // reported and becomes the new baseline.
            if (Math.abs(pressureValue - mLastPressureValue) >= 0.1) {
                pressureValueChanged(pressureValue);
                mLastPressureValue = pressureValue;
            }
        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
            float temperature = sensorEvent.values[0];
            //report if temperature changed by at least 0.1 degree
            if (Math.abs(temperature - mLastTemperatureValue) >= 0.1) {
                temperatureValueChanged(temperature);
                mLastTemperatureValue = temperature;
            }
        }
    }

    private void temperatureValueChanged(float temperature) {
        // Each notification gets its own Bundle with only one extra, so receivers tell pressure
        // and temperature apart by which key is present.
        LocalNotification notification = new LocalNotification(ACTION_ENVIRONMENT_SENSOR_BROADCAST, new Bundle());
        notification.getData().putFloat(EXTRA_TEMPERATURE, temperature);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    private void pressureValueChanged(float pressureValue) {
        LocalNotification notification = new LocalNotification(ACTION_ENVIRONMENT_SENSOR_BROADCAST, new Bundle());
        notification.getData().putFloat(EXTRA_PRESSURE, pressureValue);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }
}
