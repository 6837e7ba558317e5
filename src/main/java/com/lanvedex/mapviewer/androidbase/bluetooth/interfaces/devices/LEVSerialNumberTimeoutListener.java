package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

/**
 * Notified when the e-bike's serial number did not arrive in time.
 */
public interface LEVSerialNumberTimeoutListener {
    void onSerialNumberTimeout();
}
