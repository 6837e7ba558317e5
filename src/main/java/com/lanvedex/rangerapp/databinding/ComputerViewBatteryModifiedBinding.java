/*
 * Binds the computer_view_battery_modified layout and exposes its RangerLottieAnimationView as
 * lavBattery; inflate builds the tree and bind confirms that child exists before the binding is
 * made.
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
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

public final class ComputerViewBatteryModifiedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerLottieAnimationView lavBattery;

  private ComputerViewBatteryModifiedBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerLottieAnimationView lavBattery) {
    this.rootView = rootView;
    this.lavBattery = lavBattery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerViewBatteryModifiedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerViewBatteryModifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView keeps inflation the same in both
    // cases. parent supplies layout params and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.computer_view_battery_modified, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerViewBatteryModifiedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.lavBattery;
      // The result is typed by the assignment target, so a view with this id but another class
      // fails here with ClassCastException rather than returning null.
      RangerLottieAnimationView lavBattery = ViewBindings.findChildViewById(rootView, id);
      if (lavBattery == null) {
        break missingId;
      }

      return new ComputerViewBatteryModifiedBinding((ConstraintLayout) rootView, lavBattery);
    }
    // At this point the id can only be lavBattery, the single lookup, and its resource name goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
