/*
 * Base layout for overlays pinned to a map coordinate. Once attached, it finds its map view by ID
 * in the parent and registers as that view's update listener. Each map update moves a child
 * container to the screen position of the anchored coordinate plus a fixed offset. Activation
 * decides whether updates show the container: setAnchoredPos activates it, and closeView
 * deactivates and hides it.
 */
package com.lanvedex.mapviewer.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.mapviewer.jni.LatLon;

public abstract class AnchorView extends ConstraintLayout implements MapFrameBase.MapViewUpdateListener {

    public static final String TAG = "AnchorView";
    private Rect mFrameRect = new Rect();
    private PointF mAnchoredScreenPos = new PointF(0,0);
    private PointF mContainerOffset = new PointF(0,0);
    private View mAnchoredViewContainer;
    private LatLon mAnchoredPos;
    protected float mAnchorPosScreenOffsetX = 0f;
    protected float mAnchorPosScreenOffsetY = 0f;
    protected int mParentMapViewId = -1;
    protected MapFrameBase mParentMapView = null;

    public AnchorView(Context context) {
        this(context,null,0);
    }

    public AnchorView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AnchorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Runs during construction, before subclass field initializers have run, so overrides must
        // not rely on their own initialized fields.
        parseAttributes(attrs);
    }

    protected void parseAttributes(AttributeSet attrs) {}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With the default ID of -1 no map view is looked up, so the view gets no updates unless a
        // subclass sets the ID, for example in parseAttributes.
        if (isInEditMode() || mParentMapViewId == -1) {
            return;
        }
        // Searches only the direct parent's subtree; a map view found nowhere there gives null,
        // and no listener is set.
        mParentMapView = ((View) getParent()).findViewById(mParentMapViewId);
        if (mParentMapView != null)
            mParentMapView.setMapViewUpdateListener(this);
    }

    protected void setContainerOffset(PointF containerOffset)
    {
        mContainerOffset = containerOffset;
    }

    protected void closeView()
    {
        setActivated(false);
        // Requires setAnchoredViewContainer to have been called.
        mAnchoredViewContainer.setVisibility(GONE);
        mAnchoredScreenPos = new PointF(0,0);
    }

    public void setAnchoredPos(LatLon anchoredPos)
    {
        mAnchoredPos = anchoredPos;
        setActivated(true);
    }

    protected Rect getContentFrameRect()
    {
        // Fills and returns the same shared Rect on each call, so a Rect kept by a caller is
        // overwritten by the next call.
        mAnchoredViewContainer.getHitRect(mFrameRect);
        return mFrameRect;
    }

    protected void setAnchoredViewContainer(int containerId)
    {
        mAnchoredViewContainer = findViewById(containerId);
    }

    protected void updateInnerView(MapFrameBase mapView)
    {
        // Inactive views ignore map updates, leaving the container as closeView left it.
        if(!this.isActivated()) {
            return;
        }

        mAnchoredViewContainer.setVisibility(VISIBLE);
        // Recomputed on every map update so the container follows the map. For example, screen
        // position (200, 150) with offset (-40, -80) places the container at (160, 70).
        mAnchoredScreenPos = mapView.getScreenPosFromLatLon(mAnchoredPos);

        mAnchoredViewContainer.setTranslationX(mAnchoredScreenPos.x + mContainerOffset.x);
        mAnchoredViewContainer.setTranslationY(mAnchoredScreenPos.y + mContainerOffset.y);
    }

    protected PointF getAnchoredScreenPos() {
        return mAnchoredScreenPos;
    }
    public float getAnchorPosScreenOffsetX() {
        return mAnchorPosScreenOffsetX;
    }
    public float getAnchorPosScreenOffsetY() {
        return mAnchorPosScreenOffsetY;
    }
    protected LatLon getAnchoredPos() { return mAnchoredPos; }

    @Override
    public void onMapViewUpdated(MapFrameBase mapView)
    {
        updateInnerView(mapView);
    }
}
