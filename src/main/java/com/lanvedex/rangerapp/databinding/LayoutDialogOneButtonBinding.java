/*
 * Binds a layout whose root is itself the single positive action button, so the binding holds one
 * RangerTextView under two names. No child lookup takes place: bind only checks for null and casts
 * the root.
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

public final class LayoutDialogOneButtonBinding implements ViewBinding {
  @NonNull
  private final RangerTextView rootView;

  @NonNull
  public final RangerTextView btActionPositive;

  private LayoutDialogOneButtonBinding(@NonNull RangerTextView rootView,
      @NonNull RangerTextView btActionPositive) {
    this.rootView = rootView;
    this.btActionPositive = btActionPositive;
  }

  @Override
  @NonNull
  public RangerTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogOneButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogOneButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dialog_one_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogOneButtonBinding bind(@NonNull View rootView) {
    // With no lookup, nothing dereferences rootView before the cast, and casting null does not
    // throw; this check makes a null root fail with the message "rootView" instead of producing a
    // binding of nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a RangerTextView, or this cast throws ClassCastException. btActionPositive
    // and getRoot then return the same object.
    RangerTextView btActionPositive = (RangerTextView) rootView;

    return new LayoutDialogOneButtonBinding((RangerTextView) rootView, btActionPositive);
  }
}
