/*
 * Binds a header holding two ComputerViewNavigation views under a ConstraintLayout root. The
 * inflate overloads inflate the layout unattached, add it to the parent when asked, and pass the
 * root to bind. bind finds the first computer view and then the second and throws a
 * NullPointerException naming whichever is absent first, so the binding exists only when both are
 * present.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.computer.ComputerViewNavigation;

public final class NavigationHeaderComputersLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComputerViewNavigation cvComputer1;

  @NonNull
  public final ComputerViewNavigation cvComputer2;

  private NavigationHeaderComputersLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComputerViewNavigation cvComputer1,
      @NonNull ComputerViewNavigation cvComputer2) {
    this.rootView = rootView;
    this.cvComputer1 = cvComputer1;
    this.cvComputer2 = cvComputer2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationHeaderComputersLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationHeaderComputersLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.navigation_header_computers_layout, parent, false);
    // true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationHeaderComputersLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with that view's id left in 'id'.
    int id;
    missingId: {
      // The two views share one type and are told apart only by id, so the ids decide which field
      // each layout view lands in.
      id = R.id.cv_computer_1;
      ComputerViewNavigation cvComputer1 = ViewBindings.findChildViewById(rootView, id);
      if (cvComputer1 == null) {
        break missingId;
      }

      // Example: if cv_computer_1 is found and cv_computer_2 is not, id holds R.id.cv_computer_2
      // at the break and the message names it.
      id = R.id.cv_computer_2;
      ComputerViewNavigation cvComputer2 = ViewBindings.findChildViewById(rootView, id);
      if (cvComputer2 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new NavigationHeaderComputersLayoutBinding((ConstraintLayout) rootView, cvComputer1,
          cvComputer2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
