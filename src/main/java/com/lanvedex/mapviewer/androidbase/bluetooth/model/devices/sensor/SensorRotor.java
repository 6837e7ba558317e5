/*
 * Ties the Rotor power sensor to a new RotorSensorManager returned by initDataManager;
 * BleSensorBase supplies the rest.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor;

import android.content.Context;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.RotorSensorManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleSensorBase;

/**
 * Rotor power sensor (INspider, INpower), read by a RotorSensorManager.
 */
public class SensorRotor extends BleSensorBase {

    /**
     * The two-argument base constructor passes a null data listener, so this sensor has none.
     */
    public SensorRotor(Context context, DeviceType deviceType) {
        super(context, deviceType);
    }

    @Override
    public DataManagerBase initDataManager() {
        return new RotorSensorManager();
    }
}
