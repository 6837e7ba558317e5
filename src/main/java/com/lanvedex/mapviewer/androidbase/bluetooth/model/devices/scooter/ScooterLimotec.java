/*
 * Ties the Limotec scooter to a new LimotecDataManager returned by initDataManager; BleLEVBase
 * supplies the rest.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.scooter;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.scooter.LimotecDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase;

/**
 * Limotec scooter, read and controlled by a LimotecDataManager.
 */
public class ScooterLimotec extends BleLEVBase {

    /**
     * Passes null as the data listener, so no listener can be attached when the device is created.
     */
    public ScooterLimotec(Context context, DeviceType deviceType) {
        super(context, deviceType, null);
    }

    @Override
    public DataManagerBase initDataManager() {
        return new LimotecDataManager();
    }
}
