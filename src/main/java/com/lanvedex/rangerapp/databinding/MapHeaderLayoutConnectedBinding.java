/*
 * Binds map_header_layout_connected, a ConstraintLayout with two ComputerViewMap views, a vehicle
 * icon, a Space, two plain-View separators and two text views. It is used on its own through
 * inflate and also nested, because MapHeaderLayoutBinding.bind calls bind on its connected child.
 * bind resolves all eight children in a fixed order and either returns a binding that holds every
 * one or throws for the first id not found.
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
import com.lanvedex.rangerapp.view.computer.ComputerViewMap;

public final class MapHeaderLayoutConnectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComputerViewMap compBattery;

  @NonNull
  public final ComputerViewMap compRange;

  @NonNull
  public final ImageView ivVehicleIcon;

  /**
   * Only separator_1 is looked up as a Space. The other separators are found as plain View, so any
   * view type with those ids satisfies the lookup.
   */
  @NonNull
  public final Space separator1;

  @NonNull
  public final View separator2;

  @NonNull
  public final View separator3;

  @NonNull
  public final RangerTextView tvConnectedBike;

  @NonNull
  public final RangerTextView tvConnectionState;

  private MapHeaderLayoutConnectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComputerViewMap compBattery, @NonNull ComputerViewMap compRange,
      @NonNull ImageView ivVehicleIcon, @NonNull Space separator1, @NonNull View separator2,
      @NonNull View separator3, @NonNull RangerTextView tvConnectedBike,
      @NonNull RangerTextView tvConnectionState) {
    this.rootView = rootView;
    this.compBattery = compBattery;
    this.compRange = compRange;
    this.ivVehicleIcon = ivVehicleIcon;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.separator3 = separator3;
    this.tvConnectedBike = tvConnectedBike;
    this.tvConnectionState = tvConnectionState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapHeaderLayoutConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapHeaderLayoutConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.map_header_layout_connected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapHeaderLayoutConnectedBinding bind(@NonNull View rootView) {
    int id;
    // The eight lookups run in this order: comp_battery, comp_range, iv_vehicle_icon, separator_1,
    // separator_2, separator_3, tv_connected_bike, tv_connection_state. Each one reassigns id
    // first, so after a break id names the lookup that failed; for example, if both text views are
    // missing, only tv_connected_bike is reported.
    missingId: {
      id = R.id.comp_battery;
      ComputerViewMap compBattery = ViewBindings.findChildViewById(rootView, id);
      if (compBattery == null) {
        break missingId;
      }

      id = R.id.comp_range;
      ComputerViewMap compRange = ViewBindings.findChildViewById(rootView, id);
      if (compRange == null) {
        break missingId;
      }

      id = R.id.iv_vehicle_icon;
      ImageView ivVehicleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVehicleIcon == null) {
        break missingId;
      }

      id = R.id.separator_1;
      Space separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator_2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.separator_3;
      View separator3 = ViewBindings.findChildViewById(rootView, id);
      if (separator3 == null) {
        break missingId;
      }

      id = R.id.tv_connected_bike;
      RangerTextView tvConnectedBike = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectedBike == null) {
        break missingId;
      }

      id = R.id.tv_connection_state;
      RangerTextView tvConnectionState = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionState == null) {
        break missingId;
      }

      // The root is cast only after all children are found. A root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new MapHeaderLayoutConnectedBinding((ConstraintLayout) rootView, compBattery, compRange,
          ivVehicleIcon, separator1, separator2, separator3, tvConnectedBike, tvConnectionState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
