package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the assist level of the connected e-bike and whether it can be set by hand.
 */
public interface LEVAssistDataListener {
    void onAssistLevelChanged(BluetoothDevice device, String assistLevel, String description, int assistMode);
    void onAssistManualSetEnabled(BluetoothDevice device, boolean enabled);
    void onAssistLevelLimitReached(BluetoothDevice device, boolean isMaxReached, boolean isMinReached);
}
