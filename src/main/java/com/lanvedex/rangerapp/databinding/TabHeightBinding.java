/*
 * Inflates the tab_height layout into a given parent and binds a constraint Group, a title, and
 * two numbered value and unit RangerTextView pairs. inflate requires a non-null parent, attaches
 * the layout's views to it, and calls bind on the parent. The holder's root is therefore the
 * parent. bind checks the six children in a fixed order and fails with a NullPointerException that
 * names the first missing id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class TabHeightBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, which is the parent when the holder comes from inflate, so it
   * is kept as plain View.
   */
  @NonNull
  private final View rootView;

  /**
   * Group is a ConstraintLayout helper that has an id of its own, so it is looked up and
   * null-checked like the text views.
   */
  @NonNull
  public final Group groupHeight;

  @NonNull
  public final RangerTextView titleHeight;

  @NonNull
  public final RangerTextView unitHeight1;

  @NonNull
  public final RangerTextView unitHeight2;

  @NonNull
  public final RangerTextView valueHeight1;

  @NonNull
  public final RangerTextView valueHeight2;

  private TabHeightBinding(@NonNull View rootView, @NonNull Group groupHeight,
      @NonNull RangerTextView titleHeight, @NonNull RangerTextView unitHeight1,
      @NonNull RangerTextView unitHeight2, @NonNull RangerTextView valueHeight1,
      @NonNull RangerTextView valueHeight2) {
    this.rootView = rootView;
    this.groupHeight = groupHeight;
    this.titleHeight = titleHeight;
    this.unitHeight1 = unitHeight1;
    this.unitHeight2 = unitHeight2;
    this.valueHeight1 = valueHeight1;
    this.valueHeight2 = valueHeight2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TabHeightBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent explicitly, since the annotation alone does not stop one at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent, which is required because the binding below searches
    // parent's subtree.
    inflater.inflate(R.layout.tab_height, parent);
    // Passes parent as the bind root, so getRoot returns the caller's container.
    return bind(parent);
  }

  @NonNull
  public static TabHeightBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order group, title, unit 1, unit 2, value 1, value 2; the first null one
    // leaves the block and is the only id reported.
    missingId: {
      id = R.id.group_height;
      Group groupHeight = ViewBindings.findChildViewById(rootView, id);
      if (groupHeight == null) {
        break missingId;
      }

      id = R.id.title_height;
      RangerTextView titleHeight = ViewBindings.findChildViewById(rootView, id);
      if (titleHeight == null) {
        break missingId;
      }

      id = R.id.unit_height_1;
      RangerTextView unitHeight1 = ViewBindings.findChildViewById(rootView, id);
      if (unitHeight1 == null) {
        break missingId;
      }

      id = R.id.unit_height_2;
      RangerTextView unitHeight2 = ViewBindings.findChildViewById(rootView, id);
      if (unitHeight2 == null) {
        break missingId;
      }

      id = R.id.value_height_1;
      RangerTextView valueHeight1 = ViewBindings.findChildViewById(rootView, id);
      if (valueHeight1 == null) {
        break missingId;
      }

      id = R.id.value_height_2;
      RangerTextView valueHeight2 = ViewBindings.findChildViewById(rootView, id);
      if (valueHeight2 == null) {
        break missingId;
      }

      // Reached only when all six children were found.
      return new TabHeightBinding(rootView, groupHeight, titleHeight, unitHeight1, unitHeight2,
          valueHeight1, valueHeight2);
    }
    // Builds the error message from the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
