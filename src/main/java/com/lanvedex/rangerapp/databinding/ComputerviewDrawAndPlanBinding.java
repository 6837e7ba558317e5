/*
 * Gives typed access to four child views of the computerview_draw_and_plan layout; inflate and
 * bind look each up by id and pass them to the private constructor. Callers change what is shown
 * through the public fields.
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

public final class ComputerviewDrawAndPlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the same id in ComputerviewAssistlevelBinding, background is held as a plain View, so
   * no nested binding checks the views inside it.
   */
  @NonNull
  public final View background;

  @NonNull
  public final RangerTextView tvName;

  @NonNull
  public final RangerTextView tvUnit;

  @NonNull
  public final RangerTextView tvValue;

  private ComputerviewDrawAndPlanBinding(@NonNull ConstraintLayout rootView,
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
  public static ComputerviewDrawAndPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerviewDrawAndPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.computerview_draw_and_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerviewDrawAndPlanBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with id holding that view's id.
    int id;
    missingId: {
      // Lookups run background, tv_name, tv_unit, tv_value; if tv_name is absent, id still holds
      // R.id.tv_name at the break and that is the view reported.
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

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ComputerviewDrawAndPlanBinding((ConstraintLayout) rootView, background, tvName,
          tvUnit, tvValue);
    }
    // getResourceName turns id into its full resource name so the thrown message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
