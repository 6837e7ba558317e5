/*
 * Base map download progress display that behaves like RangerBasemapDownloadOverlay but inflates a
 * different layout. It forwards each progress update from MapDownloadHelper to a
 * ProgressCircleInnerView as a percent. Registration follows the window: it is added in
 * onAttachedToWindow and removed in onDetachedFromWindow.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.mapviewer.helper.MapDownloadHelper;
import com.lanvedex.rangerapp.R;

public class RangerBasemapDownloadProgressBar extends ConstraintLayout implements MapDownloadHelper.MapProgressListener {

    private ProgressCircleInnerView mInnerView;

    public RangerBasemapDownloadProgressBar(Context context) {
        super(context);
        init(context);
    }

    public RangerBasemapDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RangerBasemapDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_map_overlay_basemap_download, this);

        mInnerView = findViewById(R.id.progress_innerview);
    }

    @Override
    public void onMapProgressChanged(float progress) {
        // The cast truncates, so 0.999 shows 99 and only 1.0 shows 100; the inner view animates
        // from its last value.
        mInnerView.animateProgress((int) (progress * 100));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MapDownloadHelper.getInstance().addBaseMapProgressListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing here stops the shared helper from calling a view that has left the window.
        MapDownloadHelper.getInstance().removeProgressListener(this);
        super.onDetachedFromWindow();
    }
}
