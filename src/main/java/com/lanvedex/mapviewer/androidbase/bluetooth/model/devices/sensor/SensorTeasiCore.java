package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor;

import android.content.Context;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.TeasiCoreDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleSensorBase;

/**
 * Teasi Core sensor. The family is not enabled in BTSettings and its protocol is not carried by
 * this app: its commands are taken and nothing is sent.
 */
public class SensorTeasiCore extends BleSensorBase {

    public SensorTeasiCore(Context context, DeviceType deviceType) {
        super(context, deviceType);
    }

    @Override
    public DataManagerBase initDataManager() {
        return new TeasiCoreDataManager();
    }

    public void updateNotification(int type, boolean isEnable) {
    }

    public void updatePopupNotification() {
    }

    public void updateBeeping(TeasiCoreDataManager.BeepType beepType) {
    }

    public void setDeviceToDfuMode() {
    }
}
