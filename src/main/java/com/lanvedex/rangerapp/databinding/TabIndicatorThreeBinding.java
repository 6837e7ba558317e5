/*
 * Binds the tab_indicator_three layout. It inflates or takes a view tree, looks up twelve required
 * child views by id, and holds them as final fields next to the root ConstraintLayout. Both
 * inflate overloads lead into bind, which checks the views one at a time. It then either builds
 * the binding through the private constructor or throws an exception naming the first missing id.
 * Callers reach the three tab containers, their button backgrounds, the guidelines, the spacers
 * and the indicator background and slider through the public fields. getRoot returns the view to
 * place in a hierarchy.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;

public final class TabIndicatorThreeBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is typed as ConstraintLayout because bind
   * casts the bound view to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btn0Bg;

  @NonNull
  public final ImageView btn1Bg;

  @NonNull
  public final ImageView btn2Bg;

  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final Space spacerLeft;

  @NonNull
  public final Space spacerRight;

  @NonNull
  public final ConstraintLayout tab0;

  @NonNull
  public final ConstraintLayout tab1;

  @NonNull
  public final ConstraintLayout tab2;

  @NonNull
  public final ImageView tabIndicatorBg;

  @NonNull
  public final ImageView tabIndicatorSlider;

  /**
   * Private so that instances come only from bind, after every one of the twelve views has been
   * found non-null.
   */
  private TabIndicatorThreeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btn0Bg,
      @NonNull ImageView btn1Bg, @NonNull ImageView btn2Bg, @NonNull Guideline guideLeft,
      @NonNull Guideline guideRight, @NonNull Space spacerLeft, @NonNull Space spacerRight,
      @NonNull ConstraintLayout tab0, @NonNull ConstraintLayout tab1,
      @NonNull ConstraintLayout tab2, @NonNull ImageView tabIndicatorBg,
      @NonNull ImageView tabIndicatorSlider) {
    this.rootView = rootView;
    this.btn0Bg = btn0Bg;
    this.btn1Bg = btn1Bg;
    this.btn2Bg = btn2Bg;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.spacerLeft = spacerLeft;
    this.spacerRight = spacerRight;
    this.tab0 = tab0;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.tabIndicatorBg = tabIndicatorBg;
    this.tabIndicatorSlider = tabIndicatorSlider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static TabIndicatorThreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabIndicatorThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // adding the view; attaching is done by hand below. When attachToParent is true, parent must
    // not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.tab_indicator_three, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The argument must be the root of this layout: its children are searched by id and it is cast
   * to ConstraintLayout.
   */
  @NonNull
  public static TabIndicatorThreeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, and id is reassigned before each one so that a break leaves it
      // holding the id that failed. With btn_0_bg present and btn_1_bg absent, the checks stop at
      // the second lookup and the message names btn_1_bg.
      id = R.id.btn_0_bg;
      ImageView btn0Bg = ViewBindings.findChildViewById(rootView, id);
      if (btn0Bg == null) {
        break missingId;
      }

      id = R.id.btn_1_bg;
      ImageView btn1Bg = ViewBindings.findChildViewById(rootView, id);
      if (btn1Bg == null) {
        break missingId;
      }

      id = R.id.btn_2_bg;
      ImageView btn2Bg = ViewBindings.findChildViewById(rootView, id);
      if (btn2Bg == null) {
        break missingId;
      }

      id = R.id.guide_left;
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, id);
      if (guideLeft == null) {
        break missingId;
      }

      id = R.id.guide_right;
      Guideline guideRight = ViewBindings.findChildViewById(rootView, id);
      if (guideRight == null) {
        break missingId;
      }

      id = R.id.spacer_left;
      Space spacerLeft = ViewBindings.findChildViewById(rootView, id);
      if (spacerLeft == null) {
        break missingId;
      }

      id = R.id.spacer_right;
      Space spacerRight = ViewBindings.findChildViewById(rootView, id);
      if (spacerRight == null) {
        break missingId;
      }

      id = R.id.tab_0;
      ConstraintLayout tab0 = ViewBindings.findChildViewById(rootView, id);
      if (tab0 == null) {
        break missingId;
      }

      id = R.id.tab_1;
      ConstraintLayout tab1 = ViewBindings.findChildViewById(rootView, id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab_2;
      ConstraintLayout tab2 = ViewBindings.findChildViewById(rootView, id);
      if (tab2 == null) {
        break missingId;
      }

      id = R.id.tab_indicator_bg;
      ImageView tabIndicatorBg = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicatorBg == null) {
        break missingId;
      }

      id = R.id.tab_indicator_slider;
      ImageView tabIndicatorSlider = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicatorSlider == null) {
        break missingId;
      }

      // The cast comes after all lookups succeed, so a root of another type throws
      // ClassCastException only once every child was found.
      return new TabIndicatorThreeBinding((ConstraintLayout) rootView, btn0Bg, btn1Bg, btn2Bg,
          guideLeft, guideRight, spacerLeft, spacerRight, tab0, tab1, tab2, tabIndicatorBg,
          tabIndicatorSlider);
    }
    // Turns the numeric id into its full resource name, so the exception text shows a readable
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
