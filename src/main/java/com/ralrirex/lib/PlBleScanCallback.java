package com.ralrirex.lib;

import android.bluetooth.BluetoothDevice;

// Scan results of PlBleService.scanDevices, registered with registerBleScanCallback.
public interface PlBleScanCallback {
    void onDeviceFound(BluetoothDevice device, byte[] scanRecord, int rssi);
}
