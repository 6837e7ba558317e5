package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;

/**
 * Base of the sensors (heart rate, speed and cadence, power, tyre pressure...). A sensor needs no
 * data listener unless it reports more than its data manager sends on.
 */
public abstract class BleSensorBase extends BleDeviceDataManager {

    public BleSensorBase(Context context, DeviceType deviceType) {
        super(context, deviceType, null);
    }

    public BleSensorBase(Context context, DeviceType deviceType, BleDeviceDataListener listener) {
        super(context, deviceType, listener);
    }
}
