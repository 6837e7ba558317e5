/*
 * Ties the Bafang e-bike to its protocol handler by returning a new BafangDataManager from
 * initDataManager; everything else about the device comes from BleLEVBase.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike;

import android.content.Context;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.BafangDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase;

/**
 * Bafang e-bike on its own GATT protocol, read and controlled by a BafangDataManager.
 */
public class EbikeBafang extends BleLEVBase {

    public EbikeBafang(Context context, DeviceType deviceType, BleDeviceDataListener listener) {
        super(context, deviceType, listener);
    }

    /**
     * Each call builds a fresh manager, so two device instances never share one.
     */
    @Override
    public DataManagerBase initDataManager() {
        return new BafangDataManager();
    }
}
