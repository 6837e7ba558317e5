/*
 * Connects the bike_tracking_view_layout resource to typed fields. The inflate methods build the
 * view tree and pass its root to bind. bind looks up five required children by id and stops at the
 * first one that is absent, so a constructed binding always holds non-null references. Callers
 * then reach the views through the public fields and the root through getRoot.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class BikeTrackingViewLayoutBinding implements ViewBinding {
  /**
   * This is the layout root returned by getRoot, and bind casts it to ConstraintLayout, so a root
   * of another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bikePositionContainer;

  @NonNull
  public final ImageView ivPin;

  @NonNull
  public final Space pinHalf;

  @NonNull
  public final ConstraintLayout trackingInfoContainer;

  @NonNull
  public final RangerTextView tvTrackingInfo;

  private BikeTrackingViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bikePositionContainer, @NonNull ImageView ivPin,
      @NonNull Space pinHalf, @NonNull ConstraintLayout trackingInfoContainer,
      @NonNull RangerTextView tvTrackingInfo) {
    this.rootView = rootView;
    this.bikePositionContainer = bikePositionContainer;
    this.ivPin = ivPin;
    this.pinHalf = pinHalf;
    this.trackingInfoContainer = trackingInfoContainer;
    this.tvTrackingInfo = tvTrackingInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BikeTrackingViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BikeTrackingViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached and added afterward, so both cases reach bind the same
    // way. parent is still passed so the inflater can build layout params for it, and it must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bike_tracking_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BikeTrackingViewLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first absence, so if both iv_pin and
      // pin_half were missing, only iv_pin would be reported.
      id = R.id.bike_position_container;
      ConstraintLayout bikePositionContainer = ViewBindings.findChildViewById(rootView, id);
      if (bikePositionContainer == null) {
        break missingId;
      }

      id = R.id.iv_pin;
      ImageView ivPin = ViewBindings.findChildViewById(rootView, id);
      if (ivPin == null) {
        break missingId;
      }

      id = R.id.pin_half;
      Space pinHalf = ViewBindings.findChildViewById(rootView, id);
      if (pinHalf == null) {
        break missingId;
      }

      id = R.id.tracking_info_container;
      ConstraintLayout trackingInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (trackingInfoContainer == null) {
        break missingId;
      }

      id = R.id.tv_tracking_info;
      RangerTextView tvTrackingInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackingInfo == null) {
        break missingId;
      }

      return new BikeTrackingViewLayoutBinding((ConstraintLayout) rootView, bikePositionContainer,
          ivPin, pinHalf, trackingInfoContainer, tvTrackingInfo);
    }
    // The leftover id is turned into its full resource name, so a missing pin_half gives a message
    // ending in id/pin_half.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
