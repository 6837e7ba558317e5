/*
 * Single no-argument callback, signalled once the firmware-update-available step finishes.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

public interface FirmwareUpdateAvailableListener {
    void onFirmwareUpdateAvailableFinished();
}
