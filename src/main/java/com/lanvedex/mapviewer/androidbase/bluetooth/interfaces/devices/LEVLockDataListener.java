package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the lock state of the connected e-bike and whether it can be locked.
 */
public interface LEVLockDataListener {
    void onLockStatusChanged(BluetoothDevice device, boolean isLocked);
    void onLockAvailable(BluetoothDevice device, boolean available);
}
