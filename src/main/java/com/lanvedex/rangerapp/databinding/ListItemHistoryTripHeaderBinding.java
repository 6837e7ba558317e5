/*
 * Binds the list_item_history_trip_header layout. inflate creates the root detached and passes it
 * to bind, which fetches four children by ID in order and throws, naming the first absent one.
 * Some IDs shared with the trip rows map to different view types here: background is a
 * LinearLayout and container a RangerTextView, so each binding's field types hold only for its own
 * layout.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemHistoryTripHeaderBinding implements ViewBinding {
  /**
   * Header root; unlike the trip rows, this binding has no separate public field pointing at it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowLeft;

  @NonNull
  public final LinearLayout background;

  @NonNull
  public final RangerTextView container;

  @NonNull
  public final ImageView deleteBtn;

  private ListItemHistoryTripHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowLeft, @NonNull LinearLayout background,
      @NonNull RangerTextView container, @NonNull ImageView deleteBtn) {
    this.rootView = rootView;
    this.arrowLeft = arrowLeft;
    this.background = background;
    this.container = container;
    this.deleteBtn = deleteBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHistoryTripHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHistoryTripHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root, which bind casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.list_item_history_trip_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Four lookups run in the order arrow_left, background, container, delete_btn. If both container
   * and delete_btn are absent, id is R.id.container at the break and only that name appears in the
   * message.
   */
  @NonNull
  public static ListItemHistoryTripHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.arrow_left;
      ImageView arrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft == null) {
        break missingId;
      }

      id = R.id.background;
      LinearLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.container;
      // A view with this ID that is not a RangerTextView makes this assignment throw
      // ClassCastException instead of taking the missing-ID path.
      RangerTextView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      ImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      return new ListItemHistoryTripHeaderBinding((ConstraintLayout) rootView, arrowLeft,
          background, container, deleteBtn);
    }
    // Reached only through a break, with id naming the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
