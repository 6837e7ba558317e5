/*
 * Binds the list_item_edit_account_empty layout, whose ConstraintLayout root is the only view it
 * exposes. No child lookups happen, so bind succeeds for any non-null root that is a
 * ConstraintLayout, and the inflate overloads just inflate and delegate to it.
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

public final class ListItemEditAccountEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ListItemEditAccountEmptyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEditAccountEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the caller gets a detached root that it must add to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEditAccountEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation. It is added below only on request, and
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.list_item_edit_account_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEditAccountEmptyBinding bind(@NonNull View rootView) {
    // Without child lookups nothing else would touch rootView before the cast. This explicit check
    // makes a null argument fail with a clear message at the entry point.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the inflated root to be a ConstraintLayout; a different root type throws
    // ClassCastException.
    return new ListItemEditAccountEmptyBinding((ConstraintLayout) rootView);
  }
}
