/*
 * Wraps the list_item_history_trip_empty layout, whose root is the only view it exposes. bind
 * looks up no children, so it cannot fail for a missing ID, only on a null root or a root that is
 * not a ConstraintLayout.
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

public final class ListItemHistoryTripEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ListItemHistoryTripEmptyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHistoryTripEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHistoryTripEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root, not the parent, reaches bind and its cast.
    View root = inflater.inflate(R.layout.list_item_history_trip_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHistoryTripEmptyBinding bind(@NonNull View rootView) {
    // An explicit check, because the annotation alone does not stop a null argument; the message
    // names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListItemHistoryTripEmptyBinding((ConstraintLayout) rootView);
  }
}
