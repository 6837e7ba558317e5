package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the motor power of the connected e-bike and whether it reports one.
 */
public interface LEVPowerDataListener {
    void onEPowerChanged(BluetoothDevice device, int ePower);
    void onEPowerAvailable(BluetoothDevice device, boolean available);
}
