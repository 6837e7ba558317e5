package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike;

import android.content.Context;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.PassiveDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BafangSDKManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase;

/**
 * E-bike driven by the Bafang SDK service: the SDK holds the link and BafangSDKManager hands its
 * values on, so the device reads nothing itself and is connected when the SDK says so.
 */
public class EbikeBafangSDK extends BleLEVBase {

    public EbikeBafangSDK(Context context, DeviceType deviceType, BleDeviceDataListener listener) {
        super(context, deviceType, listener);
    }

    @Override
    public DataManagerBase initDataManager() {
        return new PassiveDataManager();
    }

    @Override
    public boolean isDeviceConnected() {
        return BafangSDKManager.INSTANCE.isDeviceConnected();
    }
}
