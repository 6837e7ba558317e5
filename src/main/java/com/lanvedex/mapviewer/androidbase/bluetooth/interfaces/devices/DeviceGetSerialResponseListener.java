package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

/**
 * Receives the serial number that a device reported.
 */
public interface DeviceGetSerialResponseListener {
    void onGetSerialResponse(String serial);
}
