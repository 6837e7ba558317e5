/*
 * Binds the tab_metric layout, which inflates straight into a given parent and exposes no child
 * views, so the binding only wraps the root.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.rangerapp.R;

public final class TabMetricBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private TabMetricBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TabMetricBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so a null parent is rejected here with
    // the parameter name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so the parent itself
    // becomes the binding root below.
    inflater.inflate(R.layout.tab_metric, parent);
    return bind(parent);
  }

  @NonNull
  public static TabMetricBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TabMetricBinding(rootView);
  }
}
