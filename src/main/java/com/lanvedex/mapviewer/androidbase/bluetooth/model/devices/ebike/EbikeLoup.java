/*
 * Ties the Loup e-bike to its protocol handler by returning a new LoupDataManager from
 * initDataManager; everything else about the device comes from BleLEVBase.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike;

import android.content.Context;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.LoupDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase;

/**
 * Marquardt Loup e-bike, with its LoupDataManager.
 */
public class EbikeLoup extends BleLEVBase {

    public EbikeLoup(Context context, DeviceType deviceType, BleDeviceDataListener listener) {
        super(context, deviceType, listener);
    }

    /**
     * Each call builds a fresh manager, so two device instances never share one.
     */
    @Override
    public DataManagerBase initDataManager() {
        return new LoupDataManager();
    }
}
