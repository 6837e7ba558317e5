/*
 * Map frame that reads its own scale bar, alignment and compass attributes and then picks one of
 * two start-up paths. When MapDownloadHelper says a base map is still needed, it hides every
 * existing child behind a RangerBasemapDownloadOverlay and listens for map state changes;
 * otherwise it installs the RHA drawer right away. On a Map_Downloaded event it removes the
 * overlay, shows the other children again, stops listening, and then runs the scale bar and RHA
 * drawer setup that was skipped while waiting. Detaching from the window also removes the
 * listener.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.helper.MapDownloadHelper;
import com.lanvedex.mapviewer.view.MapFrameBase;
import com.lanvedex.rangerapp.R;

public class RangerMapView extends MapFrameBase implements MapDownloadHelper.MapStateListener {
    /**
     * Scale bar alignment, 0 unless the scalebarAlignment attribute sets it; scaleBarInit passes
     * it to setScaleBar.
     */
    private int mScaleBarAlingnment = 0;

    public RangerMapView(Context context) {
        super(context);
    }

    public RangerMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangerMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RangerMapView, 0, 0);

        try {
            // Stays -1 when the attribute is absent, and scaleBarInit treats -1 as no scale bar.
            mScalebarContainer = a.getResourceId(R.styleable.RangerMapView_scalebarContainer, -1);
            mScaleBarAlingnment = a.getInt(R.styleable.RangerMapView_scalebarAlignment, mScaleBarAlingnment);
            mCompassId = a.getResourceId(R.styleable.RangerMapView_compassId,-1);

            //don't create scalebar/compass in edit mode, let designer to deal with it
            if (!this.isInEditMode()) {
                // Must come after the container id is read above, because scaleBarInit checks that
                // field.
                scaleBarInit();
                setRotateEnabled(a.getBoolean(R.styleable.RangerMapView_rotateEnabled, true));
                setTiltEnabled(a.getBoolean(R.styleable.RangerMapView_tiltEnabled, true));
                setZoomEnabled(a.getBoolean(R.styleable.RangerMapView_zoomEnabled, true));
            }
        } finally {
            a.recycle();
        }
    }

    private void scaleBarInit() {
        // Does nothing while the base map is still needed; onMapStateChanged calls this again once
        // the download finishes.
        if (mScalebarContainer != -1 && !MapDownloadHelper.baseMapNeeded()) {
            setScaleBar(mScaleBarAlingnment, 1);
        }
    }

    @Override
    protected void init() {
        super.init();

        if (!this.isInEditMode()) {
            //for the basemap download screen we add a RangerBasemapDownloadOverlay, and hide the other children of the map
            if (MapDownloadHelper.baseMapNeeded()) {
                for (int i = 0; i < getChildCount(); ++i) {
                    View child = getChildAt(i);

                    child.setVisibility(View.INVISIBLE);
                }

                // The overlay is added after the hide loop, so it is the only child left visible.
                addView(new RangerBasemapDownloadOverlay(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                // Each registration here is undone either in onMapStateChanged or in
                // onDetachedFromWindow.
                MapDownloadHelper.getInstance().addMapStateListener(this);
            } else {
                setRHADrawer();
            }
        }
    }

    protected void setRHADrawer() {
        // The drawer is only installed when GTMapViewer reports vectorized RHA support; otherwise
        // none is set here.
        if (GTMapViewer.getInstance().isVectorizedRHASupported()) {
            setRHADrawer(new RangerRHADrawer(getContext()));
        }
    }

    @Override
    public void onMapStateChanged(String mapFileName, int statusCode, MapDownloadHelper.MapStateChangeType type) {
        // Only Map_Downloaded events act; every other change type is ignored.
        if (type.equals(MapDownloadHelper.MapStateChangeType.Map_Downloaded)) {
            for (int i = 0; i < getChildCount(); ++i) {
                View child = getChildAt(i);

                if (child instanceof RangerBasemapDownloadOverlay) {
                    removeViewAt(i);
                } else {
                    child.setVisibility(View.VISIBLE);
                }
            }

            // Unregisters so that later events do not repeat the reveal and setup.
            MapDownloadHelper.getInstance().removeMapStateListener(this);

            scaleBarInit();
            setRHADrawer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Covers the case where the view leaves the window before the download completes.
        MapDownloadHelper.getInstance().removeMapStateListener(this);
    }
}
