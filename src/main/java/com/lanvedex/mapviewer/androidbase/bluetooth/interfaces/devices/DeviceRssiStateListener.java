package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the signal strength of a device and its state.
 */
public interface DeviceRssiStateListener {
    void onDeviceRssiStateChanged(BluetoothDevice device, int rssi, int state);
}
