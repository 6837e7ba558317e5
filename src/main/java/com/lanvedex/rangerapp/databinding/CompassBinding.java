/*
 * Binds the compass layout to a typed field: inflate creates the view tree, then bind requires a
 * compass ImageView beneath the ConstraintLayout root and builds the binding only when it is
 * found.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;

public final class CompassBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView compass;

  private CompassBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView compass) {
    this.rootView = rootView;
    this.compass = compass;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompassBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated unattached and added to parent only on request, which needs a non-null
    // parent in that case.
    View root = inflater.inflate(R.layout.compass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompassBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.compass;
      // Only children of rootView are searched, and a root that is not a ViewGroup finds nothing,
      // so the lookup fails and the exception below is thrown.
      ImageView compass = ViewBindings.findChildViewById(rootView, id);
      if (compass == null) {
        break missingId;
      }

      return new CompassBinding((ConstraintLayout) rootView, compass);
    }
    // Using the resource name of the compass id makes the failure message readable instead of a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
