/*
 * Shows the map as an image view: the engine renders into a direct byte buffer sized for a bitmap
 * that can be smaller than the view by the resize factor. Each onDraw copies that buffer into the
 * view's bitmap. A size change re-initialises the engine and recreates the bitmap and buffer, so
 * no map frame is drawn before the first non-empty onSizeChanged. Flag bits returned by the engine
 * decide whether more frames are posted and when the lifecycle listener hears of a resize or of
 * the first finished draw. Touches go to the gesture detector, every invalidate also notifies the
 * registered update listeners, and a helper singleton can request redraws or start an alpha fade.
 */
package com.lanvedex.mapviewer.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.helper.MapViewHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.MapViewAnimatedFadeListener;
import com.lanvedex.mapviewer.androidbase.interfaces.RequestMapViewUpdateListener;
import com.lanvedex.mapviewer.gesture.MapGestureDetector;
import com.lanvedex.mapviewer.gesture.MapGestureInterface;
import com.lanvedex.mapviewer.gesture.MapGestureSettings;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashSet;

/**
 * Normal MapView, displaying the {@link GTMapViewer} for the application
 */
@SuppressLint("ViewConstructor")
public class MapView extends AppCompatImageView implements MapFrameBase.MapFrameInterface,
        MapViewAnimatedFadeListener, RequestMapViewUpdateListener {
    /**
     * In this class ZOOM_IN_FACTOR_BUTTON is used only as the alpha value that
     * startAnimatedFadeOnMapView fades to and from.
     */
    public final static float ZOOM_IN_FACTOR_BUTTON = 0.5f;
    public final static float ZOOM_OUT_FACTOR_BUTTON = 2.0f;

    /**
     * Scale from view pixels to engine pixels; it stays 1 in edit mode or when allowDownScale
     * returns false.
     */
    protected float mResizeFactor = 1;
    /**
     * Direct buffer the engine writes into; it is null until the first non-empty size change, and
     * onDraw draws no map while it is null.
     */
    private Buffer mBuffer;
    private GTMapViewer mEngine;

    /**
     * Engine bitmap size, set in onSizeChanged as the view size times mResizeFactor, truncated
     * toward zero.
     */
    private int mEngineMapWidth;
    private int mEngineMapHeight;

    @NonNull
    private MapGestureDetector mMapGestureDetector;

    /**
     * Counts drawn frames so the first-draw notification can fire by the seventh frame even if the
     * engine still asks for more.
     */
    private long mFrameCount = 0;
    /**
     * Stays true until onDrawFinished has been delivered once; while true, setUpdateEnable treats
     * every call as a change.
     */
    private boolean mFirstStart = true;

    @Nullable
    private MapFrameBase.MapLifecycleInterface mMapLifecycleInterface = null;

    private boolean mUpdateEnable = true;

    /**
     * Held in a set, so a listener added twice is still notified once per invalidate.
     */
    @NonNull
    private HashSet<MapFrameBase.MapViewUpdateListener> mMapViewUpdateListeners = new HashSet<>();

    @Nullable
    protected RHADrawer mRHADrawer = null;

    @Nullable
    protected GPSCursorDrawer mGPSCursorDrawer = null;

    public MapView(@NonNull Context context) {
        super(context);
        this.initView(context);
        // Registration is repeated in onAttachedToWindow and undone in onDetachedFromWindow.
        MapViewHelper.getInstance().addMapViewAnimatedFadeListener(this);
        MapViewHelper.getInstance().addRequestMapViewUpdateListener(this);
    }

    @Override
    public void drawFrame() {
        this.invalidate();
    }

    @Override
    public void onPauseCalled() {
        // currently nothing to do here
    }

    @Override
    public void onResumeCalled() {
        // currently nothing to do here
    }

    @Override
    public void setMapLifeCycleInterface(@Nullable MapFrameBase.MapLifecycleInterface mapLifeCycleInterface) {
        this.mMapLifecycleInterface = mapLifeCycleInterface;
        // A listener set after the first finished draw is told at once, because onDraw reports it
        // only while mFirstStart is true.
        if (!mFirstStart & mapLifeCycleInterface != null) {
            mapLifeCycleInterface.onDrawFinished();
        }
    }

    @Override
    public void setMapUpdateInterface(@NonNull MapFrameBase.MapViewUpdateListener mapUpdateInterface) {
        this.mMapViewUpdateListeners.add(mapUpdateInterface);
    }

    @Override
    @NonNull
    public MapGestureDetector getMapGestureDetector() {
        return mMapGestureDetector;
    }

    @Override
    public float getResizeFactor() {
        return mResizeFactor;
    }

    private void initView(@NonNull Context context) {
        // In the layout editor no engine or gesture detector is created, and sizeChanged skips its
        // work as well.
        if (!this.isInEditMode()) {
            this.mEngine = GTMapViewer.getInstance();
            if (allowDownScale()) {
                mResizeFactor = GTUtils.calculateMapDensity(ApplicationBase.getAppInstance().getResources());
            }
            this.mMapGestureDetector = new MapGestureDetector(getContext(), new MapGestureSettings(), new MapGestureInterface(this));
        }
    }

    /**
     * Returns the engine displayed map width if downscaling all. Otherwise the canvas width of
     * this map view.
     */
    public int getEngineMapMapWidth() {
        return this.mEngineMapWidth;
    }

    /**
     * Returns the engine displayed map height if downscaling all. Otherwise the canvas height of
     * this map view.
     */
    public int getEngineMapHeight() {
        return this.mEngineMapHeight;
    }

    /**
     * Returns calculated canvas width of this map view. In case of downscaling the base engine is
     * rendered smaller and then upscaled to the destination canvas size for higher performance.
     */
    private int getEngineCanvasWidth() {
        return (int) (getWidth() * mResizeFactor);
    }

    /**
     * Returns calculated canvas height of this map view. In case of downscaling the base engine is
     * rendered smaller and then upscaled to the destination canvas size for higher performance.
     */
    private int getEngineCanvasHeight() {
        return (int) (getHeight() * mResizeFactor);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Zero sizes and unchanged sizes are ignored, so the engine and bitmap are rebuilt only on
        // a real resize. Example: w=1080, h=1920 with factor 0.5 gives a 540x960 engine map.
        if (w > 0 && h > 0 && (w != oldW || h != oldH)) {
            this.mEngineMapWidth = (int) (w * mResizeFactor);
            this.mEngineMapHeight = (int) (h * mResizeFactor);
            sizeChanged();
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (this.mEngine != null && this.mBuffer != null) {
            // The engine fills mBuffer for the given size and returns flag bits: bit 1 asks for
            // another frame, bit 2 reports that the screen buffer was resized.
            int result =
                    this.mEngine.updateMapViewer(this.mBuffer, getEngineMapMapWidth(), getEngineMapHeight());

            this.mFrameCount++;
            // Another frame is posted while bit 1 is set or route planning returns a positive
            // value, so drawing continues without outside triggers.
            if ((result & 1) > 0 || this.mEngine.solveRoutePlanning() > 0) {
                this.postInvalidate();
            }

            // now write buffer as bitmap
            this.mBuffer.position(0);
            ((BitmapDrawable) getDrawable()).getBitmap()
                    .copyPixelsFromBuffer(this.mBuffer);

            if ((result & 2) > 0) {
                // local screen buffer was resized
                if (mMapLifecycleInterface != null) {
                    mMapLifecycleInterface.mapResized();
                }
                postInvalidate();
            }

            // fire first start drawing allowed
            // all necessary views rendered ?
            if ((result & 1) == 0 || this.mFrameCount > 6) {
                // drawing no more necessary add the draw ready interface
                if (this.mFirstStart && this.mMapLifecycleInterface != null && this.hasWindowFocus()) {
                    // Cleared before the callback so onDrawFinished is delivered once; because
                    // window focus is required, a frame drawn without focus defers the
                    // notification to a later frame.
                    this.mFirstStart = false;
                    this.mMapLifecycleInterface.onDrawFinished();
                }
            }

            // Both drawers are set together in setRHADrawer and paint over the map image on the
            // same canvas.
            if (mRHADrawer != null) {
                mRHADrawer.onDraw(canvas);
                mGPSCursorDrawer.onDraw(canvas);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setUpdateEnable(true);
        } else {
            setUpdateEnable(false);
        }
    }

    @Override
    public void setUpdateEnable(boolean toggle) {
        // Enabling posts a redraw; disabling only records the flag.
        if (mUpdateEnable != toggle || mFirstStart) {
            mUpdateEnable = toggle;
            if (mUpdateEnable) {
                this.postInvalidate();
            }
        }
    }

    @Override
    public void setRHADrawer(@NonNull RHADrawer rhaDrawer) {
        this.mRHADrawer = rhaDrawer;
        // Both drawers get the view's resize factor; each call also replaces the cursor drawer
        // with a new one.
        mRHADrawer.setResizeFactor(this.mResizeFactor);
        this.mGPSCursorDrawer = new GPSCursorDrawer(this.mResizeFactor);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean handled = this.mMapGestureDetector.onTouchEvent(event);

        // enforce redraw of whole view
        invalidate();

        // The invalidate above also notifies the update listeners, so every touch event reaches
        // them whether or not the detector handled it.
        return handled;
    }

    private void sizeChanged() {
        if (!this.isInEditMode()) {
            // init receives the engine size even if truncation made a side zero; bitmap and buffer
            // are rebuilt only for positive sizes.
            this.mEngine.init(mEngineMapWidth, mEngineMapHeight);

            // reset buffer
            if (this.mEngineMapWidth > 0 && this.mEngineMapHeight > 0) {
                Bitmap _tempBitmap = Bitmap.createBitmap(this.mEngineMapWidth, this.mEngineMapHeight, Bitmap.Config.RGB_565);
                // The buffer holds exactly the bitmap's byte count, two bytes per pixel for
                // RGB_565, so copyPixelsFromBuffer in onDraw fills the whole bitmap; 540x960 gives
                // 1,036,800 bytes.
                setBuffer(ByteBuffer.allocateDirect((_tempBitmap.getByteCount())));
                setImageBitmap(_tempBitmap); // setImage to have it ready to draw
            }

            // notify the lifecycle listener that the map was resized
            if (mMapLifecycleInterface != null) {
                mMapLifecycleInterface.mapResized();
            }
        }
    }

    public void setBuffer(ByteBuffer buffer) {
        this.mBuffer = buffer;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        for (MapFrameBase.MapViewUpdateListener listener : mMapViewUpdateListeners) {
            // The parent is cast to MapFrameBase, so while listeners are registered this view must
            // sit directly inside one or the cast throws.
            listener.onMapViewUpdated((MapFrameBase) getParent());
        }
    }

    protected boolean allowDownScale() {
        // Subclasses can return false to render at full view size with a factor of 1.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so the helper no longer calls into a detached view; onAttachedToWindow adds
        // it back.
        MapViewHelper.getInstance().removeMapViewAnimatedFadeListener(this);
        MapViewHelper.getInstance().removeRequestMapViewUpdateListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach; the helper keeps each listener only once.
        MapViewHelper.getInstance().addMapViewAnimatedFadeListener(this);
        MapViewHelper.getInstance().addRequestMapViewUpdateListener(this);
    }

    private void startValueAnimator(float startValue, float endValue, int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, endValue);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        // Each animation step writes the current value into the view alpha; DecelerateInterpolator
        // slows the change toward the end value.
        valueAnimator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            setAlpha(animatedValue);
        });
        valueAnimator.start();
    }

    @Override
    public void startAnimatedFadeOnMapView(boolean fadeOut) {
        // Fade-out goes from full alpha down to 0.5 and fade-in goes back up, each over 300 ms.
        if (fadeOut) {
            startValueAnimator(1f, ZOOM_IN_FACTOR_BUTTON, 300);
        } else {
            startValueAnimator(ZOOM_IN_FACTOR_BUTTON, 1f, 300);
        }
    }

    @Override
    public void requestMapViewUpdate() {
        // postInvalidate lets the helper request a redraw from any thread, unlike invalidate.
        this.postInvalidate();
    }
}
