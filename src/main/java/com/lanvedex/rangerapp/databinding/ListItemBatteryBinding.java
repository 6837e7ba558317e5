/*
 * Binds the battery list item, exposing two text views, an error icon and a checkbox under a
 * ConstraintLayout root. Creation always goes through bind, which looks up each child by ID and
 * throws if any is absent, so code holding a binding can use its fields without null checks.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemBatteryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView batterySize;

  @NonNull
  public final RangerTextView batteryType;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final CheckBox selected;

  private ListItemBatteryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView batterySize, @NonNull RangerTextView batteryType,
      @NonNull ImageView errorIcon, @NonNull CheckBox selected) {
    this.rootView = rootView;
    this.batterySize = batterySize;
    this.batteryType = batteryType;
    this.errorIcon = errorIcon;
    this.selected = selected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done with addView, so the result
    // is always the item's root.
    View root = inflater.inflate(R.layout.list_item_battery, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBatteryBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after a break it names the missing view.
    int id;
    // The order is battery_size, battery_type, error_icon, selected; if several are missing, only
    // the first is reported.
    missingId: {
      id = R.id.battery_size;
      RangerTextView batterySize = ViewBindings.findChildViewById(rootView, id);
      if (batterySize == null) {
        break missingId;
      }

      id = R.id.battery_type;
      RangerTextView batteryType = ViewBindings.findChildViewById(rootView, id);
      if (batteryType == null) {
        break missingId;
      }

      id = R.id.error_icon;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.selected;
      CheckBox selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout.
      return new ListItemBatteryBinding((ConstraintLayout) rootView, batterySize, batteryType,
          errorIcon, selected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
