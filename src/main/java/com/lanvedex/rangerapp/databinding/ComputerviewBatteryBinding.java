/*
 * Gives typed access to the views of the computerview_battery layout: a text view, an animation
 * view, a rounded container and an included background tile bound through
 * ComputerBackgroundBinding. Both inflate overloads end in bind, which finds each id, fails on the
 * first one absent, and builds the instance through the private constructor.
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

import com.lanvedex.mapviewer.view.roundedcorner.RoundedLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

public final class ComputerviewBatteryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView batteryComputerValueUnit;

  @NonNull
  public final RangerLottieAnimationView lottieBattery;

  /**
   * RoundedLayout comes from another package; bind only needs the view with this id to be of that
   * class or a subclass.
   */
  @NonNull
  public final RoundedLayout lottieBatteryBg;

  /**
   * A nested binding, not a view; its root and children belong to the included background layout.
   */
  @NonNull
  public final ComputerBackgroundBinding lottieBatteryBgTile;

  private ComputerviewBatteryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView batteryComputerValueUnit,
      @NonNull RangerLottieAnimationView lottieBattery, @NonNull RoundedLayout lottieBatteryBg,
      @NonNull ComputerBackgroundBinding lottieBatteryBgTile) {
    this.rootView = rootView;
    this.batteryComputerValueUnit = batteryComputerValueUnit;
    this.lottieBattery = lottieBattery;
    this.lottieBatteryBg = lottieBatteryBg;
    this.lottieBatteryBgTile = lottieBatteryBgTile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerviewBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerviewBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.computerview_battery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerviewBatteryBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with id holding that view's id.
    int id;
    missingId: {
      id = R.id.battery_computer_value_unit;
      RangerTextView batteryComputerValueUnit = ViewBindings.findChildViewById(rootView, id);
      if (batteryComputerValueUnit == null) {
        break missingId;
      }

      id = R.id.lottie_battery;
      RangerLottieAnimationView lottieBattery = ViewBindings.findChildViewById(rootView, id);
      if (lottieBattery == null) {
        break missingId;
      }

      id = R.id.lottie_battery_bg;
      RoundedLayout lottieBatteryBg = ViewBindings.findChildViewById(rootView, id);
      if (lottieBatteryBg == null) {
        break missingId;
      }

      // The tile is looked up last and then bound, so an error from the included layout's own
      // views is raised only after the three earlier ids here were all found.
      id = R.id.lottie_battery_bg_tile;
      View lottieBatteryBgTile = ViewBindings.findChildViewById(rootView, id);
      if (lottieBatteryBgTile == null) {
        break missingId;
      }
      ComputerBackgroundBinding binding_lottieBatteryBgTile = ComputerBackgroundBinding.bind(lottieBatteryBgTile);

      // Casting needs the root itself to be a ConstraintLayout, or ClassCastException is thrown
      // here.
      return new ComputerviewBatteryBinding((ConstraintLayout) rootView, batteryComputerValueUnit,
          lottieBattery, lottieBatteryBg, binding_lottieBatteryBgTile);
    }
    // Reached only through a break with id naming the first missing view; getResourceName gives
    // its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
