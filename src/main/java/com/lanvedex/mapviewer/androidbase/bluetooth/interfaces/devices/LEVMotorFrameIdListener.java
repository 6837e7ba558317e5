/*
 * Callback delivering a motor frame ID as a string.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface LEVMotorFrameIdListener {
    void onMotorFrameIDArrived(String frameId);
}
