/*
 * Wraps the layout list_item_text, whose root is itself the text view, so the binding holds one
 * view under two names. Either inflate overload builds the view tree and passes it to bind, which
 * casts the root and returns the binding.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemTextBinding implements ViewBinding {
  @NonNull
  private final RangerTextView rootView;

  /**
   * This is the same object as rootView, because bind passes the one root view for both.
   */
  @NonNull
  public final RangerTextView text1;

  private ListItemTextBinding(@NonNull RangerTextView rootView, @NonNull RangerTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public RangerTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater take layout params from
    // parent without adding the view. Adding happens just below and only when asked, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a RangerTextView, or this cast throws ClassCastException.
    RangerTextView text1 = (RangerTextView) rootView;

    return new ListItemTextBinding((RangerTextView) rootView, text1);
  }
}
