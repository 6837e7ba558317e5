/*
 * Stores one tire pressure sensor together with its per-sensor warning settings, extending
 * KnownSensor with a sensor id, a front or rear placement, and pressure, temperature and battery
 * limits, each with its own on/off flag. Every instance is built with a fixed StatCap device type,
 * whatever device it comes from. All fields have setters, so the warning settings can be edited
 * after the sensor is added.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;

// found/added sensors related data
public class KnownTirePressureSensor extends KnownSensor{

    private String mSensorId;
    private boolean mIsPlacedOnFront;
    /**
     * Each limit value is stored apart from its activation flag below, so a limit can be kept
     * while it is switched off.
     */
    private float mPressureWarningLimit;
    private float mTemperatureWarningLimit;
    private boolean mIsLowPressureLimitActivated;
    private boolean mIsHighTempLimitActivated;
    private boolean mIsLowBatteryLimitActivated;
    /**
     * The battery limit is an int, while the pressure and temperature limits are floats.
     */
    private int mLowBatteryWarningLimit;

    /**
     * Takes only the address from btDevice. The name comes from the name parameter, not from the
     * device, so a custom label can be stored. A null btDevice throws NullPointerException before
     * anything is built.
     */
    public static KnownTirePressureSensor convertBTDevice(BluetoothDevice btDevice, String name, String sensorId, boolean isPlacedOnFront,
                                                  float pressureWarningLimit, float temperatureWarningLimit,
                                                  boolean isLowPressureLimitActivated, boolean isHighTempLimitActivated,
                                                  boolean isLowBatteryLimitActivated, int lowBatteryWarningLimit ) {

            return new KnownTirePressureSensor(btDevice.getAddress(), name, sensorId, isPlacedOnFront,
                    pressureWarningLimit, temperatureWarningLimit,
                    isLowPressureLimitActivated, isHighTempLimitActivated,
                    isLowBatteryLimitActivated, lowBatteryWarningLimit);
    }


    public KnownTirePressureSensor (String address, String name, String sensorId, boolean isPlacedOnFront,
                                    float pressureWarningLimit, float temperatureWarningLimit,
                                    boolean isLowPressureLimitActivated, boolean isHighTempLimitActivated,
                                    boolean isLowBatteryLimitActivated, int lowBatteryWarningLimit) {

        // Device type is always StatCap, and the two boolean arguments are fixed, so the sensor's
        // inputs never change these inherited values.
        super(new DeviceType(DeviceTypeEnum.StatCap), address, name, false, true);

        // Limits and flags are stored as given; no range check ties a limit to its flag or to the
        // other limits.
        mSensorId = sensorId;
        mIsPlacedOnFront = isPlacedOnFront;
        mPressureWarningLimit = pressureWarningLimit;
        mTemperatureWarningLimit = temperatureWarningLimit;
        mIsLowPressureLimitActivated = isLowPressureLimitActivated;
        mIsHighTempLimitActivated = isHighTempLimitActivated;
        mIsLowBatteryLimitActivated = isLowBatteryLimitActivated;
        mLowBatteryWarningLimit = lowBatteryWarningLimit;
    }

    public String getSensorId() { return mSensorId; }

    public void setSensorId(String SensorId) { mSensorId = SensorId; }

    public boolean isPlacedOnFront() { return mIsPlacedOnFront; }

    public void setPlacedOnFront(boolean placement) { mIsPlacedOnFront = placement; }

    public float getPressureWarningLimit() { return mPressureWarningLimit; }

    public void setPressureWarningLimit(float pressureWarningLimit) { mPressureWarningLimit = pressureWarningLimit; }

    public float getTemperatureWarningLimit() { return mTemperatureWarningLimit; }

    public void setTemperatureWarningLimit(float temperatureWarningLimit) { mTemperatureWarningLimit = temperatureWarningLimit; }

    public boolean isLowPressureLimitActivated() { return mIsLowPressureLimitActivated; }

    public void setLowPressureLimitActivated(boolean isLowPressureLimitActivated) { mIsLowPressureLimitActivated = isLowPressureLimitActivated; }

    public boolean isHighTempLimitActivated() { return mIsHighTempLimitActivated; }

    public void setHighTempLimitActivated(boolean isHighTempLimitActivated) { mIsHighTempLimitActivated = isHighTempLimitActivated; }

    public int getLowBatteryWarningLimit() { return mLowBatteryWarningLimit; }

    public void setLowBatteryWarningLimit(int lowBatteryWarningValue) { mLowBatteryWarningLimit = lowBatteryWarningValue; }

    public boolean isLowBatteryLimitActivated() { return mIsLowBatteryLimitActivated; }

    public void setLowBatteryLimitActivated(boolean isLowBatteryLimitActivated) { mIsLowBatteryLimitActivated = isLowBatteryLimitActivated; }

}
