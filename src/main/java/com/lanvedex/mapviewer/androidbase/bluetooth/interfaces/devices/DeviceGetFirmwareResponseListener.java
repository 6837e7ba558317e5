package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

/**
 * Receives the firmware version that a device reported.
 */
public interface DeviceGetFirmwareResponseListener {
    void onGetFirmwareResponse(String firmware);
}
