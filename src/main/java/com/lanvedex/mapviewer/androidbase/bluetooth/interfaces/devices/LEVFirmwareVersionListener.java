package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

/**
 * Receives the firmware version of the connected e-bike.
 */
public interface LEVFirmwareVersionListener {
    void onFirmwareVersion(String firmwareVersion);
}
