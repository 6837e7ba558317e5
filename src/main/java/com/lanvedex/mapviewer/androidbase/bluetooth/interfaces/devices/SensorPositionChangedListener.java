/*
 * Callback giving a device ID, whether it is on-body, and its name.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface SensorPositionChangedListener {
    void onNewSensorPosition(long deviceId, boolean isOnBody, String deviceName);
}
