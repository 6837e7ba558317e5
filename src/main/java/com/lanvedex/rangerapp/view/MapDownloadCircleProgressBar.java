/*
 * Circular indicator for the combined download progress of all maps. Outside the layout editor it
 * listens to MapDownloadHelper while attached and animates toward each reported value. It hides
 * itself once progress reaches exactly 1.0f.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.helper.MapDownloadHelper;
import com.lanvedex.rangerapp.R;

public class MapDownloadCircleProgressBar extends RangerCircleProgressBar implements MapDownloadHelper.AllMapsProgressListener {

    public MapDownloadCircleProgressBar(Context context) {
        super(context);
    }

    public MapDownloadCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapDownloadCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Skipped in the layout editor so previews don't touch the download helper singleton;
        // detach applies the same check.
        if (!isInEditMode()) {
            MapDownloadHelper.getInstance().addAllMapProgressListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            MapDownloadHelper.getInstance().removeAllMapProgressListener(this);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onMapDownloadsProgressChanged(float progress) {
        animateProgress(progress);
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        // Exact comparison: only 1.0f hides the bar, while 0.99f or any other value, including 0,
        // makes it visible again.
        if (progress == 1.0f) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getDotColor() {
        // Both colors are read from theme attributes each time they are requested, so they follow
        // the context's current theme.
        return GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_sideButtons_mapdownloadDot);
    }

    @Override
    protected int getArcColor() {
        return GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_sideButtons_icon_tint);
    }
}
