package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the values of a tyre pressure sensor for display.
 */
public interface StatCapUIUpdateListener {
    void onStatCapDataReceivedChanged(BluetoothDevice device, float pressureValue, int temperatureValue, int batteryPercent, long lastRunTimestamp);
}
