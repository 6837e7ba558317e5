package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike;

import android.content.Context;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.PassiveDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase;

/**
 * Conti e-bike. The family is not enabled in BTSettings and its protocol is not carried by this
 * app, so it has a PassiveDataManager.
 */
public class EbikeConti extends BleLEVBase {

    public EbikeConti(Context context, DeviceType deviceType, BleDeviceDataListener listener) {
        super(context, deviceType, listener);
    }

    @Override
    public DataManagerBase initDataManager() {
        return new PassiveDataManager();
    }
}
