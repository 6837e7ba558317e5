package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

/**
 * Notified when the data flow from the connected devices changes.
 */
public interface DataFlowStateListener {
    void onDataFlowStateChanged();
}
