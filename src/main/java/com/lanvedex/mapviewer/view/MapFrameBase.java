/*
 * Hosts one map renderer view and draws map overlays on top of it. In init, GTMapViewer's 3D
 * support flag decides whether that renderer is a Map3DView or a MapView, and it is kept as
 * mMapFrameInterface. Location, compass and gesture callbacks become redraws, and invalidate also
 * asks the renderer for a new frame. Camera actions such as centering, zooming to routes and the
 * animated rotate-to-north go through the GTMapViewer singleton. Coordinates are given in view
 * pixels and multiplied by the renderer's resize factor before they reach the viewer. Taps are
 * turned into POI callbacks.
 */
package com.lanvedex.mapviewer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.helper.CompassHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.CompassListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccuracyListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationChangeListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationTypeChangeListener;
import com.lanvedex.mapviewer.gesture.MapGestureDetector;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;
import com.lanvedex.mapviewer.helper.MapDownloadHelper;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.jni.Favorite;
import com.lanvedex.mapviewer.jni.IntegerWrapper;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.POI;

import java.util.ArrayList;

/**
 * Subclasses must implement parseAttributes; the frame registers itself with the location and
 * compass singletons while attached, and with the gesture detector for zoom, rotate and, when a
 * POI tap handler is set, click events.
 */
