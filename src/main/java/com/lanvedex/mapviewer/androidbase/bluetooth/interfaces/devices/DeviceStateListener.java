/*
 * Callback reporting a connection state code together with the Bluetooth device and its
 * DeviceType.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;

public interface DeviceStateListener {
    void onConnectionStateChanged(int connectionState, BluetoothDevice device, DeviceType deviceType);
}
