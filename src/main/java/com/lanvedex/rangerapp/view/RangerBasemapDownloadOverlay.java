/*
 * Overlay that shows base map download progress as a percentage in a ProgressCircleInnerView. It
 * listens to MapDownloadHelper only while attached to a window: it registers in onAttachedToWindow
 * and unregisters in onDetachedFromWindow.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.mapviewer.helper.MapDownloadHelper;
import com.lanvedex.rangerapp.R;

public class RangerBasemapDownloadOverlay extends ConstraintLayout implements MapDownloadHelper.MapProgressListener {

  private ProgressCircleInnerView mInnerView;

  public RangerBasemapDownloadOverlay(Context context) {
    super(context);
    init(context);
  }

  public RangerBasemapDownloadOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public RangerBasemapDownloadOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.layout_basemap_download_overlay, this);

    mInnerView = findViewById(R.id.progress_innerview);
  }

  @Override
  public void onMapProgressChanged(float progress) {
    // Converts the fraction to a whole percent by truncation, e.g. 0.456 gives 45.
    mInnerView.animateProgress((int) (progress * 100));
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    MapDownloadHelper.getInstance().addBaseMapProgressListener(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregisters before super finishes detaching, pairing each add in onAttachedToWindow with one
    // removal.
    MapDownloadHelper.getInstance().removeProgressListener(this);
    super.onDetachedFromWindow();
  }
}
