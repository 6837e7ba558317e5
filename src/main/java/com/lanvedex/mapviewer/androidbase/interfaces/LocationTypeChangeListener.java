package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Notified when the location type (disabled, network, GPS...) changes.
 */
public interface LocationTypeChangeListener {
    void onLocationTypeChanged(int newType);
}
