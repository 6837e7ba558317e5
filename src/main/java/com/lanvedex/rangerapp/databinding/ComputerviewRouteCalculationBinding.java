/*
 * Inflates the computerview_route_calculation layout and binds its ConstraintLayout root and four
 * child views to final fields. Each inflate overload ends in bind, which resolves the children by
 * id one after another. bind either builds the binding through the private constructor or throws
 * for the first child it cannot find.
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
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ComputerviewRouteCalculationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the odometer and trip tools bindings, background stays a plain View here, with no
   * nested binding over its children.
   */
  @NonNull
  public final View background;

  @NonNull
  public final RangerTextView tvName;

  @NonNull
  public final RangerTextView tvUnit;

  @NonNull
  public final RangerTextView tvValue;

  private ComputerviewRouteCalculationBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull RangerTextView tvName, @NonNull RangerTextView tvUnit,
      @NonNull RangerTextView tvValue) {
    this.rootView = rootView;
    this.background = background;
    this.tvName = tvName;
    this.tvUnit = tvUnit;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerviewRouteCalculationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, parent may be null and serves only for layout parameters. With
   * true, parent.addView is called on it, so it must not be null.
   */
  @NonNull
  public static ComputerviewRouteCalculationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.computerview_route_calculation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerviewRouteCalculationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Leaving this block by break means some lookup returned null. id then holds that lookup's
    // resource id, so the message below names exactly the first absent view; for example, a
    // missing tv_name stops the search before tv_unit.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.tv_name;
      RangerTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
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

      // If the root is not a ConstraintLayout, the cast throws ClassCastException after all four
      // lookups have already succeeded.
      return new ComputerviewRouteCalculationBinding((ConstraintLayout) rootView, background,
          tvName, tvUnit, tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
