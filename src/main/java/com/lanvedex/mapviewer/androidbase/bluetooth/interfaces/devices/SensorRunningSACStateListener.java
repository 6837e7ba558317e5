package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

/**
 * Notified of the calibration steps of a running speed and cadence sensor.
 */
public interface SensorRunningSACStateListener {
    void onCalibrationStepChanged(BluetoothDevice device, boolean result);
}
