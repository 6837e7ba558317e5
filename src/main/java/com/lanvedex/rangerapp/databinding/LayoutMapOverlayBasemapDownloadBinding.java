/*
 * Binds an overlay layout that pairs a Lottie animation view with a circular progress view inside
 * a ConstraintLayout root. The inflate overloads inflate the layout resource, attach it to a
 * parent only on request and pass the root to bind. bind finds the animation view and then the
 * progress view, throws with the first absent id, and casts the root to ConstraintLayout.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.ProgressCircleInnerView;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

public final class LayoutMapOverlayBasemapDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerLottieAnimationView laProgressAnimation;

  @NonNull
  public final ProgressCircleInnerView progressInnerview;

  private LayoutMapOverlayBasemapDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerLottieAnimationView laProgressAnimation,
      @NonNull ProgressCircleInnerView progressInnerview) {
    this.rootView = rootView;
    this.laProgressAnimation = laProgressAnimation;
    this.progressInnerview = progressInnerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMapOverlayBasemapDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates without a parent, so the root takes no layout parameters
    // from a container and stays unattached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMapOverlayBasemapDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_map_overlay_basemap_download, parent, false);
    // With attachToParent true, the root is added to parent after inflation; parent must then be
    // non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMapOverlayBasemapDownloadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      // The cast requires a ConstraintLayout root and runs only after both children are found, so
      // a wrong root type shows up here as ClassCastException.
      return new LayoutMapOverlayBasemapDownloadBinding((ConstraintLayout) rootView,
          laProgressAnimation, progressInnerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
