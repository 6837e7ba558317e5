package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the identity of the connected e-bike: its identifier, its discovered type and RHA changes.
 */
public interface LEVBaseDataListener {
    void onDeviceIdentifierReceived(BluetoothDevice device, String deviceIdentifier);
    void onDeviceTypeDiscovered(BluetoothDevice device);
    void onRHAChanged(BluetoothDevice device);
}
