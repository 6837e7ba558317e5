package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

/**
 * Notified when the e-bike connects or disconnects, and of its modified (external SDK) connection state.
 */
public interface LEVConnectionListener {
    void onConnectedChanged(boolean connected);
    void onModifiedConnectionStateChanged(int modifiedState);
}
