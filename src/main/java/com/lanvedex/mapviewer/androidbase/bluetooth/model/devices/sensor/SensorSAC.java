/*
 * Sensor device with no data listener of its own: the two-argument BleSensorBase constructor hands
 * BleDeviceDataManager a null listener.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor;

import android.content.Context;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.SACDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleSensorBase;

/**
 * Speed and cadence sensor, read by a SACDataManager.
 */
public class SensorSAC extends BleSensorBase {

    public SensorSAC(Context context, DeviceType deviceType) {
        super(context, deviceType);
    }

    /**
     * Each call builds a new SACDataManager; this class keeps no reference to it.
     */
    @Override
    public DataManagerBase initDataManager() {
        return new SACDataManager();
    }
}
