/*
 * Binds the tab_indicator_two layout, a two-tab layout with a single spacer and no guidelines. It
 * inflates or takes the view tree, looks up seven required children by id, and holds them with the
 * root ConstraintLayout. Both inflate overloads end in bind, which either returns a fully
 * populated binding or throws an exception naming the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;

public final class TabIndicatorTwoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btn0Bg;

  @NonNull
  public final ImageView btn1Bg;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ConstraintLayout tab0;

  @NonNull
  public final ConstraintLayout tab1;

  @NonNull
  public final ImageView tabIndicatorBg;

  @NonNull
  public final ImageView tabIndicatorSlider;

  /**
   * Only bind calls this, after each of the seven views was found.
   */
  private TabIndicatorTwoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btn0Bg,
      @NonNull ImageView btn1Bg, @NonNull Space spacer, @NonNull ConstraintLayout tab0,
      @NonNull ConstraintLayout tab1, @NonNull ImageView tabIndicatorBg,
      @NonNull ImageView tabIndicatorSlider) {
    this.rootView = rootView;
    this.btn0Bg = btn0Bg;
    this.btn1Bg = btn1Bg;
    this.spacer = spacer;
    this.tab0 = tab0;
    this.tab1 = tab1;
    this.tabIndicatorBg = tabIndicatorBg;
    this.tabIndicatorSlider = tabIndicatorSlider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabIndicatorTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabIndicatorTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here. The view is added to it below only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.tab_indicator_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabIndicatorTwoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break it names the missing view; lookups
      // run in field order and stop at the first null.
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

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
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

      // The cast to ConstraintLayout happens last, so a root of another type fails with
      // ClassCastException only after all seven lookups succeed.
      return new TabIndicatorTwoBinding((ConstraintLayout) rootView, btn0Bg, btn1Bg, spacer, tab0,
          tab1, tabIndicatorBg, tabIndicatorSlider);
    }
    // getResourceName gives the readable entry name for the message, and the NullPointerException
    // signals a layout that lacks a required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
