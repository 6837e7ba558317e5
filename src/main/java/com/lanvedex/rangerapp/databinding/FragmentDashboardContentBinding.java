/*
 * View binding for the dashboard content layout, holding the root and ten views, one of them
 * wrapped in its own FragmentDashboardContentStatusBinding. inflate builds the tree unattached,
 * adds it to the parent only on request and hands the root to bind. bind looks up each view under
 * the root in a fixed order, stops at the first missing one and throws a NullPointerException with
 * that resource name. The unique_id_container view is then bound through the nested binding before
 * all parts go to the private constructor.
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
import com.lanvedex.rangerapp.view.BatteryBarHolder;
import com.lanvedex.rangerapp.view.computer.ComputerViewEPower;
import com.lanvedex.rangerapp.view.computer.ComputerViewOdoMeter;

public final class FragmentDashboardContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BatteryBarHolder batteryView;

  @NonNull
  public final Space batteryViewHalf;

  @NonNull
  public final ConstraintLayout compAssist;

  @NonNull
  public final ComputerViewOdoMeter compOdo;

  @NonNull
  public final ComputerViewEPower computerEpower;

  @NonNull
  public final View fixedBlackPlace;

  @NonNull
  public final ImageView levStatus;

  @NonNull
  public final ImageView levStatusBg;

  @NonNull
  public final Space levStatusSpace;

  /**
   * Holds the nested binding built from the unique_id_container view rather than the view itself.
   */
  @NonNull
  public final FragmentDashboardContentStatusBinding uniqueIdContainer;

  private FragmentDashboardContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull BatteryBarHolder batteryView, @NonNull Space batteryViewHalf,
      @NonNull ConstraintLayout compAssist, @NonNull ComputerViewOdoMeter compOdo,
      @NonNull ComputerViewEPower computerEpower, @NonNull View fixedBlackPlace,
      @NonNull ImageView levStatus, @NonNull ImageView levStatusBg, @NonNull Space levStatusSpace,
      @NonNull FragmentDashboardContentStatusBinding uniqueIdContainer) {
    this.rootView = rootView;
    this.batteryView = batteryView;
    this.batteryViewHalf = batteryViewHalf;
    this.compAssist = compAssist;
    this.compOdo = compOdo;
    this.computerEpower = computerEpower;
    this.fixedBlackPlace = fixedBlackPlace;
    this.levStatus = levStatus;
    this.levStatusBg = levStatusBg;
    this.levStatusSpace = levStatusSpace;
    this.uniqueIdContainer = uniqueIdContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the result is the layout root; the optional add happens on
    // the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dashboard_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      // Lookups search below rootView and run in declaration order, so the first absent id decides
      // the error message.
      id = R.id.battery_view;
      BatteryBarHolder batteryView = ViewBindings.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.battery_view_half;
      Space batteryViewHalf = ViewBindings.findChildViewById(rootView, id);
      if (batteryViewHalf == null) {
        break missingId;
      }

      id = R.id.comp_assist;
      ConstraintLayout compAssist = ViewBindings.findChildViewById(rootView, id);
      if (compAssist == null) {
        break missingId;
      }

      id = R.id.comp_odo;
      ComputerViewOdoMeter compOdo = ViewBindings.findChildViewById(rootView, id);
      if (compOdo == null) {
        break missingId;
      }

      id = R.id.computer_epower;
      ComputerViewEPower computerEpower = ViewBindings.findChildViewById(rootView, id);
      if (computerEpower == null) {
        break missingId;
      }

      id = R.id.fixed_black_place;
      View fixedBlackPlace = ViewBindings.findChildViewById(rootView, id);
      if (fixedBlackPlace == null) {
        break missingId;
      }

      id = R.id.lev_status;
      ImageView levStatus = ViewBindings.findChildViewById(rootView, id);
      if (levStatus == null) {
        break missingId;
      }

      id = R.id.lev_status_bg;
      ImageView levStatusBg = ViewBindings.findChildViewById(rootView, id);
      if (levStatusBg == null) {
        break missingId;
      }

      id = R.id.lev_status_space;
      Space levStatusSpace = ViewBindings.findChildViewById(rootView, id);
      if (levStatusSpace == null) {
        break missingId;
      }

      id = R.id.unique_id_container;
      // Fetched as a plain View because it is handed to the nested binding rather than stored.
      View uniqueIdContainer = ViewBindings.findChildViewById(rootView, id);
      if (uniqueIdContainer == null) {
        break missingId;
      }
      // The nested bind does its own lookups; anything it throws passes straight out, since only
      // null lookups in this block reach the message below.
      FragmentDashboardContentStatusBinding binduniqueIdContainer = FragmentDashboardContentStatusBinding.bind(uniqueIdContainer);

      // rootView must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new FragmentDashboardContentBinding((ConstraintLayout) rootView, batteryView,
          batteryViewHalf, compAssist, compOdo, computerEpower, fixedBlackPlace, levStatus,
          levStatusBg, levStatusSpace, binduniqueIdContainer);
    }
    // Example: with lev_status missing, id holds R.id.lev_status and the message ends with that
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
