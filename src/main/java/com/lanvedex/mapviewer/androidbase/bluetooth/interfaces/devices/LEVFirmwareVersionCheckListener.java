package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

/**
 * Notified when the firmware versions of the e-bike are to be checked for updates.
 */
public interface LEVFirmwareVersionCheckListener {
    void onFWVersionCheck();
}
