/*
 * Each touch event goes through onTouchEvent to three detectors in a fixed order. Their callbacks
 * turn recognised gestures into calls on the engine handler, then tell the registered listeners.
 * The scale detector runs before the platform gesture detector, so the shared mIsScaling flag (set
 * when a pinch begins, cleared when it ends) is already current when onScroll reads it for the
 * same event. The gesture checks read MapGestureSettings at the moment of the gesture, so a
 * settings change applies from the next event on.
 */
package com.lanvedex.mapviewer.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the touches on the map view into map moves, pinch and double tap zooms, two finger
 * rotations and clicks. The map itself is moved through the GestureHandlerInterface; the
 * listeners are told afterwards. MapGestureSettings switches each kind of gesture off.
 */
public class MapGestureDetector {

    /**
     * The map engine side of the gestures. Offsets and positions are screen pixels.
     */
    public interface GestureHandlerInterface {
        /**
         * onScroll passes the current touch position as the first pair and the scroll distance
         * since the previous scroll event as the second, both cut to whole pixels.
         */
        void move(int sx, int sy, int fx, int fy);

        /**
         * Called with the angle from the rotation detector, around its pivot point cut to whole
         * pixels.
         */
        void rotate(double angle, int px, int py);

        void pitch(float percent);

        float getPitch();

        /**
         * A factor above 1 zooms in and below 1 zooms out, around the given pixel; a double tap
         * passes 2 around the tapped point.
         */
        boolean zoom(float scaleFactor, int px, int py);

        double getZoomLevel();

        void setZoomLevel(double zoomLevel, int px, int py);

        /**
         * Called on every first-finger down and from cancelAnimators, so a new touch stops any
         * engine transition still running.
         */
        void cancelTransition();
    }

    public interface OnZoomListener {
        /**
         * Both flags come from the scale factor: 2 gives (true, false), 0.8 gives (false, true),
         * and exactly 1 gives (false, false).
         */
        void onZoom(boolean zoomIn, boolean zoomOut);

        /**
         * Comes after the last onScale of a pinch, and straight after the single onZoom of a
         * double tap.
         */
        void onZoomFinished();
    }

    public interface OnRotateListener {
        void onRotate();
    }

    public interface OnClickListener {
        void onClick(PointF point);
    }

    public interface OnLongTapListener {
        void onLongTap(PointF point);
    }

    public interface OnDownListener {
        void onDown();
    }

    /**
     * A double tap zooms in by this factor around the tapped point.
     */
    private static final float DOUBLE_TAP_ZOOM_FACTOR = 2f;

    private final MapGestureSettings mMapGestureSettings;
    private final GestureHandlerInterface mGestureHandler;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private final RotationGestureDetector mRotationGestureDetector;
    /**
     * Copy-on-write lists let a listener add or remove listeners while being notified, since each
     * loop walks a snapshot; addIfAbsent keeps a listener registered twice from being called
     * twice.
     */
    private final CopyOnWriteArrayList<OnZoomListener> mOnZoomListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnRotateListener> mOnRotateListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnClickListener> mOnClickListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnLongTapListener> mOnLongTapListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnDownListener> mOnDownListeners = new CopyOnWriteArrayList<>();
    /**
     * True only between an accepted onScaleBegin and onScaleEnd; while it is set, onScroll does
     * not move the map.
     */
    private boolean mIsScaling;

