/*
 * Binds map_header_layout directly into a caller's container: inflate adds the layout's views to
 * parent and then binds parent itself as the root. The one child, connected, is found by id and
 * passed to MapHeaderLayoutConnectedBinding.bind, so the nested binding's own lookups also run
 * here.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;

public final class MapHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MapHeaderLayoutConnectedBinding connected;

  private MapHeaderLayoutBinding(@NonNull View rootView,
      @NonNull MapHeaderLayoutConnectedBinding connected) {
    this.rootView = rootView;
    this.connected = connected;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings, this one has no overload without a parent. parent is required and
   * checked explicitly, and it becomes the binding's root.
   */
  @NonNull
  public static MapHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind is called
    // on parent and not on a returned view.
    inflater.inflate(R.layout.map_header_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static MapHeaderLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.connected;
      View connected = ViewBindings.findChildViewById(rootView, id);
      if (connected == null) {
        break missingId;
      }
      // If any view inside the connected subtree is missing, this nested bind throws with its own
      // id in the message.
      MapHeaderLayoutConnectedBinding binding_connected = MapHeaderLayoutConnectedBinding.bind(connected);

      return new MapHeaderLayoutBinding(rootView, binding_connected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
