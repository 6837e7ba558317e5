/*
 * Holds typed references to the views of the list_item_history_trip layout, so callers can reach
 * each child without their own lookups. Either inflate overload builds the view tree and hands its
 * root to bind. bind looks up every required child by resource ID in a fixed order and stores the
 * results in final fields through the private constructor. Every field is set once and never
 * reassigned, and getRoot returns the same root the lookups were made against. A layout that lacks
 * any required ID makes bind throw rather than return a partial binding.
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
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.computer.ComputerViewHistory;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

public final class ListItemHistoryTripBinding implements ViewBinding {
  /**
   * Root of the inflated row; tripHistoryElement holds this same object, so both names refer to
   * one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowLeft;

  @NonNull
  public final View background;

  @NonNull
  public final ImageView btnOpentrack;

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

  @NonNull
  public final ImageView editBtn;

  @NonNull
  public final ImageView map;

  @NonNull
  public final RangerLottieAnimationView mapProgress;

  @NonNull
  public final ImageView mapProgressInner;

  /**
   * Typed as ConstraintLayout here, while the current-recording row binds the same ID as a
   * LinearLayout, so code shared between the two rows cannot assume one type.
   */
  @NonNull
  public final ConstraintLayout openedGroup;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final RangerTextView titleTop;

  /**
   * Same reference as rootView, cast in bind; it is public, while rootView is reachable only
   * through getRoot.
   */
  @NonNull
  public final ConstraintLayout tripHistoryElement;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor itself checks nothing.
   */
  private ListItemHistoryTripBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowLeft, @NonNull View background, @NonNull ImageView btnOpentrack,
      @NonNull ComputerViewHistory compAvgSpeed, @NonNull ComputerViewHistory compCalories,
      @NonNull ComputerViewHistory compConsumption, @NonNull ComputerViewHistory compFuelSaved,
      @NonNull ComputerViewHistory compLength, @NonNull ComputerViewHistory compTotalAscent,
      @NonNull ComputerViewHistory compTotalDescent, @NonNull ComputerViewHistory compTotalTime,
      @NonNull ConstraintLayout container, @NonNull ImageView deleteBtn,
      @NonNull ImageView editBtn, @NonNull ImageView map,
      @NonNull RangerLottieAnimationView mapProgress, @NonNull ImageView mapProgressInner,
      @NonNull ConstraintLayout openedGroup, @NonNull ImageView shareBtn,
      @NonNull RangerTextView titleTop, @NonNull ConstraintLayout tripHistoryElement) {
    this.rootView = rootView;
    this.arrowLeft = arrowLeft;
    this.background = background;
    this.btnOpentrack = btnOpentrack;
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
    this.editBtn = editBtn;
    this.map = map;
    this.mapProgress = mapProgress;
    this.mapProgressInner = mapProgressInner;
    this.openedGroup = openedGroup;
    this.shareBtn = shareBtn;
    this.titleTop = titleTop;
    this.tripHistoryElement = tripHistoryElement;
  }

  /**
   * The covariant return type narrows ViewBinding's View to ConstraintLayout, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static ListItemHistoryTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is passed to the inflater only so the root's layout params are generated
   * from it; attaching is done separately with addView. If attachToParent is true, parent must be
   * non-null, or the addView call throws a NullPointerException.
   */
  @NonNull
  public static ListItemHistoryTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here so that bind receives the layout's own root; with true, LayoutInflater
    // returns the parent instead, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.list_item_history_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in declaration order and leaves the labeled block on the first
   * miss, with id still holding that view's ID, so the exception names exactly the first missing
   * view. For example, if comp_calories is absent, the lookups for arrow_left through
   * comp_avg_speed succeed, id is R.id.comp_calories at the break, and the message ends with that
   * resource name.
   */
  @NonNull
  public static ListItemHistoryTripBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only normal completion of this block returns; every break skips the return and falls through
    // to the throw below.
    missingId: {
      id = R.id.arrow_left;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // rather than throwing when nothing matches; a match of a different view type fails with
      // ClassCastException at this assignment.
      ImageView arrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.btn_opentrack;
      ImageView btnOpentrack = ViewBindings.findChildViewById(rootView, id);
      if (btnOpentrack == null) {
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

      id = R.id.edit_btn;
      ImageView editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.map;
      ImageView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.map_progress;
      RangerLottieAnimationView mapProgress = ViewBindings.findChildViewById(rootView, id);
      if (mapProgress == null) {
        break missingId;
      }

      id = R.id.map_progress_inner;
      ImageView mapProgressInner = ViewBindings.findChildViewById(rootView, id);
      if (mapProgressInner == null) {
        break missingId;
      }

      id = R.id.opened_group;
      ConstraintLayout openedGroup = ViewBindings.findChildViewById(rootView, id);
      if (openedGroup == null) {
        break missingId;
      }

      id = R.id.share_btn;
      ImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.title_top;
      RangerTextView titleTop = ViewBindings.findChildViewById(rootView, id);
      if (titleTop == null) {
        break missingId;
      }

      // The row's root itself serves as this element, so no lookup is needed; the cast succeeds
      // only if the layout root is a ConstraintLayout.
      ConstraintLayout tripHistoryElement = (ConstraintLayout) rootView;

      // The first argument and tripHistoryElement come from the same rootView, so the two fields
      // hold one object.
      return new ListItemHistoryTripBinding((ConstraintLayout) rootView, arrowLeft, background,
          btnOpentrack, compAvgSpeed, compCalories, compConsumption, compFuelSaved, compLength,
          compTotalAscent, compTotalDescent, compTotalTime, container, deleteBtn, editBtn, map,
          mapProgress, mapProgressInner, openedGroup, shareBtn, titleTop, tripHistoryElement);
    }
    // Reached only through a break, where id holds the ID whose lookup returned null;
    // getResourceName turns it into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so inflate and other callers need not declare it; it signals that
    // the layout does not contain a view this binding requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
