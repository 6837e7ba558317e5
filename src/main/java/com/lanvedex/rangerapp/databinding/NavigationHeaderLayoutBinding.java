/*
 * Binds the navigation header: turn guidance (an icon, distance and text), a ViewPager with its
 * TabLayout indicator, a nested footer background layout, three guidelines and a separator, all
 * under a ConstraintLayout root. The inflate overloads inflate the layout unattached, add it to
 * the parent on request, then call bind. bind resolves the ten children in a fixed order, wrapping
 * the background in its own binding, and throws a NullPointerException naming the first missing
 * id. Only a fully resolved layout yields a binding, so every public field is non-null.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class NavigationHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three guidelines are bound like other children, so removing any of them from the layout
   * makes bind throw even if nothing else uses them.
   */
  @NonNull
  public final Guideline glHalf;

  @NonNull
  public final Guideline glQuarter;

  @NonNull
  public final Guideline glTurn;

  @NonNull
  public final ImageView ivTurn;

  @NonNull
  public final ViewPager navigationViewPager;

  @NonNull
  public final TabLayout navigationViewPagerTabindicator;

  /**
   * Holds a nested binding rather than a raw view, so the footer background's own children are
   * reached through it.
   */
  @NonNull
  public final FooterBackgroundBinding topBg;

  @NonNull
  public final RangerTextView tvTurnDistance;

  @NonNull
  public final RangerTextView tvTurnText;

  /**
   * Typed as a plain View, so the layout may use any view class for this id.
   */
  @NonNull
  public final View verticalSeparator;

  private NavigationHeaderLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glHalf, @NonNull Guideline glQuarter, @NonNull Guideline glTurn,
      @NonNull ImageView ivTurn, @NonNull ViewPager navigationViewPager,
      @NonNull TabLayout navigationViewPagerTabindicator, @NonNull FooterBackgroundBinding topBg,
      @NonNull RangerTextView tvTurnDistance, @NonNull RangerTextView tvTurnText,
      @NonNull View verticalSeparator) {
    this.rootView = rootView;
    this.glHalf = glHalf;
    this.glQuarter = glQuarter;
    this.glTurn = glTurn;
    this.ivTurn = ivTurn;
    this.navigationViewPager = navigationViewPager;
    this.navigationViewPagerTabindicator = navigationViewPagerTabindicator;
    this.topBg = topBg;
    this.tvTurnDistance = tvTurnDistance;
    this.tvTurnText = tvTurnText;
    this.verticalSeparator = verticalSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent returns a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the inflated root; the optional attach happens below.
    View root = inflater.inflate(R.layout.navigation_header_layout, parent, false);
    // true must come with a non-null parent because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationHeaderLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with that view's id left in 'id'.
    int id;
    missingId: {
      id = R.id.gl_half;
      Guideline glHalf = ViewBindings.findChildViewById(rootView, id);
      if (glHalf == null) {
        break missingId;
      }

      id = R.id.gl_quarter;
      Guideline glQuarter = ViewBindings.findChildViewById(rootView, id);
      if (glQuarter == null) {
        break missingId;
      }

      id = R.id.gl_turn;
      Guideline glTurn = ViewBindings.findChildViewById(rootView, id);
      if (glTurn == null) {
        break missingId;
      }

      id = R.id.iv_turn;
      ImageView ivTurn = ViewBindings.findChildViewById(rootView, id);
      if (ivTurn == null) {
        break missingId;
      }

      // Bound separately from the pager, the tab indicator below is not linked to it here; any
      // linking must happen after bind returns.
      id = R.id.navigation_view_pager;
      ViewPager navigationViewPager = ViewBindings.findChildViewById(rootView, id);
      if (navigationViewPager == null) {
        break missingId;
      }

      id = R.id.navigation_view_pager_tabindicator;
      TabLayout navigationViewPagerTabindicator = ViewBindings.findChildViewById(rootView, id);
      if (navigationViewPagerTabindicator == null) {
        break missingId;
      }

      id = R.id.top_bg;
      // Looked up as a plain View first because it is the root of an included layout that is then
      // bound by its own binding.
      View topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }
      // The nested bind checks the background's own children and throws from there if one is
      // absent, before the remaining views here are checked.
      FooterBackgroundBinding binding_topBg = FooterBackgroundBinding.bind(topBg);

      id = R.id.tv_turn_distance;
      RangerTextView tvTurnDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnDistance == null) {
        break missingId;
      }

      id = R.id.tv_turn_text;
      RangerTextView tvTurnText = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnText == null) {
        break missingId;
      }

      // Example: if everything through the turn text is found but the separator is not, id holds
      // R.id.vertical_separator at the break and the message names it.
      id = R.id.vertical_separator;
      View verticalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeparator == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; constructor argument order must match
      // the field list, since several arguments share a type.
      return new NavigationHeaderLayoutBinding((ConstraintLayout) rootView, glHalf, glQuarter,
          glTurn, ivTurn, navigationViewPager, navigationViewPagerTabindicator, binding_topBg,
          tvTurnDistance, tvTurnText, verticalSeparator);
    }
    // Reached only through a break, so id names the first child lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
