/*
 * Gives typed access to the root ConstraintLayout of the turn_footer_background layout, which
 * exposes no child views; inflate builds the view tree and bind wraps an existing root.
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

public final class TurnFooterBackgroundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private TurnFooterBackgroundBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TurnFooterBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TurnFooterBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the layout's own root; attachToParent then
    // adds it by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.turn_footer_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TurnFooterBackgroundBinding bind(@NonNull View rootView) {
    // Turns a null argument into a NullPointerException naming rootView; a root that is not a
    // ConstraintLayout fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TurnFooterBackgroundBinding((ConstraintLayout) rootView);
  }
}
