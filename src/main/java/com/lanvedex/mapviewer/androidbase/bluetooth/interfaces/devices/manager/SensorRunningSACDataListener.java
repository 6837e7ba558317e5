package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the calibration steps of a running speed and cadence sensor.
 */
public interface SensorRunningSACDataListener {
    void onCalibrationStepChanged(BluetoothDevice device, boolean calibrating);
}
