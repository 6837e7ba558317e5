/*
 * Callback through which an implementer is asked to update the map view.
 */
package com.lanvedex.mapviewer.androidbase.interfaces;

public interface RequestMapViewUpdateListener {

    public void requestMapViewUpdate();
}
