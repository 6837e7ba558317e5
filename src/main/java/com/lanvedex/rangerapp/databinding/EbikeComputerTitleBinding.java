/*
 * Wraps the ebike_computer_title layout. Its root is itself a RangerTextView with no children to
 * look up, so the binding only holds and returns that root.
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

public final class EbikeComputerTitleBinding implements ViewBinding {
  @NonNull
  private final RangerTextView rootView;

  private EbikeComputerTitleBinding(@NonNull RangerTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RangerTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static EbikeComputerTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbikeComputerTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attachToParent decides whether addView runs, and it
    // needs a non-null parent when it does.
    View root = inflater.inflate(R.layout.ebike_computer_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbikeComputerTitleBinding bind(@NonNull View rootView) {
    // A null root is rejected with the message "rootView". Otherwise the view is cast directly, so
    // a root that is not a RangerTextView throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EbikeComputerTitleBinding((RangerTextView) rootView);
  }
}
