package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

/**
 * Notified whether the connected vehicle has a throttle.
 */
public interface LEVThrottleDataListener {
    void onThrottleAvailable(BluetoothDevice device, boolean available);
}
