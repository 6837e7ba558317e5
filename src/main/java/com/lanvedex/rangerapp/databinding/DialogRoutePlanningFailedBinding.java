/*
 * Wraps the route-planning-failed dialog layout. It exposes the DialogFrameWithTitle root and the
 * only view looked up by id, a ConstraintLayout Barrier. Inflation goes through bind, which throws
 * a NullPointerException naming barrier_bottom if that id is absent.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;

public final class DialogRoutePlanningFailedBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final Barrier barrierBottom;

  private DialogRoutePlanningFailedBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull Barrier barrierBottom) {
    this.rootView = rootView;
    this.barrierBottom = barrierBottom;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoutePlanningFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoutePlanningFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached to the parent only after inflation and only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_route_planning_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoutePlanningFailedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only id checked, so the error message can only name barrier_bottom.
      id = R.id.barrier_bottom;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      // The root is cast to DialogFrameWithTitle, so a layout with another root type throws
      // ClassCastException.
      return new DialogRoutePlanningFailedBinding((DialogFrameWithTitle) rootView, barrierBottom
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name from getResourceName rather than the raw number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
