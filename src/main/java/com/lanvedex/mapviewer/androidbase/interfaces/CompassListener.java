package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Receives the compass direction and the calibration state from CompassHelper.
 */
public interface CompassListener {
    void onDirectionChanged(float degree);
    void calibrationNeeded();
    void calibrationFinished();
}
