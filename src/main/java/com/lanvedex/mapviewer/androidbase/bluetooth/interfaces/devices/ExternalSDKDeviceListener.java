/*
 * Callback told when a Bluetooth device is connecting or disconnecting.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

public interface ExternalSDKDeviceListener {
    public void onDeviceConnecting(BluetoothDevice device);
    public void onDeviceDisconnecting(BluetoothDevice device);
}
