/*
 * Callback receiving the integer result code when motor tuning finishes.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface MotorTuningListener {
    void onMotorTuningSetFinis(int resultCode);
}
