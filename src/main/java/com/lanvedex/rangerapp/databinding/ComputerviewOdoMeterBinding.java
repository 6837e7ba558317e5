/*
 * Inflates the computerview_odo_meter layout and exposes its ConstraintLayout root and five child
 * views as typed fields. Both inflate overloads end in bind, which looks up each required child by
 * id in a fixed order. If every child is found, bind passes them all to the private constructor;
 * the first absent child ends the lookups and raises an exception that names it.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ComputerviewOdoMeterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds its own ComputerBackgroundBinding wrapped around the background child, so the views
   * inside the background are reached through this nested binding.
   */
  @NonNull
  public final ComputerBackgroundBinding background;

  @NonNull
  public final RangerTextView tvName;

  @NonNull
  public final Space tvNameMidSpacer;

  @NonNull
  public final RangerTextView tvUnit;

  @NonNull
  public final RangerTextView tvValue;

  private ComputerviewOdoMeterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComputerBackgroundBinding background, @NonNull RangerTextView tvName,
      @NonNull Space tvNameMidSpacer, @NonNull RangerTextView tvUnit,
      @NonNull RangerTextView tvValue) {
    this.rootView = rootView;
    this.background = background;
    this.tvName = tvName;
    this.tvNameMidSpacer = tvNameMidSpacer;
    this.tvUnit = tvUnit;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerviewOdoMeterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attach set to false, so it only supplies layout
   * parameters. Attaching is done afterwards by addView, so attachToParent set to true needs a
   * non-null parent.
   */
  @NonNull
  public static ComputerviewOdoMeterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.computerview_odo_meter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerviewOdoMeterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break skips the return and lands on the throw with id still set to the failed lookup. For
    // example, if tv_unit is absent, the lookups for background, tv_name and the spacer succeed,
    // id ends as R.id.tv_unit, and tv_value is never searched.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }
      // The nested binding is built as soon as background is found, before tv_name is searched.
      ComputerBackgroundBinding binding_background = ComputerBackgroundBinding.bind(background);
      id = R.id.tv_name;
      RangerTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name_mid_spacer;
      Space tvNameMidSpacer = ViewBindings.findChildViewById(rootView, id);
      if (tvNameMidSpacer == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      RangerTextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tv_value;
      RangerTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view handed to bind is not a ConstraintLayout.
      return new ComputerviewOdoMeterBinding((ConstraintLayout) rootView, binding_background,
          tvName, tvNameMidSpacer, tvUnit, tvValue);
    }
    // getResourceName turns the int id into its package:type/entry name, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
