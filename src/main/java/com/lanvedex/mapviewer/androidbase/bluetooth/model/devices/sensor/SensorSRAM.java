/*
 * Sensor backed by an SRAMDataManager, which is handed the scan-result info and discovered device
 * when the sensor is built.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.SRAMDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleSensorBase;

public class SensorSRAM extends BleSensorBase {

    /**
     * Holds the same object that initDataManager returns, typed as SRAMDataManager so its own
     * methods can be called without a cast.
     */
    private SRAMDataManager mSRAMDataManager;

    public SensorSRAM(Context context, DeviceType deviceType, String info, ExtendedBluetoothDevice bluetoothDevice) {
        super(context, deviceType);
        // Works only if initDataManager has already assigned the field; the field has no
        // initializer, so a value assigned during the super constructor is kept.
        mSRAMDataManager.setScanResultInfo(info, bluetoothDevice);
    }

    @Override
    public DataManagerBase initDataManager() {
        mSRAMDataManager = new SRAMDataManager();
        return mSRAMDataManager;
    }
}
