/*
 * Binds layout_basemap_download: a ConstraintLayout root holding an ImageView, a
 * RangerMaskableLayout, an info text, a ConstraintLayout Group, and title and text views. The
 * Group is exposed as a field, so changing its visibility affects all the views it references
 * together. One path covers inflation and binding: inflate the view detached, add it to the parent
 * if asked, then bind resolves all six children or throws, naming the first one missing.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerMaskableLayout;
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * The fields are final and non-null once built, so callers can use them without null checks.
 */
public final class LayoutBasemapDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivWarning;

  @NonNull
  public final RangerMaskableLayout mlBackgroundMask;

  @NonNull
  public final RangerTextView tvInfo;

  @NonNull
  public final Group warningGroup;

  @NonNull
  public final RangerTextView warningText;

  @NonNull
  public final RangerTextView warningTitle;

  private LayoutBasemapDownloadBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivWarning,
      @NonNull RangerMaskableLayout mlBackgroundMask, @NonNull RangerTextView tvInfo,
      @NonNull Group warningGroup, @NonNull RangerTextView warningText,
      @NonNull RangerTextView warningTitle) {
    this.rootView = rootView;
    this.ivWarning = ivWarning;
    this.mlBackgroundMask = mlBackgroundMask;
    this.tvInfo = tvInfo;
    this.warningGroup = warningGroup;
    this.warningText = warningText;
    this.warningTitle = warningTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBasemapDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBasemapDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps the inflated root as the value given
    // to bind. A null parent with attachToParent true would fail at addView.
    View root = inflater.inflate(R.layout.layout_basemap_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBasemapDownloadBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in declaration order. For example, a layout with iv_warning,
    // ml_background_mask and tv_info but no warning_group stops at the fourth lookup and reports
    // warning_group, never searching warning_text or warning_title.
    missingId: {
      id = R.id.iv_warning;
      ImageView ivWarning = ViewBindings.findChildViewById(rootView, id);
      if (ivWarning == null) {
        break missingId;
      }

      id = R.id.ml_background_mask;
      RangerMaskableLayout mlBackgroundMask = ViewBindings.findChildViewById(rootView, id);
      if (mlBackgroundMask == null) {
        break missingId;
      }

      id = R.id.tv_info;
      RangerTextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.warning_group;
      // findChildViewById searches beneath the root's children, so the Group must sit inside the
      // root rather than be the root itself.
      Group warningGroup = ViewBindings.findChildViewById(rootView, id);
      if (warningGroup == null) {
        break missingId;
      }

      id = R.id.warning_text;
      RangerTextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      id = R.id.warning_title;
      RangerTextView warningTitle = ViewBindings.findChildViewById(rootView, id);
      if (warningTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so any other root type throws ClassCastException
      // here.
      return new LayoutBasemapDownloadBinding((ConstraintLayout) rootView, ivWarning,
          mlBackgroundMask, tvInfo, warningGroup, warningText, warningTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
