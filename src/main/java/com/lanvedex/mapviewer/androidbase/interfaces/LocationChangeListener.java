package com.lanvedex.mapviewer.androidbase.interfaces;

import android.location.Location;

/**
 * Receives the current location with its accuracy level.
 */
public interface LocationChangeListener {
    void onLocationChanged(int accuracyLevel, Location location);
}
