package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;

/**
 * Notified of the state of the temporary (not yet saved) device.
 */
public interface TemporaryDeviceStateListener {
    void onTemporaryDeviceStateChanged(int stateCode, ExtendedBluetoothDevice device);
}