abstract public class MapFrameBase extends FrameLayout implements LocationChangeListener, LocationAccuracyListener,
        LocationTypeChangeListener, CompassListener, MapGestureDetector.OnZoomListener,
        MapGestureDetector.OnRotateListener,MapGestureDetector.OnClickListener {

    /**
     * Values for the second argument of setScaleBar(int, int); any other value leaves the current
     * drawer unchanged.
     */
    protected static final int SCALEBARTYPE_DOUBLE_RECT = 0;
    protected static final int SCALEBARTYPE_LINE_TICKS_UP = 1;
    /**
     * Zoom level that moves and offset measurements switch to when asked to zoom back.
     */
    private static final double ANIMATION_BASE_ZOOM_LEVEL = 12;

    /**
     * Id of a sibling view in the parent whose bounds place the scale bar; NO_ID means the drawer
     * keeps its own placement.
     */
    protected int mScalebarContainer = View.NO_ID;
    /**
     * Resolved to mCompass in onAttachedToWindow, because the lookup needs the parent view.
     */
    protected int mCompassId = View.NO_ID;
    protected View mCompass;
    protected MapFrameInterface mMapFrameInterface;

    // Scalebar
    private ScalebarDrawer mScaleBarDrawer = null;

    /**
     * Area in view pixels that the getters below scale to renderer pixels and pass as the edges to
     * the zoom-to-route calls.
     */
    protected RectF mOverlapedArea = new RectF(0, 0, 0, 0);
    /**
     * Read by the compass click handler: while set and a base map is still needed, the tap shows a
     * message instead of rotating.
     */
    public boolean waitForMapDownload = false;
    /**
     * When true, every size change starts the rotate-to-north animation.
     */
    private boolean mDoRotateMapToNorth = false;
    /**
     * Non-null only while this frame is registered as the gesture detector's click listener.
     */
    private POITapInterface mPOITapInterface = null;

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        // Sends touches to the renderer view added in init, which is the first child, instead of
        // to this frame.
        getChildAt(0).setOnTouchListener(onTouchListener);
    }

    @Override
    public void onAccuracyChanged(int accuracy) {
        // Goes through the overridden invalidate, so the renderer also draws a new frame.
        invalidate();
    }

    @Override
    public void onLocationTypeChanged(int locationType) {
        invalidate();
    }

    @Override
    public void onLocationChanged(int locationType, Location location) {
        invalidate();
    }

    @Override
    public void onDirectionChanged(float direction) {
        invalidate();
    }

    @Override
    public void onZoom(boolean zoom_in, boolean zoom_out) {
        // Calls the View implementation directly, so unlike the location callbacks this does not
        // call drawFrame on the renderer.
        super.invalidate();
    }


    @Override
    public void onZoomFinished() {
        // Label for the analytics event; it stays empty, and nothing is logged, unless route
        // preview is active or rotate gestures are enabled.
        String screen = "";
        // Route preview wins over the navigation check, so a zoom in preview mode is always logged
        // as "planned".
        if (GTMapViewer.getInstance().isRoutePlanPreviewMode()) {
            screen = "planned";
        } else if (mMapFrameInterface.getMapGestureDetector().getMapGestureSettings().isRotateGesturesEnabled()) {
            if (GTMapViewer.getInstance().isInNavigation())
                screen = "nav";
            else
                screen = "map";
        }

        if (!screen.isEmpty()) {
            FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogZoomEvent(screen, FirebaseAnalyticsHelper.SupportedApplication.Navie);
        }
    }

    @Override
    public void onRotate() {
        super.invalidate();
    }

    /**
     * Called from the attribute constructors after init, so implementations can already use
     * mMapFrameInterface.
     */
    protected abstract void parseAttributes(AttributeSet attrs);

    public MapFrameBase(Context context) {
        super(context);
    }

    /**
     * init must run before parseAttributes; the renderer and the gesture detector it owns are
     * created there.
     */
    public MapFrameBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        parseAttributes(attrs);
    }

    public MapFrameBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        parseAttributes(attrs);
    }

    public void setUpdateEnable(boolean enable) {
        mMapFrameInterface.setUpdateEnable(enable);
    }

    protected int getOverlapedAreaTop() {


        // Truncates after scaling; for example top 101 with factor 0.5 gives 50.
        return (int) (mOverlapedArea.top * mMapFrameInterface.getResizeFactor());
    }

    protected int getOverlapedAreaBottom() {


        return (int) (mOverlapedArea.bottom * mMapFrameInterface.getResizeFactor());
    }

    protected int getOverlapedAreaLeft() {


        return (int) (mOverlapedArea.left * mMapFrameInterface.getResizeFactor());
    }

    protected int getOverlapedAreaRight() {


        return (int) (mOverlapedArea.right * mMapFrameInterface.getResizeFactor());
    }


    /**
     * In the layout editor no renderer is created and mMapFrameInterface stays null, which is why
     * other methods check isInEditMode.
     */
    protected void init() {
        if (!isInEditMode()) {
            if (GTMapViewer.getInstance().has3DMapSupport()) {
                Map3DView map3dView = new Map3DView(getContext());
                mMapFrameInterface = map3dView;
                addView(map3dView);
            } else {
                MapView mapView = new MapView(getContext());
                mMapFrameInterface = mapView;
                addView(mapView);
            }
            // These registrations make zoom and rotate gestures redraw the overlays.
            mMapFrameInterface.getMapGestureDetector().addOnZoomListener(this);
            mMapFrameInterface.getMapGestureDetector().addOnRotateListener(this);
        }
        // FrameLayout skips onDraw by default; onDraw is needed here to turn the compass.
        setWillNotDraw(false);
    }

    /**
     * Passing null unregisters the click listener, so onClick stops receiving taps.
     */
    public void setPOITapInterface(POITapInterface eventInterface){
        mPOITapInterface = eventInterface;
        if(mPOITapInterface != null){
            mMapFrameInterface.getMapGestureDetector().addOnClickListener(this);
        }else{
            mMapFrameInterface.getMapGestureDetector().removeOnClickListener(this);
        }
    }

    public void setDoRotateMapToNorth(boolean doRotateMapToNorth) {
        this.mDoRotateMapToNorth = doRotateMapToNorth;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isInEditMode()) {
            // The gesture settings need the current view size in view pixels.
            mMapFrameInterface.getMapGestureDetector().getMapGestureSettings().setMapViewWidth(w);
            mMapFrameInterface.getMapGestureDetector().getMapGestureSettings().setMapViewHeight(h);
        }
        // Runs on every size change, including the first layout, when the flag is set.
        if (mDoRotateMapToNorth) {
            rotateMapToNorth();
        }
    }

    public void setScaleBar(int scaleBarType) {
        setScaleBar(scaleBarType, SCALEBARTYPE_DOUBLE_RECT);

    }

    /**
     * The drawer reads the resize factor once when created, so a drawer made before the factor
     * changes keeps the old value.
     */
    public void setScaleBar(int scaleBarType, int scalebarDrawerType) {

        switch (scalebarDrawerType) {
            case SCALEBARTYPE_DOUBLE_RECT:
                mScaleBarDrawer = new ScalebarDoubleRect(scaleBarType, mMapFrameInterface.getResizeFactor());
                break;
            case SCALEBARTYPE_LINE_TICKS_UP:
                mScaleBarDrawer = new ScalebarLineTicksUp(scaleBarType, mMapFrameInterface.getResizeFactor());
                break;
        }
    }

    protected void setRHADrawer(RHADrawer rhaDrawer) {
        mMapFrameInterface.setRHADrawer(rhaDrawer);
    }

    public void removeScaleBar() {
        mScaleBarDrawer = null;
    }

    public void invalidateScaleBar() {
        // Clears the stored position; initScaleBarPos places the bar again from the container on
        // the next dispatchDraw only while scaleBarPosInited reports false.
        mScaleBarDrawer.setScaleBarPos(null);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // These registrations are undone in onDetachedFromWindow, so the singletons do not
            // keep calling a detached view.
            LocationHandler.getInstance().addLocationChangeListener(this);
            LocationHandler.getInstance().addLocationAccuracyListener(this);
            LocationHandler.getInstance().addLocationTypeChangeListener(this);
            CompassHelper.getInstance().setCompassListener(this);
            // The compass lookup waits until attach because it searches the parent for the id.
            if (mCompassId != View.NO_ID) {
                setCompass(mCompassId);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the same listeners that onAttachedToWindow added, before the View base class
        // detaches.
        LocationHandler.getInstance().removeLocationChangeListener(this);
        LocationHandler.getInstance().removeLocationAccuracyListener(this);
        LocationHandler.getInstance().removeLocationTypeChangeListener(this);
        CompassHelper.getInstance().removeCompassListener(this);
        super.onDetachedFromWindow();
    }

    protected void setRotateEnabled(boolean enable) {
        mMapFrameInterface.getMapGestureDetector().getMapGestureSettings().setRotateGesturesEnabled(enable);
    }

    protected void setZoomEnabled(boolean enable) {
        mMapFrameInterface.getMapGestureDetector().getMapGestureSettings().setZoomGesturesEnabled(enable);
    }

    protected void setMoveEnabled(boolean enable) {
        mMapFrameInterface.getMapGestureDetector().getMapGestureSettings().setMoveGesturesEnabled(enable);
    }

    protected void setTiltEnabled(boolean enable) {
        mMapFrameInterface.getMapGestureDetector().getMapGestureSettings().setTiltGesturesEnabled(enable);
    }


    private void initScaleBarPos() {
        if (!mScaleBarDrawer.scaleBarPosInited()) {
            if (mScalebarContainer != View.NO_ID) {
                // The container is a sibling, so it is found through the parent and not among this
                // frame's children.
                View scaleBarCont = ((View) getParent()).findViewById(mScalebarContainer);

                if (scaleBarCont != null) {
                    // Turns the container's bounds from parent coordinates into this frame's
                    // coordinates; a container at x 40 in a frame whose left is 10 gives a left
                    // edge of 30.
                    RectF rect = new RectF(scaleBarCont.getX() - getLeft(),
                            scaleBarCont.getY() - getTop(),
                            scaleBarCont.getX() + scaleBarCont.getWidth() - getLeft(),
                            scaleBarCont.getY() + scaleBarCont.getHeight() - getTop());
                    mScaleBarDrawer.setScaleBarPos(rect);
                }
            }
        }
    }

    @Override
    public void invalidate() {
        // Besides scheduling a redraw of this view, asks the renderer to draw a new map frame;
        // every camera change below relies on this.
        super.invalidate();
        mMapFrameInterface.drawFrame();
    }

    protected void setCompass(int compassId) {
        setCompass(((View) getParent()).findViewById(compassId));
    }

    private void setCompass(View view) {
        mCompass = view;
        setCompassClickListener();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the scale bar sits over the rendered map.
        super.dispatchDraw(canvas);

        if (mScaleBarDrawer != null) {
            initScaleBarPos();
            mScaleBarDrawer.onDraw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw, so the compass follows each rotation change that leads to a redraw.
        setCompassRotation();
    }

    private void setCompassRotation() {
        if (mCompass != null) {
            // Converts the map rotation from radians to degrees and turns it the opposite way; a
            // rotation of pi/2 gives 90 degrees and so 270, and a rotation of 0 gives 360 % 360 =
            // 0.
            float rotation = (360.0f - (float) Math.toDegrees(GTMapViewer.getInstance().getMapRotation())) % 360;
            mCompass.setRotation(rotation);
        }
    }


    /**
     * Calibration events from the compass are ignored.
     */
    @Override
    public void calibrationNeeded() {

    }

    @Override
    public void calibrationFinished() {

    }

    public void onResume() {
        mMapFrameInterface.onResumeCalled();
    }

    public void onPause() {
        mMapFrameInterface.onPauseCalled();
    }

    public void moveToPosition(double latitude, double longitude, boolean zoomBack, boolean fastScroll) {

        // The delta is target minus current center, in degrees; animateToPosition adds a growing
        // share of it to the center.
        LatLon mapCenter = getMapCenter();
        LatLon deltaLatlon = new LatLon(0, 0);
        deltaLatlon.setLat(latitude - mapCenter.getLat());
        deltaLatlon.setLon(longitude - mapCenter.getLon());
        // Animates when fastScroll is set or when both the latitude delta is at most 0.005 and
        // the longitude delta is at most 0.002. Otherwise it jumps straight to the position.
        if (fastScroll || isPositionInScrollRange(deltaLatlon)) {
            animateToPosition(mapCenter, deltaLatlon, zoomBack);
        } else {
            moveToPositionWithoutAnim(latitude, longitude, zoomBack);
        }
    }

    /**
     * The point is in view pixels and is scaled to renderer pixels for the route creator.
     */
    public void addPlanPoint(PointF point) {
        GTMapViewer.getInstance().customRouteCreatorAddPoint((int) (point.x * mMapFrameInterface.getResizeFactor()), (int) (point.y * mMapFrameInterface.getResizeFactor()));
        invalidate();
    }

    public int[] getDrawAndPlanPoints(ArrayList<PointF> points) {
        // Returns x and y pairs side by side in renderer pixels; an empty list gives an empty
        // array, and one point (10, 20) with factor 2 gives [20, 40].
        int[] result = new int[points.size() * 2];
        int j = 0;
        for (int i = 0; i < points.size(); i++) {
            j = i * 2;
            result[j] = (int) (points.get(i).x * mMapFrameInterface.getResizeFactor());
            result[j + 1] = (int) (points.get(i).y * mMapFrameInterface.getResizeFactor());
        }
        return result;
    }

    private boolean isPositionInScrollRange(LatLon deltaLatlon) {
        // Limits are in degrees of latitude and longitude.
        return Math.abs(deltaLatlon.getLat()) <= 0.005 && Math.abs(deltaLatlon.getLon()) <= 0.002;
    }

    /**
     * Jumps in one step: setMapRotation gets the target coordinates, as in the animation, and
     * zoomBack sets the base zoom level directly.
     */
    private void moveToPositionWithoutAnim(double latitude, double longitude, boolean zoomBack) {
        GTMapViewer.getInstance().setMapRotation(latitude, longitude);
        if (zoomBack) {
            GTMapViewer.getInstance().setZoomLevel(ANIMATION_BASE_ZOOM_LEVEL);
        }
        invalidate();
    }

    private void animateToPosition(LatLon mapCenter, LatLon deltaLatlon, boolean zoomBack) {

        // endZoom is the change still to apply, not a target; from zoom 15 it is -3, so halfway
        // through the animation the zoom is 13.5 and at the end it is 12.
        final double startZoom = GTMapViewer.getInstance().getZoomLevel();
        final double endZoom = ANIMATION_BASE_ZOOM_LEVEL - startZoom;
        // Runs 500 ms from 0 to 1 and slows down toward the end.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(500).setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float shift = (float) animation.getAnimatedValue();
            // Moves linearly from the captured center by the share of the delta; the center is
            // read once before the animation starts, so later map moves are not taken into
            // account.
            GTMapViewer.getInstance().setMapRotation(mapCenter.getLat() + deltaLatlon.getLat() * shift, mapCenter.getLon() + deltaLatlon.getLon() * shift);
            if (zoomBack)
                GTMapViewer.getInstance().setZoomLevel(startZoom + endZoom * shift);
            invalidate();
        });
        animator.start();
    }

    /**
     * While changeZoomAndBack is set, the zoom is switched to the base level for the measurement
     * and restored before returning.
     */
    public LatLon getLatlonWidthScreenOffset(LatLon latlon, float yOffset, boolean changeZoomAndBack) {
        double originZoom = 0;
        if (changeZoomAndBack) {
            originZoom = GTMapViewer.getInstance().getZoomLevel();
            GTMapViewer.getInstance().setZoomLevel(ANIMATION_BASE_ZOOM_LEVEL);
        }

        LatLon originLatLon = getMapCenter();
        // Measures the point yOffset view heights below the center; with height 800 and yOffset
        // 0.25 the measured y is 400 + 200 = 600.
        LatLon offsetPos = getLatLonFromScreenPos(getWidth() / 2, getHeight() / 2 + getHeight() * yOffset);

        double deltaLat = offsetPos.getLat() - originLatLon.getLat();
        double deltaLon = offsetPos.getLon() - originLatLon.getLon();
        // The longitude delta is multiplied by Math.cos of the raw latitude difference, which
        // Math.cos reads as radians; when latlon equals the center the factor is 1.
        LatLon result = new LatLon(latlon.getLat() + deltaLat, latlon.getLon() + deltaLon * Math.cos(originLatLon.getLat() - latlon.getLat()));
        if (changeZoomAndBack)
            GTMapViewer.getInstance().setZoomLevel(originZoom);
        return result;
    }

    /**
     * Inverse of getLatLonFromScreenPos(float, float): the viewer returns renderer pixels, which
     * are divided by the resize factor to get view pixels; latPos holds x and lonPos holds y.
     */
    public PointF getScreenPosFromLatLon(LatLon latLon) {
        DoubleWrapper latPos = new DoubleWrapper(0);
        DoubleWrapper lonPos = new DoubleWrapper(0);
        GTMapViewer.getInstance().getScreenPos(latLon.getLat(), latLon.getLon(), latPos, lonPos);
        return new PointF((float) latPos.getValue() / mMapFrameInterface.getResizeFactor(), (float) lonPos.getValue() / mMapFrameInterface.getResizeFactor());
    }

    /**
     * heightUp is a fraction of the view height added to y.
     */
    public LatLon getLatLonFromScreenPos(float x, float yOffset, float heightUp) {
        return getLatLonFromScreenPos(x, yOffset + getHeight() * heightUp);
    }

    /**
     * Adds xFactor view widths to x and heightUp view heights to y before the conversion.
     */
    public LatLon getLatLonFromScreenPos(float x, float yOffset, float xFactor, float heightUp) {
        return getLatLonFromScreenPos(x + getWidth() * xFactor, yOffset + getHeight() * heightUp);
    }

    public LatLon getLatLonFromScreenPos(float x, float y) {
        // Scales view pixels to renderer pixels before asking the viewer for the earth position.
        return GTMapViewer.getInstance().getEarthPos(x * mMapFrameInterface.getResizeFactor(), y * mMapFrameInterface.getResizeFactor());
    }

    public MapGestureDetector getMapGestureDetector() {
        return mMapFrameInterface.getMapGestureDetector();
    }

    protected void setCompassClickListener() {
        if (mCompass != null)
            mCompass.setOnClickListener(view -> {
                FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent("Map_compass_button_tap", FirebaseAnalyticsHelper.INSTANCE.createNavigationParams(), FirebaseAnalyticsHelper.SupportedApplication.Navie, FirebaseAnalyticsHelper.SupportedApplication.TQ);
                // While a base map download is still needed the map is not rotated; a localized
                // message is shown instead.
                if (waitForMapDownload && MapDownloadHelper.baseMapNeeded()) {
                    Toast.makeText(getContext(), GTMapViewer.getLocalizedText("basemap_download_still_in_progress"), Toast.LENGTH_SHORT).show();
                } else {
                    rotateMapToNorth();
                }
            });
    }

    public void setScaleBarAlpha(int alpha) {
        if (mScaleBarDrawer != null) {
            mScaleBarDrawer.setAlpha(alpha);
            // Calls the View implementation directly, since only the overlay changed and the map
            // frame does not need to be drawn again.
            super.invalidate();
        }
    }

    public void zoomToPlannedRoute() {
        // The edges go in left, top, right, bottom order here, while zoomToSelectedTrack takes
        // top, right, bottom, left.
        GTMapViewer.getInstance().zoomingToPlannedRoute(getOverlapedAreaLeft(), getOverlapedAreaTop(), getOverlapedAreaRight(), getOverlapedAreaBottom());
        invalidate();
    }

    public void zoomToTempRoute(int routeId) {
        GTMapViewer.getInstance().zoomToSelectedTrack(routeId, getOverlapedAreaTop(), getOverlapedAreaRight(), getOverlapedAreaBottom(), getOverlapedAreaLeft());
        invalidate();
    }

    public void zoomToTempRoute(int routeId, int left, int top, int right, int bottom) {
        // Each edge is given in view pixels and scaled to renderer pixels, then passed in the top,
        // right, bottom, left order that zoomToSelectedTrack takes.
        GTMapViewer.getInstance().zoomToSelectedTrack(routeId, (int) (top * mMapFrameInterface.getResizeFactor()), (int) (right * mMapFrameInterface.getResizeFactor()), (int) (bottom * mMapFrameInterface.getResizeFactor()), (int) (left * mMapFrameInterface.getResizeFactor()));
        invalidate();
    }

    public void setFollowMode() {
        // Stops the gesture detector's running animators before follow mode is switched on.
        mMapFrameInterface.getMapGestureDetector().cancelAnimators();
        GTMapViewer.getInstance().setFollowMode();
        invalidate();
    }

    public void setMapScreenOffset(float heightDown, float widthFactor) {
        // Both arguments are fractions of the view size, converted to renderer pixels; with width
        // 1000, factor 1 and widthFactor 0.1 the x offset is 100.
        GTMapViewer.getInstance().setMapScreenOffset((int) (getWidth() * mMapFrameInterface.getResizeFactor() * widthFactor), (int) (getHeight() * mMapFrameInterface.getResizeFactor() * heightDown));
    }

    /**
     * Used with an animator that runs from 1 to 0, so the rotation goes from its start value down
     * to 0, which is north. The field initializers run when rotateMapToNorth creates the listener,
     * so they capture the viewer's state at the start.
     */
    private class RotateToNorthAnimation implements ValueAnimator.AnimatorUpdateListener {

        boolean mFromFollowMode = GTMapViewer.getInstance().isInFollowMode();
        float mStartRotation = (float) GTUtils.normalizeAngleRadian(GTMapViewer.getInstance().getMapRotation());
        int mFocusPointY, mFocusPointX;
        LatLon mCurrentPosition = GTMapViewer.getInstance().getGPSPos();
        int mStartFocusPointY, mStartFocusPointX;

        RotateToNorthAnimation() {
            // Center of the view in renderer pixels.
            mFocusPointX = (int) (getWidth() * mMapFrameInterface.getResizeFactor() / 2);
            mFocusPointY = (int) (getHeight() * mMapFrameInterface.getResizeFactor() / 2);

            // Start focus is the center moved by the viewer's current map offset; in follow mode
            // the focus slides from there back to the center as the ratio falls to 0.
            mStartFocusPointY = mFocusPointY + GTMapViewer.getInstance().getMapOffsetY();
            mStartFocusPointX = mFocusPointX + GTMapViewer.getInstance().getMapOffsetX();

            if (mFromFollowMode)
                GTMapViewer.getInstance().move(0, 0);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int currentFocusPointY = mFocusPointY, currentFocusPointX = mFocusPointX;
            float currentRotateRatio = (float) valueAnimator.getAnimatedValue();
            // rotateMap gets the change from the current rotation to the target; from a start of
            // 0.6 rad at ratio 0.5 the target is 0.3, so the map rotates by -0.3.
            double currentRotate = mStartRotation * currentRotateRatio;
            // Skips frames where the map already has the target rotation.
            if (currentRotate - GTMapViewer.getInstance().getMapRotation() != 0) {
                if (mFromFollowMode) {
                    currentFocusPointY = (int) (mFocusPointY + (mStartFocusPointY - mFocusPointY) * currentRotateRatio);
                    currentFocusPointX = (int) (mFocusPointX + (mStartFocusPointX - mFocusPointX) * currentRotateRatio);
                }
                GTMapViewer.getInstance().rotateMap(currentRotate - GTMapViewer.getInstance().getMapRotation(), currentFocusPointX, currentFocusPointY);
                if (mFromFollowMode) {
                    // In follow mode the GPS position captured at the start is passed back to
                    // setMapRotation after each rotation step.
                    GTMapViewer.getInstance().setMapRotation(mCurrentPosition.getLat(), mCurrentPosition.getLon());
                }
                GTMapViewer.getInstance().rotateFinish();
                MapFrameBase.this.invalidate();
            }
        }
    }

    public void rotateMapToNorth() {
        // Runs 1000 ms and slows down toward the end; each update is handled by a new
        // RotateToNorthAnimation created here.
        ValueAnimator rotateToNorthAnimator = ValueAnimator.ofFloat(1, 0);
        rotateToNorthAnimator.setInterpolator(new DecelerateInterpolator());
        rotateToNorthAnimator.setDuration(1000);
        rotateToNorthAnimator.addUpdateListener(new RotateToNorthAnimation());
        rotateToNorthAnimator.start();
    }

    public void setMapLifeCycleInterface(MapLifecycleInterface renderingListener) {
        mMapFrameInterface.setMapLifeCycleInterface(renderingListener);
    }

    public void setMapViewUpdateListener(MapViewUpdateListener updateListener) {
        mMapFrameInterface.setMapUpdateInterface(updateListener);
    }

    public LatLon getMapCenter() {
        // getWidth() / 2 is integer division, done before scaling to renderer pixels.
        return GTMapViewer.getInstance().getEarthPos(getWidth() / 2 * mMapFrameInterface.getResizeFactor(), getHeight() / 2 * mMapFrameInterface.getResizeFactor());
    }

    /**
     * Unlike the overload without arguments, this one does not call invalidate.
     */
    public void zoomToPlannedRoute(float left, float top, float right, float bottom) {
        GTMapViewer.getInstance().zoomingToPlannedRoute((int) (left * mMapFrameInterface.getResizeFactor()), (int) (top * mMapFrameInterface.getResizeFactor()), (int) (right * mMapFrameInterface.getResizeFactor()), (int) (bottom * mMapFrameInterface.getResizeFactor()));
    }

    /**
     * Contract of the renderer view created in init; this frame reaches the renderer only through
     * it.
     */
    public interface MapFrameInterface {
        void onResumeCalled();

        void onPauseCalled();

        void drawFrame();

        void setUpdateEnable(boolean enable);

        float getResizeFactor();

        MapGestureDetector getMapGestureDetector();

        void setRHADrawer(RHADrawer rhaDrawer);

        void setMapLifeCycleInterface(MapLifecycleInterface renderingListener);

        void setMapUpdateInterface(MapViewUpdateListener updateListener);
    }

    /**
     * Callbacks for onClick; exactly one is called for a tap on a single POI of a handled category
     * or on a group.
     */
    public interface POITapInterface {

        public void onFavouritePoiClicked(Favorite favorite);

        public void onTrackPoiClicked(POI poi);

        public void onPhotoPoiClicked(byte[] photoData);

        public void onOfflinePoiClicked(int originId, POI poi);

        public void onGroupPoiClicked(int displayIndex, int count);


    }

    /**
     * Passed through to the renderer by setMapLifeCycleInterface.
     */
    public interface MapLifecycleInterface {

        public void onDrawFinished();

        public void mapResized();

    }

    /**
     * Passed through to the renderer by setMapViewUpdateListener.
     */
    public interface MapViewUpdateListener {
        public void onMapViewUpdated(MapFrameBase mapview);
    }

    @Override
    public void onClick(PointF point) {
        if (mPOITapInterface != null) {
            IntegerWrapper displayIndex = new IntegerWrapper(-1);
            // displayIndex is filled in by the viewer; the return value is how many POIs lie under
            // the tap, so 0 means no callback is made.
            int numOfPois = GTMapViewer.getInstance().isClickOnPOI((int) (point.x * mMapFrameInterface.getResizeFactor()), (int) (point.y * mMapFrameInterface.getResizeFactor()), displayIndex);

            if (numOfPois > 0) {
                // More than one POI under the tap is reported as a group with its display index
                // and count.
                if (numOfPois > 1) {
                    mPOITapInterface.onGroupPoiClicked(displayIndex.getValue(), numOfPois);
                } else {
                    POI poi = GTMapViewer.getInstance().POIDisplayGetData(displayIndex.getValue(), 0);
                    // Categories 1 and 3 go to the offline callback, 2 to favorites and 4 to track
                    // or photo; any other category produces no callback.
                    if (poi.getCategory() == 1 || poi.getCategory() == 3) {
                        mPOITapInterface.onOfflinePoiClicked(displayIndex.getValue(), poi);
                    } else if (poi.getCategory() == 2) {
                        int favoritIndex = GTMapViewer.getInstance().getFavoritIdFromDisplay(displayIndex.getValue(), 0);
                        Favorite favorite = GTMapViewer.getInstance().favoriteGet(favoritIndex);
                        mPOITapInterface.onFavouritePoiClicked(favorite);
                    } else if (poi.getCategory() == 4) {
                        // Only in this project type does a category 4 POI with non-empty photo
                        // data give a photo callback; otherwise it is reported as a track POI.
                        if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                            byte[] photoData = GTMapViewer.getInstance().getPhotoSelectedPOI(0);
                            if (photoData != null && photoData.length > 0)
                                mPOITapInterface.onPhotoPoiClicked(photoData);
                            else
                                mPOITapInterface.onTrackPoiClicked(poi);

                        } else {
                            mPOITapInterface.onTrackPoiClicked(poi);
                        }
                    }
                }

            }

        }
    }
}
