package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

/**
 * Receives the serial number of the connected e-bike.
 */
public interface LEVSerialListener {
    void onSerial(String serial);
}
