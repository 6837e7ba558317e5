/*
 * Callback with no arguments, fired for a no-bike-found event.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth;

public interface NoBikeFoundListener {
    public void onNoBikeFoundEvent();
}
