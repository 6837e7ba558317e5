package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Notified when the accuracy level of the location changes.
 */
public interface LocationAccuracyListener {
    void onAccuracyChanged(int accuracyLevel);
}
