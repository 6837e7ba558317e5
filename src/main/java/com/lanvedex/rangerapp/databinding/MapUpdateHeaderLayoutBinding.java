/*
 * Wraps a map update header whose root is a plain View holding two nested layouts, each bound
 * through its own binding class. inflate always attaches the layout to the given parent and then
 * binds the parent itself, so getRoot() returns that parent. bind resolves the available layout
 * before the downloading layout and throws a NullPointerException naming the first one it cannot
 * find.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;

public final class MapUpdateHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MapUpdateAvailableLayoutBinding availableLayout;

  @NonNull
  public final MapUpdateDownloadLayoutBinding downloadingLayout;

  private MapUpdateHeaderLayoutBinding(@NonNull View rootView,
      @NonNull MapUpdateAvailableLayoutBinding availableLayout,
      @NonNull MapUpdateDownloadLayoutBinding downloadingLayout) {
    this.rootView = rootView;
    this.availableLayout = availableLayout;
    this.downloadingLayout = downloadingLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapUpdateHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is inflated straight into the parent, so a null parent is rejected here with the
    // message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.map_update_header_layout, parent);
    // Inflating with a non-null root attaches the views and returns that root, so the parent
    // becomes the binding root.
    return bind(parent);
  }

  @NonNull
  public static MapUpdateHeaderLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with that view's id left in 'id'.
    int id;
    missingId: {
      id = R.id.available_layout;
      View availableLayout = ViewBindings.findChildViewById(rootView, id);
      if (availableLayout == null) {
        break missingId;
      }
      // The nested binding checks its own children, so a gap inside the sub-layout throws from
      // that call rather than from the check below.
      MapUpdateAvailableLayoutBinding binding_availableLayout = MapUpdateAvailableLayoutBinding.bind(availableLayout);

      id = R.id.downloading_layout;
      View downloadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadingLayout == null) {
        break missingId;
      }
      MapUpdateDownloadLayoutBinding binding_downloadingLayout = MapUpdateDownloadLayoutBinding.bind(downloadingLayout);

      return new MapUpdateHeaderLayoutBinding(rootView, binding_availableLayout,
          binding_downloadingLayout);
    }
    // Reached only through a break, so id still holds the lookup that failed; getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
