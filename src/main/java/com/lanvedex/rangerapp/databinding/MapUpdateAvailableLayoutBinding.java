/*
 * Binds map_update_available_layout, a ConstraintLayout with two images, one an update button and
 * one an exclamation mark, plus a text view for the size. inflate builds it and hands it to bind,
 * which finds the three children in turn and casts the root. The binding cannot be changed once
 * built.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class MapUpdateAvailableLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Despite its name, bind finds this view as an ImageView.
   */
  @NonNull
  public final ImageView btUpdate;

  @NonNull
  public final ImageView ivExclamationMark;

  @NonNull
  public final RangerTextView tvUpdateSize;

  private MapUpdateAvailableLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btUpdate, @NonNull ImageView ivExclamationMark,
      @NonNull RangerTextView tvUpdateSize) {
    this.rootView = rootView;
    this.btUpdate = btUpdate;
    this.ivExclamationMark = ivExclamationMark;
    this.tvUpdateSize = tvUpdateSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapUpdateAvailableLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapUpdateAvailableLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_update_available_layout, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it. The
    // one-argument inflate passes null and false, so it never attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapUpdateAvailableLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress: bt_update, then iv_exclamation_mark, then
    // tv_update_size. If only tv_update_size is absent, the first two succeed, the break leaves id
    // at tv_update_size, and that is the name reported.
    missingId: {
      id = R.id.bt_update;
      ImageView btUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btUpdate == null) {
        break missingId;
      }

      id = R.id.iv_exclamation_mark;
      ImageView ivExclamationMark = ViewBindings.findChildViewById(rootView, id);
      if (ivExclamationMark == null) {
        break missingId;
      }

      id = R.id.tv_update_size;
      RangerTextView tvUpdateSize = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateSize == null) {
        break missingId;
      }

      return new MapUpdateAvailableLayoutBinding((ConstraintLayout) rootView, btUpdate,
          ivExclamationMark, tvUpdateSize);
    }
    // The message is built from the resource name, so the failure identifies which child is absent
    // from the layout actually inflated.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
