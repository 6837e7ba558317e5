/*
 * Mutable holder that MapGestureDetector reads at each gesture, so a toggle takes effect on the
 * next touch event. The view size starts at 0 until a caller sets it.
 */
package com.lanvedex.mapviewer.gesture;

/**
 * Which map gestures are allowed, and the size of the map view they act on. Every gesture is
 * allowed at first.
 */
public class MapGestureSettings {
    private boolean mRotateGesturesEnabled = true;
    private boolean mZoomGesturesEnabled = true;
    private boolean mMoveGesturesEnabled = true;
    private boolean mTiltGesturesEnabled = true;
    /**
     * Width and height in pixels; both stay 0 until the setters are called.
     */
    private int mMapViewWidth;
    private int mMapViewHeight;

    public boolean isRotateGesturesEnabled() {
        return mRotateGesturesEnabled;
    }

    /**
     * Read by the rotation detector's allowRotate check.
     */
    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return mZoomGesturesEnabled;
    }

    /**
     * Governs both the double tap zoom and whether a pinch is accepted in onScaleBegin.
     */
    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGesturesEnabled = enabled;
    }

    public boolean isMoveGesturesEnabled() {
        return mMoveGesturesEnabled;
    }

    /**
     * When false, onScroll moves nothing; during a pinch, moves are blocked anyway.
     */
    public void setMoveGesturesEnabled(boolean enabled) {
        mMoveGesturesEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return mTiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTiltGesturesEnabled = enabled;
    }

    public int getMapViewWidth() {
        return mMapViewWidth;
    }

    public void setMapViewWidth(int mapViewWidth) {
        mMapViewWidth = mapViewWidth;
    }

    public int getMapViewHeight() {
        return mMapViewHeight;
    }

    public void setMapViewHeight(int mapViewHeight) {
        mMapViewHeight = mapViewHeight;
    }
}
