/*
 * Gives typed access to the five child views of the computerview_base layout, which the inflate
 * overloads and bind look up by id and hand to the private constructor. Nothing here sets text or
 * changes the views; callers do so through the public fields.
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

public final class ComputerviewBaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Space views draw nothing and only take up room in the layout; they are kept as references like
   * the text views, and bind still fails if either id is missing.
   */
  @NonNull
  public final Space bottomGuidline;

  @NonNull
  public final Space topGuidline;

  @NonNull
  public final RangerTextView tvName;

  @NonNull
  public final RangerTextView tvUnit;

  @NonNull
  public final RangerTextView tvValue;

  private ComputerviewBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space bottomGuidline, @NonNull Space topGuidline, @NonNull RangerTextView tvName,
      @NonNull RangerTextView tvUnit, @NonNull RangerTextView tvValue) {
    this.rootView = rootView;
    this.bottomGuidline = bottomGuidline;
    this.topGuidline = topGuidline;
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
  public static ComputerviewBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerviewBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.computerview_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerviewBaseBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with id holding that view's id.
    int id;
    missingId: {
      // Lookups run bottom_guidline, top_guidline, tv_name, tv_unit, tv_value; the first one
      // absent ends the block, e.g. a missing tv_unit is reported even if tv_value is missing too.
      id = R.id.bottom_guidline;
      Space bottomGuidline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuidline == null) {
        break missingId;
      }

      id = R.id.top_guidline;
      Space topGuidline = ViewBindings.findChildViewById(rootView, id);
      if (topGuidline == null) {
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

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ComputerviewBaseBinding((ConstraintLayout) rootView, bottomGuidline, topGuidline,
          tvName, tvUnit, tvValue);
    }
    // getResourceName gives the full resource name for id, so the message names the missing view
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
