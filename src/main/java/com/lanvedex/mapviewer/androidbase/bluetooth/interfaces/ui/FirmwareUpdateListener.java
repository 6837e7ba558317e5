package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

/**
 * Notified of the steps of a device's own firmware update.
 */
public interface FirmwareUpdateListener {
    void onFirmwareUpdatePrepareFinished();
    void onFirmwareUpdateProcessFinished();
    void onFirmwareUpdateProcessFailed();
}