    public MapGestureDetector(Context context, MapGestureSettings mapGestureSettings, GestureHandlerInterface gestureHandler) {
        mMapGestureSettings = mapGestureSettings;
        mGestureHandler = gestureHandler;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The transition is stopped before the listeners hear of the down, so they see the
                // map at rest.
                mGestureHandler.cancelTransition();
                for (OnDownListener listener : mOnDownListeners) {
                    listener.onDown();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                PointF point = new PointF(e.getX(), e.getY());
                for (OnLongTapListener listener : mOnLongTapListeners) {
                    listener.onLongTap(point);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers pinch, the focus movement is not a map move.
                if (!mMapGestureSettings.isMoveGesturesEnabled() || mIsScaling) {
                    return false;
                }
                // The platform gives each distance as previous minus current position, so a finger
                // moving right gives a negative distanceX; the cast drops fractions, e.g. 3.7
                // becomes 3.
                mGestureHandler.move((int) e2.getX(), (int) e2.getY(), (int) distanceX, (int) distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                PointF point = new PointF(e.getX(), e.getY());
                for (OnClickListener listener : mOnClickListeners) {
                    listener.onClick(point);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mMapGestureSettings.isZoomGesturesEnabled()) {
                    return false;
                }
                // Listeners get one onZoom(true, false) followed at once by onZoomFinished, just
                // as at the end of a pinch.
                mGestureHandler.zoom(DOUBLE_TAP_ZOOM_FACTOR, (int) e.getX(), (int) e.getY());
                notifyZoom(DOUBLE_TAP_ZOOM_FACTOR);
                notifyZoomFinished();
                return true;
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning false makes the scale detector ignore the rest of this pinch, and
                // mIsScaling stays false, so the fingers keep moving the map instead.
                mIsScaling = mMapGestureSettings.isZoomGesturesEnabled();
                return mIsScaling;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so steps multiply: 1.1 and
                // then 1.1 zoom by 1.21 in all.
                float scaleFactor = detector.getScaleFactor();
                mGestureHandler.zoom(scaleFactor, (int) detector.getFocusX(), (int) detector.getFocusY());
                notifyZoom(scaleFactor);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Cleared before the listeners are told, so a move right after the pinch is no
                // longer blocked.
                mIsScaling = false;
                notifyZoomFinished();
            }
        });
        mRotationGestureDetector = new RotationGestureDetector(new RotationGestureDetector.RotationListener() {
            @Override
            public void onRotate(double pangle, double angle, PointF platePoint) {
                mGestureHandler.rotate(angle, (int) platePoint.x, (int) platePoint.y);
                for (OnRotateListener listener : mOnRotateListeners) {
                    listener.onRotate();
                }
            }

            @Override
            public void onRotateEnd() {
            }

            @Override
            public boolean allowRotate() {
                // Read on each call, so switching rotation off applies to the next check of a
                // running gesture too.
                return mMapGestureSettings.isRotateGesturesEnabled();
            }
        });
    }

    public MapGestureSettings getMapGestureSettings() {
        return mMapGestureSettings;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The order matters: the scale detector must see the event before the gesture detector,
        // which reads mIsScaling in onScroll. Returning true keeps the view receiving the rest of
        // the touch stream.
        mRotationGestureDetector.onTouchEvent(event);
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Stops a running rotation fling and the engine's own transition.
     */
    public void cancelAnimators() {
        mRotationGestureDetector.cancelFling();
        mGestureHandler.cancelTransition();
    }

    public void addOnZoomListener(OnZoomListener listener) {
        mOnZoomListeners.addIfAbsent(listener);
    }

    public void addOnRotateListener(OnRotateListener listener) {
        mOnRotateListeners.addIfAbsent(listener);
    }

    public void addOnClickListener(OnClickListener listener) {
        mOnClickListeners.addIfAbsent(listener);
    }

    public void removeOnClickListener(OnClickListener listener) {
        mOnClickListeners.remove(listener);
    }

    public void addOnLongTapListener(OnLongTapListener listener) {
        mOnLongTapListeners.addIfAbsent(listener);
    }

    public void removeOnLongTapListener(OnLongTapListener listener) {
        mOnLongTapListeners.remove(listener);
    }

    public void addOnDownListener(OnDownListener listener) {
        mOnDownListeners.addIfAbsent(listener);
    }

    public void removeOnDownListener(OnDownListener listener) {
        mOnDownListeners.remove(listener);
    }

    private void notifyZoom(float scaleFactor) {
        for (OnZoomListener listener : mOnZoomListeners) {
            listener.onZoom(scaleFactor > 1f, scaleFactor < 1f);
        }
    }

    private void notifyZoomFinished() {
        for (OnZoomListener listener : mOnZoomListeners) {
            listener.onZoomFinished();
        }
    }
}
