/*
 * Ties the heart rate sensor to a new HRDataManager returned by initDataManager; BleSensorBase
 * supplies the rest.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor;

import android.content.Context;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.HRDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleSensorBase;

/**
 * Heart rate sensor, read by an HRDataManager.
 */
public class SensorHR extends BleSensorBase {

    /**
     * The two-argument base constructor passes a null data listener.
     */
    public SensorHR(Context context, DeviceType deviceType) {
        super(context, deviceType);
    }

    @Override
    public DataManagerBase initDataManager() {
        return new HRDataManager();
    }
}
