package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.dfu;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DfuEvent;

/**
 * Receives the events of a Nordic DFU process for a device, and its end.
 */
public interface DfuEventListener {
    void onNewDfuEvent(DfuEvent dfuEvent, String macAddress);
    void onProcessFinished(String macAddress);
}
