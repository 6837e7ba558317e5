/*
 * Gives typed access to the views of the list_item_history_trip_current_recording layout,
 * following the same inflate-then-bind path as the full trip row. inflate builds the tree
 * detached, and bind fetches each required child by ID, failing on the first one that is absent.
 * Compared with the full trip row, it binds no btn_opentrack, edit_btn, share_btn, map,
 * map_progress or map_progress_inner views, and openedGroup is a LinearLayout rather than a
 * ConstraintLayout. All fields are final and set once in the private constructor.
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
import com.lanvedex.rangerapp.view.computer.ComputerViewHistory;

public final class ListItemHistoryTripCurrentRecordingBinding implements ViewBinding {
  /**
   * Root row view; tripCurrentRecordingElement refers to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowLeft;

  @NonNull
  public final View background;

  @NonNull
  public final ComputerViewHistory compAvgSpeed;

  @NonNull
  public final ComputerViewHistory compCalories;

  @NonNull
  public final ComputerViewHistory compConsumption;

  @NonNull
  public final ComputerViewHistory compFuelSaved;

  @NonNull
  public final ComputerViewHistory compLength;

  @NonNull
  public final ComputerViewHistory compTotalAscent;

  @NonNull
  public final ComputerViewHistory compTotalDescent;

  @NonNull
  public final ComputerViewHistory compTotalTime;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView deleteBtn;

  /**
   * A LinearLayout here, so a view under opened_group of any other type fails with
   * ClassCastException at its assignment in bind.
   */
  @NonNull
  public final LinearLayout openedGroup;

  @NonNull
  public final RangerTextView titleTop;

  @NonNull
  public final ConstraintLayout tripCurrentRecordingElement;

  /**
   * Reachable only from bind, after every lookup has produced a non-null view.
   */
  private ListItemHistoryTripCurrentRecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowLeft, @NonNull View background,
      @NonNull ComputerViewHistory compAvgSpeed, @NonNull ComputerViewHistory compCalories,
      @NonNull ComputerViewHistory compConsumption, @NonNull ComputerViewHistory compFuelSaved,
      @NonNull ComputerViewHistory compLength, @NonNull ComputerViewHistory compTotalAscent,
      @NonNull ComputerViewHistory compTotalDescent, @NonNull ComputerViewHistory compTotalTime,
      @NonNull ConstraintLayout container, @NonNull ImageView deleteBtn,
      @NonNull LinearLayout openedGroup, @NonNull RangerTextView titleTop,
      @NonNull ConstraintLayout tripCurrentRecordingElement) {
    this.rootView = rootView;
    this.arrowLeft = arrowLeft;
    this.background = background;
    this.compAvgSpeed = compAvgSpeed;
    this.compCalories = compCalories;
    this.compConsumption = compConsumption;
    this.compFuelSaved = compFuelSaved;
    this.compLength = compLength;
    this.compTotalAscent = compTotalAscent;
    this.compTotalDescent = compTotalDescent;
    this.compTotalTime = compTotalTime;
    this.container = container;
    this.deleteBtn = deleteBtn;
    this.openedGroup = openedGroup;
    this.titleTop = titleTop;
    this.tripCurrentRecordingElement = tripCurrentRecordingElement;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a detached row with no parent-derived layout params; the caller attaches it.
   */
  @NonNull
  public static ListItemHistoryTripCurrentRecordingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ListItemHistoryTripCurrentRecordingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is the layout root, which bind
    // expects to be a ConstraintLayout.
    View root = inflater.inflate(R.layout.list_item_history_trip_current_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the fourteen children in the order below and stops at the first null, so a layout
   * missing several of them reports only the earliest. For example, a layout lacking both
   * delete_btn and title_top reports delete_btn.
   */
  @NonNull
  public static ListItemHistoryTripCurrentRecordingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.arrow_left;
      // A miss gives null rather than an exception, which is what lets each check below break out
      // with id still set.
      ImageView arrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.comp_avg_speed;
      ComputerViewHistory compAvgSpeed = ViewBindings.findChildViewById(rootView, id);
      if (compAvgSpeed == null) {
        break missingId;
      }

      id = R.id.comp_calories;
      ComputerViewHistory compCalories = ViewBindings.findChildViewById(rootView, id);
      if (compCalories == null) {
        break missingId;
      }

      id = R.id.comp_consumption;
      ComputerViewHistory compConsumption = ViewBindings.findChildViewById(rootView, id);
      if (compConsumption == null) {
        break missingId;
      }

      id = R.id.comp_fuel_saved;
      ComputerViewHistory compFuelSaved = ViewBindings.findChildViewById(rootView, id);
      if (compFuelSaved == null) {
        break missingId;
      }

      id = R.id.comp_length;
      ComputerViewHistory compLength = ViewBindings.findChildViewById(rootView, id);
      if (compLength == null) {
        break missingId;
      }

      id = R.id.comp_total_ascent;
      ComputerViewHistory compTotalAscent = ViewBindings.findChildViewById(rootView, id);
      if (compTotalAscent == null) {
        break missingId;
      }

      id = R.id.comp_total_descent;
      ComputerViewHistory compTotalDescent = ViewBindings.findChildViewById(rootView, id);
      if (compTotalDescent == null) {
        break missingId;
      }

      id = R.id.comp_total_time;
      ComputerViewHistory compTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (compTotalTime == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      ImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.opened_group;
      LinearLayout openedGroup = ViewBindings.findChildViewById(rootView, id);
      if (openedGroup == null) {
        break missingId;
      }

      id = R.id.title_top;
      RangerTextView titleTop = ViewBindings.findChildViewById(rootView, id);
      if (titleTop == null) {
        break missingId;
      }

      // No lookup is made: the root itself is this element, and the cast throws ClassCastException
      // if the layout root is another type.
      ConstraintLayout tripCurrentRecordingElement = (ConstraintLayout) rootView;

      return new ListItemHistoryTripCurrentRecordingBinding((ConstraintLayout) rootView, arrowLeft,
          background, compAvgSpeed, compCalories, compConsumption, compFuelSaved, compLength,
          compTotalAscent, compTotalDescent, compTotalTime, container, deleteBtn, openedGroup,
          titleTop, tripCurrentRecordingElement);
    }
    // id is the ID of the first failed lookup; getResourceName resolves it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
