/*
 * Binds map_header_layout_not_connected, a ConstraintLayout with a not-connected image, a
 * separator and a text view. inflate creates it and optionally adds it to parent, and bind
 * resolves the three children before wrapping them with the root. A missing child throws a
 * NullPointerException that names its resource.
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

public final class MapHeaderLayoutNotConnectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivNotConnected;

  /**
   * It is looked up as a plain View, so any view type that carries the separator id satisfies
   * bind.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final RangerTextView tvTapHere;

  private MapHeaderLayoutNotConnectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivNotConnected, @NonNull View separator, @NonNull RangerTextView tvTapHere) {
    this.rootView = rootView;
    this.ivNotConnected = ivNotConnected;
    this.separator = separator;
    this.tvTapHere = tvTapHere;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapHeaderLayoutNotConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapHeaderLayoutNotConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout params, while the
    // addView call below does the actual insertion.
    View root = inflater.inflate(R.layout.map_header_layout_not_connected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapHeaderLayoutNotConnectedBinding bind(@NonNull View rootView) {
    int id;
    // The order is iv_not_connected, separator, tv_tap_here. If the image is present and the
    // separator is absent, id is left at R.id.separator and the message names it; tv_tap_here is
    // never checked.
    missingId: {
      id = R.id.iv_not_connected;
      ImageView ivNotConnected = ViewBindings.findChildViewById(rootView, id);
      if (ivNotConnected == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tv_tap_here;
      RangerTextView tvTapHere = ViewBindings.findChildViewById(rootView, id);
      if (tvTapHere == null) {
        break missingId;
      }

      return new MapHeaderLayoutNotConnectedBinding((ConstraintLayout) rootView, ivNotConnected,
          separator, tvTapHere);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
