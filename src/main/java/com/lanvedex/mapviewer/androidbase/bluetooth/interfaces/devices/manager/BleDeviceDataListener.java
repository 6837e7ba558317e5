package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager;

import android.bluetooth.BluetoothDevice;

/**
 * Link from a device to its connection owner: asks it to save the device's data and reports GATT errors.
 */
public interface BleDeviceDataListener {
    void onSaveDeviceDataRequest(BluetoothDevice device);
    void onGattError(BluetoothDevice device, int errorNumber);
}
