package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Asked to start or stop the animated fade of the map view.
 */
public interface MapViewAnimatedFadeListener {
    void startAnimatedFadeOnMapView(boolean startAnimated);
}
