/*
 * Binds the list_item_everror layout and exposes ten child views of its ConstraintLayout root: a
 * divider, four RangerTextViews, two ImageViews, a nested ConstraintLayout named group and the two
 * Guidelines guideLeft and guideRight. Both inflate overloads route through bind. bind resolves
 * the ids in a fixed order and throws on the first one that is absent, so a returned binding
 * always has all ten fields set.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemEverrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final RangerTextView errorDate;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final RangerTextView errorMessage;

  @NonNull
  public final ImageView errorMoreIcon;

  @NonNull
  public final RangerTextView errorName;

  @NonNull
  public final RangerTextView errorTitle;

  @NonNull
  public final ConstraintLayout group;

  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  private ListItemEverrorBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull RangerTextView errorDate, @NonNull ImageView errorIcon,
      @NonNull RangerTextView errorMessage, @NonNull ImageView errorMoreIcon,
      @NonNull RangerTextView errorName, @NonNull RangerTextView errorTitle,
      @NonNull ConstraintLayout group, @NonNull Guideline guideLeft, @NonNull Guideline guideRight) {
    this.rootView = rootView;
    this.divider = divider;
    this.errorDate = errorDate;
    this.errorIcon = errorIcon;
    this.errorMessage = errorMessage;
    this.errorMoreIcon = errorMoreIcon;
    this.errorName = errorName;
    this.errorTitle = errorTitle;
    this.group = group;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEverrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEverrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only lends layout params. addView below runs only
    // when attachToParent is true, and it then needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_everror, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEverrorBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    // The lookups run in the order divider, error_date, error_icon, error_message,
    // error_more_icon, error_name, error_title, group, guide_left, guide_right. If several are
    // missing, only the first in this order is reported. Example: with error_icon and group both
    // absent, the break happens at error_icon, and group is never reached.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.error_date;
      RangerTextView errorDate = ViewBindings.findChildViewById(rootView, id);
      if (errorDate == null) {
        break missingId;
      }

      id = R.id.error_icon;
      // Both ImageView lookups, this one and errorMoreIcon, need the view with that id to be an
      // ImageView or a subclass, otherwise the assignment throws ClassCastException.
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.error_message;
      RangerTextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.error_more_icon;
      ImageView errorMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorMoreIcon == null) {
        break missingId;
      }

      id = R.id.error_name;
      RangerTextView errorName = ViewBindings.findChildViewById(rootView, id);
      if (errorName == null) {
        break missingId;
      }

      id = R.id.error_title;
      RangerTextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.group;
      // group is a ConstraintLayout nested under the root and is found by id like the leaf views.
      // It is distinct from rootView, which is cast separately below.
      ConstraintLayout group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.guide_left;
      // The Guidelines are real views in the hierarchy and are required like the rest, so removing
      // either from the layout makes bind throw with its id.
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, id);
      if (guideLeft == null) {
        break missingId;
      }

      id = R.id.guide_right;
      Guideline guideRight = ViewBindings.findChildViewById(rootView, id);
      if (guideRight == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast requires the root of
      // list_item_everror to be a ConstraintLayout.
      return new ListItemEverrorBinding((ConstraintLayout) rootView, divider, errorDate, errorIcon,
          errorMessage, errorMoreIcon, errorName, errorTitle, group, guideLeft, guideRight);
    }
    // id holds the view whose lookup failed, and getResourceName gives its readable name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
