package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

/**
 * Notified of the steps of a firmware update that the engine runs.
 */
public interface FirmwareHeaderListener {
    void onFirmwareHeaderStarted();
    void onFirmwareHeaderFailed();
    void onFirmwareUpdateSuccess();
    void onFirmwareUpdateAlive();
}
