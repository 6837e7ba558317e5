/*
 * Callback receiving each newly added KnownDevice.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;

public interface NewKnownDeviceListener {
    void onNewKnownDevice(KnownDevice newKnownDevice);
}
