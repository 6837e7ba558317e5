/*
 * Hosts the engine's OpenGL map. GLSurfaceView calls the renderer methods on its own GL thread,
 * where the engine's 3D renderer is set up when the surface is created, sized when the surface
 * changes, and drawn on each frame. Rendering happens only on request: each frame asks for the
 * next while the engine reports more work and updates are enabled, and touches, drawFrame and
 * re-enabling updates each request a frame too. Lifecycle callbacks are posted back to the UI
 * thread, and the engine renderer is released on the GL thread when the view is detached.
 */
package com.lanvedex.mapviewer.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.gesture.MapGestureDetector;
import com.lanvedex.mapviewer.gesture.MapGestureInterface;
import com.lanvedex.mapviewer.gesture.MapGestureSettings;

import java.util.HashSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The map child that the engine draws with OpenGL, used instead of MapView when the engine has 3D
 * map support. The engine renders on the GL thread; frames are drawn on demand while the engine
 * says that rendering is needed.
 */
public class Map3DView extends GLSurfaceView implements MapFrameBase.MapFrameInterface, GLSurfaceView.Renderer {
    private final GTMapViewer mEngine;
    private final MapGestureDetector mMapGestureDetector;
    /**
     * Replaced in the constructor. The engine works in view pixels times this factor, and the RHA
     * drawer is given the same value.
     */
    private float mResizeFactor = 1;
    private int mWidth;
    private int mHeight;
    private boolean mUpdateEnable = true;
    /**
     * This flag is never reset, so onDrawFinished is posted only after the first frame this view
     * draws.
     */
    private boolean mFirstFrame = true;
    @Nullable
    private MapFrameBase.MapLifecycleInterface mMapLifecycleInterface;
    @NonNull
    private final HashSet<MapFrameBase.MapViewUpdateListener> mMapViewUpdateListeners = new HashSet<>();
    @Nullable
    private RHADrawer mRHADrawer;

    public Map3DView(Context context) {
        super(context);
        mEngine = GTMapViewer.getInstance();
        mResizeFactor = GTUtils.calculateMapDensity(ApplicationBase.getAppInstance().getResources());
        mMapGestureDetector = new MapGestureDetector(context, new MapGestureSettings(), new MapGestureInterface(this));
        // GLSurfaceView requires the client version to be set before setRenderer and the render
        // mode to be set after it.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mEngine.init3DMapRenderer();
        mEngine.set3DMapScaleFactor(mResizeFactor);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        // The engine gets the scaled size, so a 1080 by 1920 surface with a factor of 0.5 becomes
        // 540 by 960.
        mEngine.init((int) (width * mResizeFactor), (int) (height * mResizeFactor));
        if (mMapLifecycleInterface != null) {
            // Renderer methods run on the GL thread, and post hands the callback over to the UI
            // thread.
            post(mMapLifecycleInterface::mapResized);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mEngine.drawFrame3DMap(mHeight, mWidth);
        if (mFirstFrame && mMapLifecycleInterface != null) {
            mFirstFrame = false;
            post(mMapLifecycleInterface::onDrawFinished);
        }
        // Keeps drawing frame after frame while the engine still has work, without switching to
        // continuous mode.
        if (mUpdateEnable && mEngine.renderNeeded3DMap()) {
            requestRender();
        }
    }

    @Override
    public void onResumeCalled() {
        onResume();
    }

    @Override
    public void onPauseCalled() {
        onPause();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Queued before super.onDetachedFromWindow, which stops the GL thread, so the release runs
        // on the thread that owns the GL context.
        queueEvent(mEngine::release3DMapRenderer);
        super.onDetachedFromWindow();
    }

    @Override
    public void drawFrame() {
        requestRender();
        for (MapFrameBase.MapViewUpdateListener listener : mMapViewUpdateListeners) {
            // Assumes the parent is a MapFrameBase; a parent of any other type throws
            // ClassCastException.
            listener.onMapViewUpdated((MapFrameBase) getParent());
        }
    }

    @Override
    public void setUpdateEnable(boolean enable) {
        mUpdateEnable = enable;
        if (enable) {
            requestRender();
        }
    }

    @Override
    public float getResizeFactor() {
        return mResizeFactor;
    }

    @Override
    public MapGestureDetector getMapGestureDetector() {
        return mMapGestureDetector;
    }

    @Override
    public void setRHADrawer(RHADrawer rhaDrawer) {
        mRHADrawer = rhaDrawer;
        mRHADrawer.setResizeFactor(mResizeFactor);
    }

    @Override
    public void setMapLifeCycleInterface(MapFrameBase.MapLifecycleInterface mapLifecycleInterface) {
        mMapLifecycleInterface = mapLifecycleInterface;
    }

    @Override
    public void setMapUpdateInterface(MapFrameBase.MapViewUpdateListener updateListener) {
        mMapViewUpdateListeners.add(updateListener);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean handled = mMapGestureDetector.onTouchEvent(event);
        requestRender();
        return handled;
    }
}
