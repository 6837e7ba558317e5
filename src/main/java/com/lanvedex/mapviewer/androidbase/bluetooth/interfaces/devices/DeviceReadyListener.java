package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

/**
 * Notified once a connected device is ready for use.
 */
public interface DeviceReadyListener {
    void onDeviceReady(BluetoothDevice device);
}
