/*
 * Binds the list_item_edit_account_email layout: it holds the ConstraintLayout root and its one
 * RangerTextView, settingsTitle. Both inflate overloads end in bind. bind looks the child up by id
 * and then either builds the immutable binding or throws an exception that names the missing id,
 * so a binding is never returned with a null view.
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

public final class ListItemEditAccountEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView settingsTitle;

  private ListItemEditAccountEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView settingsTitle) {
    this.rootView = rootView;
    this.settingsTitle = settingsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEditAccountEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEditAccountEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout params. The view is added below
    // only when attachToParent is true, and in that case parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.list_item_edit_account_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEditAccountEmailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    // The labeled block lets a failed lookup jump past the constructor to the single throw below,
    // with id still set to the view that was not found.
    missingId: {
      id = R.id.settings_title;
      // The result is assigned to a RangerTextView, so a view of another type with this id would
      // throw ClassCastException.
      RangerTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ListItemEditAccountEmailBinding((ConstraintLayout) rootView, settingsTitle);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
