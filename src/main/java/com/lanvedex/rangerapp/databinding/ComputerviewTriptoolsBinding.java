/*
 * Inflates the computerview_triptools layout and binds its ConstraintLayout root and five child
 * views, one of them wrapped in a nested ComputerBackgroundBinding. The inflate overloads hand the
 * new root to bind. bind resolves background, tv_name, tv_name_mid_spacer, tv_unit and tv_value in
 * that order and then calls the private constructor. The first lookup that returns null stops the
 * process with an exception naming that id.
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

public final class ComputerviewTriptoolsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding over the background child rather than the raw view. It is built inside bind
   * from the view found under R.id.background.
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

  private ComputerviewTriptoolsBinding(@NonNull ConstraintLayout rootView,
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
  public static ComputerviewTriptoolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly, because the attach argument is false. addView runs only
   * when attachToParent is true, so that case requires a non-null parent.
   */
  @NonNull
  public static ComputerviewTriptoolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.computerview_triptools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerviewTriptoolsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every null check breaks out of this labeled block. Control then reaches the throw with id
    // equal to the last lookup attempted, so later views are never searched; for example, an
    // absent spacer leaves id as R.id.tv_name_mid_spacer.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so the background binding already exists when a later
      // child turns out to be missing.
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

      // The root is cast to ConstraintLayout here, which throws ClassCastException for any other
      // root type.
      return new ComputerviewTriptoolsBinding((ConstraintLayout) rootView, binding_background,
          tvName, tvNameMidSpacer, tvUnit, tvValue);
    }
    // The numeric id becomes its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
