package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

/**
 * Notified of the connection state of a bike driven by an external SDK, by MAC address.
 */
public interface DeviceModifiedStateListener {
    void onExternalSDKModifiedConnectionStateChanged(String macAddress, int connectionState);
}
