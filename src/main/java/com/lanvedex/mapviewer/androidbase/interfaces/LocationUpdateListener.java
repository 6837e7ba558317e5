package com.lanvedex.mapviewer.androidbase.interfaces;

import android.location.Location;

/**
 * Receives each location that the location service delivers.
 */
public interface LocationUpdateListener {
    void onLocationChange(Location location);
}
