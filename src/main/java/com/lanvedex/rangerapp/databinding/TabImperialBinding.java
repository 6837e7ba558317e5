/*
 * Inflates the tab_imperial layout into a required parent and wraps that parent. The holder has no
 * child view fields, so bind only checks that it was given a view. getRoot returns the parent the
 * layout was added to.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.rangerapp.R;

public final class TabImperialBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private TabImperialBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TabImperialBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit null check, because the @NonNull annotation is not enforced at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tab_imperial, parent);
    // Binds to parent rather than the inflated content, so getRoot returns the caller's container.
    return bind(parent);
  }

  @NonNull
  public static TabImperialBinding bind(@NonNull View rootView) {
    // With no child ids to look up, a null check on the root is the only thing bind verifies.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TabImperialBinding(rootView);
  }
}
