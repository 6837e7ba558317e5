/*
 * Holds one tyre sensor's settings and last readings, and is built in one of two modes by the
 * boolean constructor. The setters for settings return the instance, so a change set can be built
 * in one chain. The reading setters return nothing. Jackson reads and writes the fields directly,
 * with getter and setter detection off, so each field name is also the stored JSON key: renaming a
 * field changes that key.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import static com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper.DEVICE_NO_RSSI;

/**
 * Settings and last readings of a tyre pressure sensor. An instance made as a change set holds
 * only the fields that were set afterwards: the others stay unset (null, an empty name, -1, or
 * DEVICE_NO_RSSI for the temperature limit), which is how BleHelper.updateTirePressureSettings
 * tells them apart. It is stored with its known device as JSON, field by field.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class TirePressureSettings {
    /**
     * No mode sets this, so it stays null until setSensorId is called.
     */
    private String mSensorId;
    private String mSensorName;
    /**
     * These flags are Boolean objects, not primitives, so that null can mean "unset" in a change
     * set.
     */
    private Boolean mIsActive;
    private Boolean mIsPlacedOnFront;
    private Boolean mIsLowPressureLimitActivated;
    private Boolean mIsHighTempLimitActivated;
    private Boolean mIsLowBatteryLimitActivated;
    /**
     * Primitives cannot be null, so the limits use numeric markers for "unset" instead: -1, or
     * DEVICE_NO_RSSI for the temperature limit.
     */
    private float mPressureWarningLimit;
    private float mTemperatureWarningLimit;
    private int mLowBatteryWarningLimit;
    /**
     * The last readings have no unset marker. Both modes leave them at zero until a reading
     * arrives.
     */
    private float mLastPressure;
    private int mLastTemperature;
    private int mLastBatteryPercent;
    private long mLastSignalTimeStamp;

    /**
     * Gives the settings of a new sensor. Jackson also needs this no-argument constructor to read
     * the JSON back, so a field missing from the stored JSON keeps the default set here.
     */
    public TirePressureSettings() {
        this(false);
    }

    /**
     * @param isChangeSet true for a change set with every field unset, false for the settings of a
     *                    new sensor: active, on the front, all limits off
     */
    public TirePressureSettings(boolean isChangeSet) {
        // Example: new TirePressureSettings(true).setActive(false) has mIsActive false, every
        // other flag null, the name "" and the limits at their markers, so only the active flag
        // counts as changed.
        if (isChangeSet) {
            mSensorName = "";
            mPressureWarningLimit = -1;
            mTemperatureWarningLimit = DEVICE_NO_RSSI;
            mLowBatteryWarningLimit = -1;
        } else {
            mIsActive = true;
            mIsPlacedOnFront = true;
            mIsLowPressureLimitActivated = false;
            mIsHighTempLimitActivated = false;
            mIsLowBatteryLimitActivated = false;
        }
    }

    public String getSensorId() {
        return mSensorId;
    }

    /**
     * Returns this so that change-set setters can be chained.
     */
    public TirePressureSettings setSensorId(String sensorId) {
        mSensorId = sensorId;
        return this;
    }

    public String getSensorName() {
        return mSensorName;
    }

    public TirePressureSettings setSensorName(String sensorName) {
        mSensorName = sensorName;
        return this;
    }

    public Boolean isActive() {
        return mIsActive;
    }

    public TirePressureSettings setActive(Boolean isActive) {
        mIsActive = isActive;
        return this;
    }

    public Boolean isPlacedOnFront() {
        return mIsPlacedOnFront;
    }

    public TirePressureSettings setPlacedOnFront(Boolean isPlacedOnFront) {
        mIsPlacedOnFront = isPlacedOnFront;
        return this;
    }

    public Boolean isLowPressureLimitActivated() {
        return mIsLowPressureLimitActivated;
    }

    public TirePressureSettings setLowPressureLimitActivated(Boolean activated) {
        mIsLowPressureLimitActivated = activated;
        return this;
    }

    public Boolean isHighTempLimitActivated() {
        return mIsHighTempLimitActivated;
    }

    public TirePressureSettings setHighTempLimitActivated(Boolean activated) {
        mIsHighTempLimitActivated = activated;
        return this;
    }

    public Boolean isLowBatteryLimitActivated() {
        return mIsLowBatteryLimitActivated;
    }

    public TirePressureSettings setLowBatteryLimitActivated(Boolean activated) {
        mIsLowBatteryLimitActivated = activated;
        return this;
    }

    public float getPressureWarningLimit() {
        return mPressureWarningLimit;
    }

    public TirePressureSettings setPressureWarningLimit(float pressureWarningLimit) {
        mPressureWarningLimit = pressureWarningLimit;
        return this;
    }

    public float getTemperatureWarningLimit() {
        return mTemperatureWarningLimit;
    }

    public TirePressureSettings setTemperatureWarningLimit(float temperatureWarningLimit) {
        mTemperatureWarningLimit = temperatureWarningLimit;
        return this;
    }

    public int getLowBatteryWarningLimit() {
        return mLowBatteryWarningLimit;
    }

    public TirePressureSettings setLowBatteryWarningLimit(int lowBatteryWarningLimit) {
        mLowBatteryWarningLimit = lowBatteryWarningLimit;
        return this;
    }

    public float getLastPressure() {
        return mLastPressure;
    }

    /**
     * Returns nothing, unlike the settings setters, so it cannot be part of a setter chain.
     */
    public void setLastPressure(float lastPressure) {
        mLastPressure = lastPressure;
    }

    public int getLastTemperature() {
        return mLastTemperature;
    }

    public void setLastTemperature(int lastTemperature) {
        mLastTemperature = lastTemperature;
    }

    public int getLastBatteryPercent() {
        return mLastBatteryPercent;
    }

    public void setLastBatteryPercent(int lastBatteryPercent) {
        mLastBatteryPercent = lastBatteryPercent;
    }

    public long getLastSignalTimeStamp() {
        return mLastSignalTimeStamp;
    }

    public void setLastSignalTimeStamp(long lastSignalTimeStamp) {
        mLastSignalTimeStamp = lastSignalTimeStamp;
    }
}
