package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.rssi;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Tells, on the service's device executor, whether the device has a valid signal strength.
 */
public class IsDeviceRssiValidCallable implements Callable<Boolean> {
    private final String mMacAddress;
    private final Map<String, DeviceRssiModel> mDeviceRssiMap;

    public IsDeviceRssiValidCallable(String macAddress, Map<String, DeviceRssiModel> deviceRssiMap) {
        mMacAddress = macAddress;
        mDeviceRssiMap = deviceRssiMap;
    }

    @Override
    public Boolean call() {
        DeviceRssiModel model = mDeviceRssiMap.get(mMacAddress);
        return model != null && model.isValidRssi();
    }
}
