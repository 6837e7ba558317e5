/*
 * Wraps the ebike_computer_value layout, a single RangerTextView that serves as the binding's
 * root. bind only checks and casts it, so any RangerTextView root passes, whatever its id.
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

public final class EbikeComputerValueBinding implements ViewBinding {
  @NonNull
  private final RangerTextView rootView;

  private EbikeComputerValueBinding(@NonNull RangerTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RangerTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static EbikeComputerValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbikeComputerValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; attaching is left to the addView below, which requires parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ebike_computer_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbikeComputerValueBinding bind(@NonNull View rootView) {
    // Rejects null with the message "rootView"; the cast that follows throws ClassCastException
    // for any other view type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EbikeComputerValueBinding((RangerTextView) rootView);
  }
}
