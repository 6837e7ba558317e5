/*
 * Binds the list_item_history_trip_empty_item layout by its root alone. inflate creates the root
 * detached and optionally adds it to parent, and bind only casts the root, with no child lookups
 * and so no missing-ID error.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.rangerapp.R;

public final class ListItemHistoryTripEmptyItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ListItemHistoryTripEmptyItemBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHistoryTripEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHistoryTripEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, so the cast in bind applies to it and
    // not to parent.
    View root = inflater.inflate(R.layout.list_item_history_trip_empty_item, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHistoryTripEmptyItemBinding bind(@NonNull View rootView) {
    // A null root fails here with a message naming rootView; a non-null root that is not a
    // ConstraintLayout fails at the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListItemHistoryTripEmptyItemBinding((ConstraintLayout) rootView);
  }
}
