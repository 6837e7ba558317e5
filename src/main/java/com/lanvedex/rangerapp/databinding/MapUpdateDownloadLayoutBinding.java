/*
 * Binds map_update_download_layout, a ConstraintLayout with a cancel image, a plain ProgressBar, a
 * MapUpdateLinearProgressBar and two text views. inflate produces the tree, and bind resolves five
 * children in order, then casts the root and builds the binding. The first child not found ends
 * bind with a NullPointerException naming its id. The public final fields keep the view objects
 * found at bind time for the binding's whole lifetime.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.MapUpdateLinearProgressBar;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class MapUpdateDownloadLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btCancel;

  @NonNull
  public final ProgressBar pbCancel;

  /**
   * This field has the custom MapUpdateLinearProgressBar type, unlike the standard ProgressBar in
   * pbCancel, and the lookup returns it with that type.
   */
  @NonNull
  public final MapUpdateLinearProgressBar pbUpdateProgress;

  @NonNull
  public final RangerTextView tvUpdateInfo;

  @NonNull
  public final RangerTextView tvUpdateSizeProgress;

  private MapUpdateDownloadLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btCancel, @NonNull ProgressBar pbCancel,
      @NonNull MapUpdateLinearProgressBar pbUpdateProgress,
      @NonNull RangerTextView tvUpdateInfo, @NonNull RangerTextView tvUpdateSizeProgress) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.pbCancel = pbCancel;
    this.pbUpdateProgress = pbUpdateProgress;
    this.tvUpdateInfo = tvUpdateInfo;
    this.tvUpdateSizeProgress = tvUpdateSizeProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapUpdateDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapUpdateDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached. The one-argument overload passes a null parent, so the root
    // gets no layout params from a parent.
    View root = inflater.inflate(R.layout.map_update_download_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapUpdateDownloadLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go bt_cancel, pb_cancel, pb_update_progress, tv_update_info,
    // tv_update_size_progress. If pb_update_progress is missing, the first two succeed, id is left
    // at pb_update_progress, and the remaining two are never looked up.
    missingId: {
      id = R.id.bt_cancel;
      ImageView btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.pb_cancel;
      ProgressBar pbCancel = ViewBindings.findChildViewById(rootView, id);
      if (pbCancel == null) {
        break missingId;
      }

      id = R.id.pb_update_progress;
      // A view with this id of another type throws ClassCastException here, since the generic
      // result is cast when it is assigned.
      MapUpdateLinearProgressBar pbUpdateProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbUpdateProgress == null) {
        break missingId;
      }

      id = R.id.tv_update_info;
      RangerTextView tvUpdateInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateInfo == null) {
        break missingId;
      }

      id = R.id.tv_update_size_progress;
      RangerTextView tvUpdateSizeProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateSizeProgress == null) {
        break missingId;
      }

      return new MapUpdateDownloadLayoutBinding((ConstraintLayout) rootView, btCancel, pbCancel,
          pbUpdateProgress, tvUpdateInfo, tvUpdateSizeProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
