/*
 * View binding for the scooter variant of the dashboard content layout, holding the root and nine
 * views, among them the battery, lamp, lock and throttle displays. inflate builds the tree
 * unattached, adds it to the parent only on request and passes the root to bind. bind looks up
 * each view below the root in a fixed order and throws a NullPointerException naming the first
 * missing id, so a partly built binding is never returned. Several ids, such as comp_assist and
 * lev_status, also appear in FragmentDashboardContentBinding; each bind searches only the root it
 * is given, so the two do not interfere.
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
import com.lanvedex.rangerapp.view.computer.ComputerViewBattery;
import com.lanvedex.rangerapp.view.computer.ComputerViewBikeLight;
import com.lanvedex.rangerapp.view.computer.ComputerViewEPower;
import com.lanvedex.rangerapp.view.computer.ComputerViewScooterLock;
import com.lanvedex.rangerapp.view.computer.ComputerViewScooterThrottle;

public final class FragmentDashboardContentScooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space batteryMid;

  @NonNull
  public final ConstraintLayout compAssist;

  @NonNull
  public final ComputerViewBattery compBattery;

  @NonNull
  public final ComputerViewBikeLight compLamp;

  @NonNull
  public final ComputerViewScooterLock compLock;

  @NonNull
  public final ComputerViewScooterThrottle compThrottle;

  @NonNull
  public final ComputerViewEPower computerEpower;

  @NonNull
  public final ImageView levStatus;

  @NonNull
  public final ImageView levStatusBg;

  private FragmentDashboardContentScooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space batteryMid, @NonNull ConstraintLayout compAssist,
      @NonNull ComputerViewBattery compBattery, @NonNull ComputerViewBikeLight compLamp,
      @NonNull ComputerViewScooterLock compLock, @NonNull ComputerViewScooterThrottle compThrottle,
      @NonNull ComputerViewEPower computerEpower, @NonNull ImageView levStatus,
      @NonNull ImageView levStatusBg) {
    this.rootView = rootView;
    this.batteryMid = batteryMid;
    this.compAssist = compAssist;
    this.compBattery = compBattery;
    this.compLamp = compLamp;
    this.compLock = compLock;
    this.compThrottle = compThrottle;
    this.computerEpower = computerEpower;
    this.levStatus = levStatus;
    this.levStatusBg = levStatusBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardContentScooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must place the returned root into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardContentScooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns this layout's root; the add below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dashboard_content_scooter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardContentScooterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      // Each lookup sets id first, so after a break id names the view that was not found.
      id = R.id.battery_mid;
      Space batteryMid = ViewBindings.findChildViewById(rootView, id);
      if (batteryMid == null) {
        break missingId;
      }

      id = R.id.comp_assist;
      ConstraintLayout compAssist = ViewBindings.findChildViewById(rootView, id);
      if (compAssist == null) {
        break missingId;
      }

      id = R.id.comp_battery;
      ComputerViewBattery compBattery = ViewBindings.findChildViewById(rootView, id);
      if (compBattery == null) {
        break missingId;
      }

      id = R.id.comp_lamp;
      ComputerViewBikeLight compLamp = ViewBindings.findChildViewById(rootView, id);
      if (compLamp == null) {
        break missingId;
      }

      id = R.id.comp_lock;
      ComputerViewScooterLock compLock = ViewBindings.findChildViewById(rootView, id);
      if (compLock == null) {
        break missingId;
      }

      id = R.id.comp_throttle;
      ComputerViewScooterThrottle compThrottle = ViewBindings.findChildViewById(rootView, id);
      if (compThrottle == null) {
        break missingId;
      }

      id = R.id.computer_epower;
      ComputerViewEPower computerEpower = ViewBindings.findChildViewById(rootView, id);
      if (computerEpower == null) {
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

      // rootView must be a ConstraintLayout or this cast throws ClassCastException; all nine
      // fields are non-null by this point.
      return new FragmentDashboardContentScooterBinding((ConstraintLayout) rootView, batteryMid,
          compAssist, compBattery, compLamp, compLock, compThrottle, computerEpower, levStatus,
          levStatusBg);
    }
    // Example: if only comp_lock is absent, the first four lookups pass, the fifth breaks out and
    // the message carries the full resource name of comp_lock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
