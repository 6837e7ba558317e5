/*
 * Binds the draw_and_plan_header_computers layout to final fields: a ConstraintLayout holding two
 * ComputerViewDrawAndPlan views. inflate builds the tree and hands its root to bind. bind resolves
 * cv_computer_1, then cv_computer_2, and throws on the first one absent.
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
import com.lanvedex.rangerapp.view.computer.ComputerViewDrawAndPlan;

public final class DrawAndPlanHeaderComputersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComputerViewDrawAndPlan cvComputer1;

  @NonNull
  public final ComputerViewDrawAndPlan cvComputer2;

  private DrawAndPlanHeaderComputersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComputerViewDrawAndPlan cvComputer1,
      @NonNull ComputerViewDrawAndPlan cvComputer2) {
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
  public static DrawAndPlanHeaderComputersBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawAndPlanHeaderComputersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Attaching happens in the addView call, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.draw_and_plan_header_computers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawAndPlanHeaderComputersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The ids are checked in declaration order, so when both views are missing the error reports
    // cv_computer_1, not cv_computer_2.
    missingId: {
      id = R.id.cv_computer_1;
      ComputerViewDrawAndPlan cvComputer1 = ViewBindings.findChildViewById(rootView, id);
      if (cvComputer1 == null) {
        break missingId;
      }

      id = R.id.cv_computer_2;
      ComputerViewDrawAndPlan cvComputer2 = ViewBindings.findChildViewById(rootView, id);
      if (cvComputer2 == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a ConstraintLayout.
      return new DrawAndPlanHeaderComputersBinding((ConstraintLayout) rootView, cvComputer1,
          cvComputer2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
