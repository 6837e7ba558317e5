package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth;

/**
 * Notified when the Bluetooth adapter is switched on or off, and of each adapter state.
 */
public interface BleStateListener {
    void onAdapterEnableChanged(boolean isEnable);
    void onAdapterStateChanged(int state);
}
