package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.teasicore;

/**
 * Notified when a Teasi device's serial, and then its serial and firmware, arrived.
 */
public interface TeasiSerialStateListener {
    void onSerialArrived(String serial);
    void onSerialAndFirmwareArrived();
}
