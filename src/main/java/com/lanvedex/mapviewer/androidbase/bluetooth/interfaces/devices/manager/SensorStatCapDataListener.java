package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the decoded values of a tyre pressure sensor.
 */
public interface SensorStatCapDataListener extends BleDeviceDataListener {
    void onStatCapData(BluetoothDevice device, float pressure, int temperature, int batteryPercent, long lastTimeStamp);
}
