/*
 * Binds the settings_item_icon layout, whose root is a single ImageView, so the binding has no
 * child fields. The inflate methods inflate the layout and pass its root to bind, which only
 * null-checks and casts it; getRoot then returns that ImageView.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.rangerapp.R;

public final class SettingsItemIconBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private SettingsItemIconBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsItemIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the ImageView itself, not the parent, is passed to bind;
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.settings_item_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsItemIconBinding bind(@NonNull View rootView) {
    // A null rootView throws NullPointerException with the message rootView; a root that is not an
    // ImageView fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SettingsItemIconBinding((ImageView) rootView);
  }
}
