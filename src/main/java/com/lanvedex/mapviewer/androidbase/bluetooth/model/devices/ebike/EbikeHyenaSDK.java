/*
 * BleLEVBase device that uses a HyenaSDKDataManager and takes its connection state from the shared
 * HyenaSDKManager.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.HyenaSDKDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.HyenaSDKManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase;

public class EbikeHyenaSDK extends BleLEVBase {

    public EbikeHyenaSDK(Context context, DeviceType deviceType, BleDeviceDataListener listener) {
        super(context, deviceType, listener);
    }

    @Override
    public DataManagerBase initDataManager() {
        return new HyenaSDKDataManager();
    }

    @Override
    public boolean isDeviceConnected() {
        return HyenaSDKManager.INSTANCE.isDeviceConnected();
    }
}
