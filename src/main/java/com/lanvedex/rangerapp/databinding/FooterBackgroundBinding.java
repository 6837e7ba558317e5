/*
 * Wraps the footer_background layout, a ConstraintLayout whose children are not exposed. The
 * binding holds only that root, so bind never searches by id and cannot report a missing view.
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

public final class FooterBackgroundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FooterBackgroundBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent without being attached; addView does that only when
    // asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.footer_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterBackgroundBinding bind(@NonNull View rootView) {
    // Null is refused with the message "rootView"; a root that is not a ConstraintLayout fails at
    // the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FooterBackgroundBinding((ConstraintLayout) rootView);
  }
}
