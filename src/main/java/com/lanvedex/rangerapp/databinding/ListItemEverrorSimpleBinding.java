/*
 * Binds the list_item_everror_simple layout: a ConstraintLayout root with errorDate, errorIcon,
 * errorName and errorTitle. Both inflate overloads funnel into bind. bind checks those four ids in
 * order and throws, naming the first one absent, so a returned binding never holds a null view.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemEverrorSimpleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView errorDate;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final RangerTextView errorName;

  @NonNull
  public final RangerTextView errorTitle;

  private ListItemEverrorSimpleBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView errorDate, @NonNull ImageView errorIcon,
      @NonNull RangerTextView errorName, @NonNull RangerTextView errorTitle) {
    this.rootView = rootView;
    this.errorDate = errorDate;
    this.errorIcon = errorIcon;
    this.errorName = errorName;
    this.errorTitle = errorTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEverrorSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEverrorSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation. Attaching happens afterwards and
    // only when requested, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_everror_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEverrorSimpleBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    // id is updated before every lookup so a break leaves it naming the view that failed. Example:
    // if error_date resolves but error_icon does not, the message names error_icon, and error_name
    // and error_title are not checked.
    missingId: {
      id = R.id.error_date;
      RangerTextView errorDate = ViewBindings.findChildViewById(rootView, id);
      if (errorDate == null) {
        break missingId;
      }

      id = R.id.error_icon;
      // The lookup result must be an ImageView, and the three text lookups must be
      // RangerTextViews; a mismatched view type with the same id throws ClassCastException.
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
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

      // All four children are non-null here. The cast requires the layout root to be a
      // ConstraintLayout.
      return new ListItemEverrorSimpleBinding((ConstraintLayout) rootView, errorDate, errorIcon,
          errorName, errorTitle);
    }
    // getResourceName converts the failing id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
