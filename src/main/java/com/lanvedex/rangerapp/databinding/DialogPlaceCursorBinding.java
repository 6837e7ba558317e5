/*
 * Holds the place-cursor dialog's DialogFrameWithTitle root, its one-button footer and its map
 * view, all taken from R.layout.dialog_place_cursor. Both inflate overloads lead to bind. bind
 * looks up each child by id, then either returns a fully populated instance or throws an exception
 * naming the first id it could not find.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterOneButton;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;
import com.lanvedex.rangerapp.view.RangerMapView;

public final class DialogPlaceCursorBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final DialogFooterOneButton dialogFooter;

  @NonNull
  public final RangerMapView mapView;

  private DialogPlaceCursorBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull DialogFooterOneButton dialogFooter, @NonNull RangerMapView mapView) {
    this.rootView = rootView;
    this.dialogFooter = dialogFooter;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlaceCursorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlaceCursorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout parameters; the view is
    // added afterwards, and only when attachToParent is true, so bind always receives the inflated
    // view itself.
    View root = inflater.inflate(R.layout.dialog_place_cursor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaceCursorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_footer;
      DialogFooterOneButton dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        // Leaving the labeled block keeps id set to the view that was not found, which the code
        // after the block turns into the error message.
        break missingId;
      }

      id = R.id.map_view;
      RangerMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a DialogFrameWithTitle; any other root type throws
      // ClassCastException.
      return new DialogPlaceCursorBinding((DialogFrameWithTitle) rootView, dialogFooter, mapView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the numeric id into its resource name for the message, and the failure
    // is reported as an unchecked NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
