package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;

/**
 * Notified of the state of a known (paired) device, and of its temporary state.
 */
public interface KnownDeviceStateListener {
    void onKnownDeviceStateChanged(ExtendedBluetoothDevice device, int state, String moduleNumber);
    void onKnownDeviceTemporaryStateChanged(ExtendedBluetoothDevice device, int state);
}
