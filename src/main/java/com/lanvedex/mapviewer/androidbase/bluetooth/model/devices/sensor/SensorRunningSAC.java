/*
 * Builds a RunningSACDataManager around the sensor's listener and passes the step reset and
 * calibration requests through to it. Both pass-through methods reach the manager through
 * mDataManager.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor;

import android.content.Context;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.RunningSACDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.SensorRunningSACDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleSensorBase;

/**
 * Running speed and cadence sensor (footpod). Its calibration steps go to the listener it is
 * created with, which must be a SensorRunningSACDataListener.
 */
public class SensorRunningSAC extends BleSensorBase {

    public SensorRunningSAC(Context context, DeviceType deviceType, BleDeviceDataListener listener) {
        super(context, deviceType, listener);
    }

    @Override
    public DataManagerBase initDataManager() {
        // A non-null listener of any other type makes this cast throw ClassCastException. A null
        // listener passes the cast unchanged.
        return new RunningSACDataManager((SensorRunningSACDataListener) getBleDeviceDataListener());
    }

    /**
     * Relies on mDataManager holding the RunningSACDataManager built above. Any other manager
     * there would make the cast throw.
     */
    public void resetStepCount() {
        ((RunningSACDataManager) mDataManager).resetStepCount();
    }

    public void sendCalibrationMessage(int step) {
        ((RunningSACDataManager) mDataManager).sendCalibrationMessage(step);
    }
}
