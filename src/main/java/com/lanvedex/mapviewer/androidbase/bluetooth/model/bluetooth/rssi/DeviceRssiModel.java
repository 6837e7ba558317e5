package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.rssi;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;

/**
 * The last signal strength of a device and when it was measured. A value stays valid for the
 * device type's RSSI validity time; DEVICE_NO_RSSI is never valid.
 */
public class DeviceRssiModel {
    private long mRssiUpdateTime;
    private int mRssi;
    private final DeviceType mDeviceType;

    public DeviceRssiModel(long rssiUpdateTime, int rssi, DeviceType deviceType) {
        mRssiUpdateTime = rssiUpdateTime;
        mRssi = rssi;
        mDeviceType = deviceType;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
        mRssiUpdateTime = System.currentTimeMillis();
    }

    /**
     * Milliseconds until the value expires; zero or less once it has.
     */
    public long getRemainedValidityTime() {
        return BleHelper.getInstance().getDeviceRssiValidityTime(mDeviceType) - (System.currentTimeMillis() - mRssiUpdateTime);
    }

    public boolean isValidRssi() {
        return mRssi != BleHelper.DEVICE_NO_RSSI && getRemainedValidityTime() > 0;
    }
}
