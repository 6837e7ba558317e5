/*
 * Wraps the ebike_computer_unit layout, whose only view is its RangerTextView root. bind checks
 * and casts that root; no child ids are resolved.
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

public final class EbikeComputerUnitBinding implements ViewBinding {
  @NonNull
  private final RangerTextView rootView;

  private EbikeComputerUnitBinding(@NonNull RangerTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RangerTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static EbikeComputerUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbikeComputerUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent gives only layout params; addView then attaches it on request
    // and fails on a null parent.
    View root = inflater.inflate(R.layout.ebike_computer_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbikeComputerUnitBinding bind(@NonNull View rootView) {
    // Null is rejected before the cast, which throws ClassCastException if the view is not a
    // RangerTextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EbikeComputerUnitBinding((RangerTextView) rootView);
  }
}
