/*
 * Power-meter sensor whose data manager is a PowerSensorDataManager; its three public methods
 * forward crank and calibration requests to it.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.PowerSensorDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleSensorBase;

public class SensorPowerMeter extends BleSensorBase {

    public SensorPowerMeter(Context context, DeviceType deviceType) {
        super(context, deviceType);
    }

    @Override
    public DataManagerBase initDataManager() {
        return new PowerSensorDataManager();
    }

    public void getCrankParameters() {
        ((PowerSensorDataManager)mDataManager).getCrankParameters();
    }

    public void startCalibration() {
        ((PowerSensorDataManager)mDataManager).startCalibration();
    }

    /**
     * The length is passed through unchanged; any range check belongs to PowerSensorDataManager.
     */
    public void setCrankLength(int crankLength) {
        ((PowerSensorDataManager)mDataManager).setCrankLength(crankLength);
    }
}
