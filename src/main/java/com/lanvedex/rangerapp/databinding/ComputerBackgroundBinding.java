/*
 * Binds the computer_background layout, which exposes no child views: bind only checks its
 * argument and wraps the root, which must be a ConstraintLayout.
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

public final class ComputerBackgroundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds only the root, so getRoot is the sole access to the layout's views.
   */
  private ComputerBackgroundBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, and when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.computer_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerBackgroundBinding bind(@NonNull View rootView) {
    // A null argument fails here with the message rootView, because the cast below would let null
    // through into the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ComputerBackgroundBinding((ConstraintLayout) rootView);
  }
}
