package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.dfu;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the state of a Nordic DFU process: connection, errors, events and progress.
 */
public interface DfuStateListener {
    void onDfuDeviceConnectionStateChanged(BluetoothDevice device, int state);
    void onDfuError(BluetoothDevice device, int error, int errorType, String message);
    void onDfuProcessEvent(BluetoothDevice device, int event);
    void onDfuProgressChanged(BluetoothDevice device, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);
}
