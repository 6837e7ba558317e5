/*
 * Gives typed access to the views of the computerview_assistlevel layout: inflate or bind finds
 * six child views by id, binds the background entry as a nested ComputerBackgroundBinding, and
 * passes them all to the private constructor. Instances hold only these final references and never
 * change the views.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ComputerviewAssistlevelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a nested binding rather than a plain view, so the included layout's own children are
   * reached through background.
   */
  @NonNull
  public final ComputerBackgroundBinding background;

  @NonNull
  public final Space topSpacer;

  @NonNull
  public final RangerTextView tvDescription;

  @NonNull
  public final RangerTextView tvTitle;

  /**
   * A ConstraintLayout Group; setting its visibility applies to the views it references in the
   * layout.
   */
  @NonNull
  public final Group valueGroup;

  @NonNull
  public final RangerTextView valueText;

  private ComputerviewAssistlevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComputerBackgroundBinding background, @NonNull Space topSpacer,
      @NonNull RangerTextView tvDescription, @NonNull RangerTextView tvTitle,
      @NonNull Group valueGroup, @NonNull RangerTextView valueText) {
    this.rootView = rootView;
    this.background = background;
    this.topSpacer = topSpacer;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.valueGroup = valueGroup;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerviewAssistlevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerviewAssistlevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.computerview_assistlevel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerviewAssistlevelBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with id holding that view's id.
    int id;
    missingId: {
      // background is checked first, and its nested bind runs before any other id here is looked
      // up.
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }
      // If the included layout lacks one of its own views, the exception comes from this nested
      // bind and names that view, so a later id here is never reached or reported.
      ComputerBackgroundBinding binding_background = ComputerBackgroundBinding.bind(background);

      id = R.id.top_spacer;
      Space topSpacer = ViewBindings.findChildViewById(rootView, id);
      if (topSpacer == null) {
        break missingId;
      }

      id = R.id.tv_description;
      RangerTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      RangerTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.value_group;
      Group valueGroup = ViewBindings.findChildViewById(rootView, id);
      if (valueGroup == null) {
        break missingId;
      }

      id = R.id.value_text;
      RangerTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException once
      // all six lookups have passed.
      return new ComputerviewAssistlevelBinding((ConstraintLayout) rootView, binding_background,
          topSpacer, tvDescription, tvTitle, valueGroup, valueText);
    }
    // Only reached by a break; id then holds the first view not found, e.g. R.id.tv_title when
    // background, top_spacer and tv_description were all present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
