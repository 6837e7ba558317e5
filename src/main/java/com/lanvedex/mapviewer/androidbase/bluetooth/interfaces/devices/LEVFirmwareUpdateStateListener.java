/*
 * Callback reporting firmware update state, the maximum progress value and the current progress.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface LEVFirmwareUpdateStateListener {
    void onFirmwareUpdateStateChanged(int updateState);
    void onFirmwareUpdateMaxProgress(int value);
    void onFirmwareUpdateProgress(int value);
}
