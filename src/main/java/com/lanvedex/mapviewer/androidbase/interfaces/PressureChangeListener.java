package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Receives the values of the air pressure sensor.
 */
public interface PressureChangeListener {
    void onPressureValueChanged(float pressure);
}
