package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the light state of the connected e-bike and whether it can be switched by hand.
 */
public interface LEVLightDataListener {
    void onLightStateChanged(BluetoothDevice device, int lightState);
    void onLightManualSetAvailable(BluetoothDevice device, boolean available);
}
