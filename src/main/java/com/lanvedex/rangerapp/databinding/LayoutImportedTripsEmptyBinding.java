/*
 * Binds the placeholder for an empty imported trips list and exposes two images, a text view and
 * an inner ConstraintLayout. inflate merges the layout into a required non-null parent and binds
 * that parent, so getRoot returns the caller's container. bind looks up the four ids in a fixed
 * order and throws with the first one that is absent.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class LayoutImportedTripsEmptyBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final RangerTextView emptyText;

  @NonNull
  public final ImageView historyEmptyImg;

  /**
   * Unlike the root, this ConstraintLayout is found by its own id and must sit inside the root.
   */
  @NonNull
  public final ConstraintLayout historyEmptyView;

  private LayoutImportedTripsEmptyBinding(@NonNull View rootView,
      @NonNull ImageView emptyImage, @NonNull RangerTextView emptyText,
      @NonNull ImageView historyEmptyImg, @NonNull ConstraintLayout historyEmptyView) {
    this.rootView = rootView;
    this.emptyImage = emptyImage;
    this.emptyText = emptyText;
    this.historyEmptyImg = historyEmptyImg;
    this.historyEmptyView = historyEmptyView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImportedTripsEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a parent and no attach flag adds the layout's views to parent, which is why
    // bind receives parent rather than the inflater's return value.
    inflater.inflate(R.layout.layout_imported_trips_empty, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutImportedTripsEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.empty_text;
      RangerTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // Lookups run in the order empty_image, empty_text, history_empty_img, history_empty_view,
      // so when several are absent the message names the earliest of them.
      id = R.id.history_empty_img;
      ImageView historyEmptyImg = ViewBindings.findChildViewById(rootView, id);
      if (historyEmptyImg == null) {
        break missingId;
      }

      id = R.id.history_empty_view;
      ConstraintLayout historyEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (historyEmptyView == null) {
        break missingId;
      }

      return new LayoutImportedTripsEmptyBinding(rootView, emptyImage, emptyText, historyEmptyImg,
          historyEmptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
