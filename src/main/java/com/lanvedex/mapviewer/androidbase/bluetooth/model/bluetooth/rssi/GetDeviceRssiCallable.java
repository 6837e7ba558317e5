package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.rssi;

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Reads, on the service's device executor, the device's signal strength: DEVICE_NO_RSSI when it
 * has none or the last one has expired.
 */
public class GetDeviceRssiCallable implements Callable<Integer> {
    private final String mMacAddress;
    private final Map<String, DeviceRssiModel> mDeviceRssiMap;

    public GetDeviceRssiCallable(String macAddress, Map<String, DeviceRssiModel> deviceRssiMap) {
        mMacAddress = macAddress;
        mDeviceRssiMap = deviceRssiMap;
    }

    @Override
    public Integer call() {
        DeviceRssiModel model = mDeviceRssiMap.get(mMacAddress);
        return model != null && model.isValidRssi() ? model.getRssi() : BleHelper.DEVICE_NO_RSSI;
    }
}
