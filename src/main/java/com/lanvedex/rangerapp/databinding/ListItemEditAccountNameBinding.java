/*
 * Binds the list_item_edit_account_name layout: a ConstraintLayout root holding a divider View and
 * two RangerTextViews, settingsName and settingsTitle. Both inflate overloads end in bind. bind
 * checks the three ids in a fixed order and reports the first one missing, so every field of a
 * returned binding is non-null.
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

public final class ListItemEditAccountNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final RangerTextView settingsName;

  @NonNull
  public final RangerTextView settingsTitle;

  private ListItemEditAccountNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull RangerTextView settingsName,
      @NonNull RangerTextView settingsTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.settingsName = settingsName;
    this.settingsTitle = settingsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEditAccountNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEditAccountNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done separately below, and only when
    // attachToParent is true with a non-null parent.
    View root = inflater.inflate(R.layout.list_item_edit_account_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEditAccountNameBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    // Each step sets id before its lookup, so after a break id still names the view that failed.
    // Example: if divider is found but settings_name is absent, the break leaves id =
    // R.id.settings_name, the message names that resource, and settings_title is never looked up.
    missingId: {
      id = R.id.divider;
      // divider is typed as a plain View, so a view of any type carrying this id satisfies the
      // lookup.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.settings_name;
      // This assignment and the one for settingsTitle require RangerTextView instances; another
      // view type with the same id would throw ClassCastException.
      RangerTextView settingsName = ViewBindings.findChildViewById(rootView, id);
      if (settingsName == null) {
        break missingId;
      }

      id = R.id.settings_title;
      RangerTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      // All three children are non-null at this point. The cast additionally requires the root to
      // be a ConstraintLayout.
      return new ListItemEditAccountNameBinding((ConstraintLayout) rootView, divider, settingsName,
          settingsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
