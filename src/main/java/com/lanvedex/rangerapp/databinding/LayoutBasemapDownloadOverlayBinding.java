/*
 * Binds layout_basemap_download_overlay into an existing parent instead of creating its own root.
 * inflate attaches the layout's views straight to the parent and then binds against that parent.
 * The binding's root is therefore the parent itself, typed as a plain View, and the four children
 * are looked up beneath it. bind can also be called directly on a parent that already holds these
 * views.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.ProgressCircleInnerView;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

/**
 * rootView is whatever view was passed to bind, not a view created by this layout.
 */
public final class LayoutBasemapDownloadOverlayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivProgressWarning;

  @NonNull
  public final RangerLottieAnimationView laProgressAnimation;

  @NonNull
  public final ProgressCircleInnerView progressInnerview;

  @NonNull
  public final ConstraintLayout vProgressBg;

  private LayoutBasemapDownloadOverlayBinding(@NonNull View rootView,
      @NonNull ImageView ivProgressWarning,
      @NonNull RangerLottieAnimationView laProgressAnimation,
      @NonNull ProgressCircleInnerView progressInnerview,
      @NonNull ConstraintLayout vProgressBg) {
    this.rootView = rootView;
    this.ivProgressWarning = ivProgressWarning;
    this.laProgressAnimation = laProgressAnimation;
    this.progressInnerview = progressInnerview;
    this.vProgressBg = vProgressBg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBasemapDownloadOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This check makes a null parent fail at once with the message "parent", before the inflater
    // is used.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent, so its views become children of the
    // parent and there is no separate root to keep.
    inflater.inflate(R.layout.layout_basemap_download_overlay, parent);
    // Binds the parent rather than the inflate result, because the inflated views now live
    // directly under parent.
    return bind(parent);
  }

  @NonNull
  public static LayoutBasemapDownloadOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_progress_warning;
      ImageView ivProgressWarning = ViewBindings.findChildViewById(rootView, id);
      if (ivProgressWarning == null) {
        break missingId;
      }

      id = R.id.la_progress_animation;
      RangerLottieAnimationView laProgressAnimation = ViewBindings.findChildViewById(rootView, id);
      if (laProgressAnimation == null) {
        break missingId;
      }

      id = R.id.progress_innerview;
      ProgressCircleInnerView progressInnerview = ViewBindings.findChildViewById(rootView, id);
      if (progressInnerview == null) {
        break missingId;
      }

      id = R.id.v_progress_bg;
      ConstraintLayout vProgressBg = ViewBindings.findChildViewById(rootView, id);
      if (vProgressBg == null) {
        break missingId;
      }

      // No cast is needed because the root is kept as a View. If a lookup fails, for example
      // v_progress_bg, the exception names that id.
      return new LayoutBasemapDownloadOverlayBinding(rootView, ivProgressWarning, laProgressAnimation,
          progressInnerview, vProgressBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
