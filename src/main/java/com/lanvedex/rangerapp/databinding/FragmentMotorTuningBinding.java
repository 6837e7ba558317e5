/*
 * Holds direct references to the views of the fragment_motor_tuning layout, so callers avoid
 * repeated lookups by id. inflate creates the view tree and bind walks it, looking up fifteen
 * children in a fixed order. Only when all fifteen are found does bind build the instance through
 * the private constructor, so every field is final and non-null. getRoot returns the
 * ConstraintLayout at the top of that tree.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.computer.ComputerViewTuning;
import com.lanvedex.rangerapp.view.computer.ComputerViewTuningSlider;

public final class FragmentMotorTuningBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar actionBar;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final RangerTextView btnUndo;

  @NonNull
  public final ComputerViewTuning cvtEco;

  @NonNull
  public final ComputerViewTuning cvtHigh;

  @NonNull
  public final ComputerViewTuning cvtMid;

  @NonNull
  public final ComputerViewTuningSlider cvtSlider1;

  @NonNull
  public final ComputerViewTuningSlider cvtSlider2;

  @NonNull
  public final ComputerViewTuningSlider cvtSlider3;

  @NonNull
  public final Guideline glMotorTuning1;

  @NonNull
  public final Guideline glMotorTuning2;

  @NonNull
  public final Guideline glMotorTuning3;

  @NonNull
  public final Guideline glMotorTuning4;

  @NonNull
  public final RangerTextView tvComputerTuningApply;

  @NonNull
  public final RangerTextView tvComputerTuningReset;

  /**
   * Private, so every instance goes through bind, which checks each view before calling here.
   */
  private FragmentMotorTuningBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar actionBar,
      @NonNull ImageView btnBack, @NonNull RangerTextView btnUndo, @NonNull ComputerViewTuning cvtEco,
      @NonNull ComputerViewTuning cvtHigh, @NonNull ComputerViewTuning cvtMid,
      @NonNull ComputerViewTuningSlider cvtSlider1, @NonNull ComputerViewTuningSlider cvtSlider2,
      @NonNull ComputerViewTuningSlider cvtSlider3, @NonNull Guideline glMotorTuning1,
      @NonNull Guideline glMotorTuning2, @NonNull Guideline glMotorTuning3,
      @NonNull Guideline glMotorTuning4, @NonNull RangerTextView tvComputerTuningApply,
      @NonNull RangerTextView tvComputerTuningReset) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnBack = btnBack;
    this.btnUndo = btnUndo;
    this.cvtEco = cvtEco;
    this.cvtHigh = cvtHigh;
    this.cvtMid = cvtMid;
    this.cvtSlider1 = cvtSlider1;
    this.cvtSlider2 = cvtSlider2;
    this.cvtSlider3 = cvtSlider3;
    this.glMotorTuning1 = glMotorTuning1;
    this.glMotorTuning2 = glMotorTuning2;
    this.glMotorTuning3 = glMotorTuning3;
    this.glMotorTuning4 = glMotorTuning4;
    this.tvComputerTuningApply = tvComputerTuningApply;
    this.tvComputerTuningReset = tvComputerTuningReset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMotorTuningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMotorTuningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so parent only supplies layout parameters;
    // attaching is done by addView below. When attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_motor_tuning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs in both branches, so a layout that lacks a required id fails here whether or not
    // the root was attached.
    return bind(root);
  }

  @NonNull
  public static FragmentMotorTuningBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that, after a break, it still holds the id of
    // the view that was not found.
    int id;
    // Each lookup assigns id first and breaks out on null, so the checks stop at the first missing
    // view. For example, if btn_undo is absent, action_bar and btn_back have already been found,
    // later ids are never looked up, and id still equals R.id.btn_undo.
    missingId: {
      id = R.id.action_bar;
      // findChildViewById searches the views under rootView by id and returns null when none
      // matches; the result is taken as the declared variable type.
      Toolbar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      RangerTextView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.cvtEco;
      ComputerViewTuning cvtEco = ViewBindings.findChildViewById(rootView, id);
      if (cvtEco == null) {
        break missingId;
      }

      id = R.id.cvtHigh;
      ComputerViewTuning cvtHigh = ViewBindings.findChildViewById(rootView, id);
      if (cvtHigh == null) {
        break missingId;
      }

      id = R.id.cvtMid;
      ComputerViewTuning cvtMid = ViewBindings.findChildViewById(rootView, id);
      if (cvtMid == null) {
        break missingId;
      }

      id = R.id.cvtSlider1;
      ComputerViewTuningSlider cvtSlider1 = ViewBindings.findChildViewById(rootView, id);
      if (cvtSlider1 == null) {
        break missingId;
      }

      id = R.id.cvtSlider2;
      ComputerViewTuningSlider cvtSlider2 = ViewBindings.findChildViewById(rootView, id);
      if (cvtSlider2 == null) {
        break missingId;
      }

      id = R.id.cvtSlider3;
      ComputerViewTuningSlider cvtSlider3 = ViewBindings.findChildViewById(rootView, id);
      if (cvtSlider3 == null) {
        break missingId;
      }

      id = R.id.gl_motor_tuning_1;
      Guideline glMotorTuning1 = ViewBindings.findChildViewById(rootView, id);
      if (glMotorTuning1 == null) {
        break missingId;
      }

      id = R.id.gl_motor_tuning_2;
      Guideline glMotorTuning2 = ViewBindings.findChildViewById(rootView, id);
      if (glMotorTuning2 == null) {
        break missingId;
      }

      id = R.id.gl_motor_tuning_3;
      Guideline glMotorTuning3 = ViewBindings.findChildViewById(rootView, id);
      if (glMotorTuning3 == null) {
        break missingId;
      }

      id = R.id.gl_motor_tuning_4;
      Guideline glMotorTuning4 = ViewBindings.findChildViewById(rootView, id);
      if (glMotorTuning4 == null) {
        break missingId;
      }

      id = R.id.tvComputerTuningApply;
      RangerTextView tvComputerTuningApply = ViewBindings.findChildViewById(rootView, id);
      if (tvComputerTuningApply == null) {
        break missingId;
      }

      id = R.id.tvComputerTuningReset;
      RangerTextView tvComputerTuningReset = ViewBindings.findChildViewById(rootView, id);
      if (tvComputerTuningReset == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. rootView must itself be a ConstraintLayout,
      // or this cast throws ClassCastException.
      return new FragmentMotorTuningBinding((ConstraintLayout) rootView, actionBar, btnBack,
          btnUndo, cvtEco, cvtHigh, cvtMid, cvtSlider1, cvtSlider2, cvtSlider3, glMotorTuning1,
          glMotorTuning2, glMotorTuning3, glMotorTuning4, tvComputerTuningApply,
          tvComputerTuningReset);
    }
    // getResourceName turns the numeric id into its package:id/name form, so in the case above the
    // message ends in id/btn_undo.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by storing null, which keeps every public
    // field non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
