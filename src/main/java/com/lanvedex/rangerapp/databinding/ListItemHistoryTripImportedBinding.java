/*
 * Inflates the list_item_history_trip_imported layout and gathers its child views into final
 * fields, so callers avoid repeated lookups. Both inflate overloads end in bind, which looks up
 * each required child by id in a fixed order and calls the private constructor only when every one
 * is found. Otherwise it throws, naming the first missing id. A built instance never changes. Its
 * ConstraintLayout root is returned by getRoot and is also exposed as tripImportedElement.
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

/**
 * Instances come only from bind because the constructor is private, so every public field is final
 * and non-null once an instance exists.
 */
public final class ListItemHistoryTripImportedBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot with its concrete type; it is the same object as
   * tripImportedElement.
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

  @NonNull
  public final ConstraintLayout openedGroup;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final RangerTextView titleTop;

  /**
   * Not found by id: bind assigns the root view itself here, so this field and getRoot return one
   * instance.
   */
  @NonNull
  public final ConstraintLayout tripImportedElement;

  /**
   * Only stores references. All lookups and null checks happen in bind, its only caller, so no
   * argument reaching here is null.
   */
  private ListItemHistoryTripImportedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowLeft, @NonNull View background, @NonNull ImageView btnOpentrack,
      @NonNull ComputerViewHistory compLength, @NonNull ComputerViewHistory compTotalAscent,
      @NonNull ComputerViewHistory compTotalDescent, @NonNull ComputerViewHistory compTotalTime,
      @NonNull ConstraintLayout container, @NonNull ImageView deleteBtn,
      @NonNull ImageView editBtn, @NonNull ImageView map,
      @NonNull RangerLottieAnimationView mapProgress, @NonNull ImageView mapProgressInner,
      @NonNull ConstraintLayout openedGroup, @NonNull ImageView shareBtn,
      @NonNull RangerTextView titleTop, @NonNull ConstraintLayout tripImportedElement) {
    this.rootView = rootView;
    this.arrowLeft = arrowLeft;
    this.background = background;
    this.btnOpentrack = btnOpentrack;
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
    this.tripImportedElement = tripImportedElement;
  }

  /**
   * The return type is narrowed from View to ConstraintLayout, which the override allows, so
   * callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHistoryTripImportedBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes are not resolved against any parent, and
    // the row is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHistoryTripImportedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent so the layout params match its type, but always passes false for
    // attaching; the addView below does the attaching, so bind gets the inflated root in both
    // cases.
    View root = inflater.inflate(R.layout.list_item_history_trip_imported, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The inflater was told not to attach, so root is the layout's own root view and not parent.
    return bind(root);
  }

  @NonNull
  public static ListItemHistoryTripImportedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned before each lookup, so it names the view that failed. For example, if
      // arrow_left is found but background is not, the break leaves id as R.id.background and the
      // message names background.
      id = R.id.arrow_left;
      // findChildViewById searches rootView's descendants and returns null when no view has the
      // id. A view of a different class fails the implicit cast on assignment with
      // ClassCastException.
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

      // container and opened_group are ConstraintLayouts found among the root's descendants,
      // separate from the root itself.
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

      // No lookup happens here, just a cast of the root. A root that is not a ConstraintLayout
      // throws ClassCastException.
      ConstraintLayout tripImportedElement = (ConstraintLayout) rootView;

      // Reached only after all sixteen lookups succeed. The root is passed twice: once as rootView
      // and once as tripImportedElement.
      return new ListItemHistoryTripImportedBinding((ConstraintLayout) rootView, arrowLeft,
          background, btnOpentrack, compLength, compTotalAscent, compTotalDescent, compTotalTime,
          container, deleteBtn, editBtn, map, mapProgress, mapProgressInner, openedGroup, shareBtn,
          titleTop, tripImportedElement);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name for the message, and throws Resources.NotFoundException if the id is
    // unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so callers are not forced to catch it; it means the layout
    // lacks a view this binding requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
