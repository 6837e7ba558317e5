/*
 * Callback reporting success, or failure with an error code, when setting a device's connection
 * priority.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

public interface SetConnectionPriorityResult {
    void onConnectionPrioritySuccess(BluetoothDevice connectedDevice);
    void onConnectionPriorityFailed(BluetoothDevice connectedDevice, int error);
}
