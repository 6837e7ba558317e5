/*
 * Adapts gesture callbacks to the shared GTMapViewer instance. Each screen coordinate or offset is
 * multiplied by the frame's resize factor before it reaches the engine, and every change is
 * followed by drawFrame so the view shows the new map state. Pitch is not handled: setting it does
 * nothing and reading it gives a fixed 1.
 */
package com.lanvedex.mapviewer.gesture;

import android.util.Log;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.view.MapFrameBase;

public class MapGestureInterface implements MapGestureDetector.GestureHandlerInterface {
    private MapFrameBase.MapFrameInterface mMapFrameInterface;
    private GTMapViewer mEngine;

    public MapGestureInterface(MapFrameBase.MapFrameInterface   mapFrameInterface) {
        mEngine = GTMapViewer.getInstance();
        mMapFrameInterface = mapFrameInterface;
    }

    /**
     * Offsets are negated before scaling: with a resize factor of 2, a finger move of (10, -5)
     * becomes an engine move of (-20, 10).
     */
    @Override
    public void move(int sx, int sy, int fx, int fy) {
        Log.d("MAP_GESTURE", String.format("Move: x: %d , y: %d", fx, fy));

            // move
            mEngine.move((int) (-fx * mMapFrameInterface.getResizeFactor()), (int) (-fy * mMapFrameInterface.getResizeFactor()));

            // draw
            mMapFrameInterface.drawFrame();

    }

    @Override
    public void rotate(double angle, int px, int py) {
        Log.d("MAP_GESTURE", String.format("rotate: angle: %f , x: %d , y: %d", angle, px, py));

            // rotate
            mEngine.rotateMap(angle, (int) (px * mMapFrameInterface.getResizeFactor()), (int)(py * mMapFrameInterface.getResizeFactor()));
            // rotateFinish runs right after each rotateMap step, not only when the gesture ends.
            mEngine.rotateFinish();

            // draw
            mMapFrameInterface.drawFrame();

    }

    @Override
    public void pitch(float percent) {
    }

    @Override
    public float getPitch() {
        return 1;
    }

    /**
     * The engine gets the inverse of the gesture scale, so a scaleFactor of 2 is passed as 0.5.
     * The method returns true only when zoomToPosition returns 0.
     */
    @Override
    public boolean zoom(float scaleFactor, int px, int py) {
        Log.d("MAP_GESTURE", String.format("zoom: factor: %f , x: %d , y: %d", scaleFactor, px, py));

        // zoom
        int res = mEngine.zoomToPosition(1 / scaleFactor, (int)(px * mMapFrameInterface.getResizeFactor()),
                (int)(py * mMapFrameInterface.getResizeFactor()));

        // draw
        mMapFrameInterface.drawFrame();

        return (res == 0);
    }

    @Override
    public double getZoomLevel() {
        return mEngine.getZoomLevel();
    }

    @Override
    public void setZoomLevel(double zoomLevel, int px, int py) {
        // zoom
        mEngine.setZoomLevelAbovePos(zoomLevel, (int) (px * mMapFrameInterface.getResizeFactor()),
                (int) (py * mMapFrameInterface.getResizeFactor()));

        // draw
        mMapFrameInterface.drawFrame();
    }
    /**
     * Only rotateFinish is called here; unlike the other callbacks, no frame is redrawn.
     */
    @Override
    public void cancelTransition() {
        mEngine.rotateFinish();
    }
}
