/*
 * Exposes the surface_info_view_layout layout: a surface chart, title, three label-and-distance
 * text pairs, three background views, and the constraint helpers that place the legend. Both
 * inflate overloads hand a root to bind. bind looks up all fourteen children by id in a fixed
 * order and returns the holder only when each one is present. A missing view ends the search at
 * once, and a NullPointerException names its id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.SurfaceChartView;

public final class SurfaceInfoViewLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this field; bind fills it by casting the given view, so the layout root must
   * be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guideline is a ConstraintLayout helper with its own id, so it is looked up and checked for
   * null like any visible view.
   */
  @NonNull
  public final Guideline guidlineLegendLeft;

  @NonNull
  public final Guideline guidlineLegendRight;

  /**
   * The field name and type differ in kind: it holds a Barrier, and bind looks it up as one.
   */
  @NonNull
  public final Barrier guidlineLegendTop;

  /**
   * SurfaceChartView type comes from the cast performed by the generic lookup; a view with this id
   * but another type fails with ClassCastException at this assignment.
   */
  @NonNull
  public final SurfaceChartView surfaceChartView;

  @NonNull
  public final RangerTextView tvCobblestone;

  @NonNull
  public final RangerTextView tvCobblestoneDist;

  @NonNull
  public final RangerTextView tvPaved;

  @NonNull
  public final RangerTextView tvPavedDist;

  @NonNull
  public final RangerTextView tvTitle;

  @NonNull
  public final RangerTextView tvUnpaved;

  @NonNull
  public final RangerTextView tvUnpavedDist;

  /**
   * Background views are kept as plain View because only base View behaviour is needed through
   * this type.
   */
  @NonNull
  public final View vCobblestoneBg;

  @NonNull
  public final View vPavedBg;

  @NonNull
  public final View vUnpavedBg;

  private SurfaceInfoViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidlineLegendLeft, @NonNull Guideline guidlineLegendRight,
      @NonNull Barrier guidlineLegendTop, @NonNull SurfaceChartView surfaceChartView,
      @NonNull RangerTextView tvCobblestone, @NonNull RangerTextView tvCobblestoneDist,
      @NonNull RangerTextView tvPaved, @NonNull RangerTextView tvPavedDist,
      @NonNull RangerTextView tvTitle, @NonNull RangerTextView tvUnpaved,
      @NonNull RangerTextView tvUnpavedDist, @NonNull View vCobblestoneBg, @NonNull View vPavedBg,
      @NonNull View vUnpavedBg) {
    this.rootView = rootView;
    this.guidlineLegendLeft = guidlineLegendLeft;
    this.guidlineLegendRight = guidlineLegendRight;
    this.guidlineLegendTop = guidlineLegendTop;
    this.surfaceChartView = surfaceChartView;
    this.tvCobblestone = tvCobblestone;
    this.tvCobblestoneDist = tvCobblestoneDist;
    this.tvPaved = tvPaved;
    this.tvPavedDist = tvPavedDist;
    this.tvTitle = tvTitle;
    this.tvUnpaved = tvUnpaved;
    this.tvUnpavedDist = tvUnpavedDist;
    this.vCobblestoneBg = vCobblestoneBg;
    this.vPavedBg = vPavedBg;
    this.vUnpavedBg = vUnpavedBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurfaceInfoViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurfaceInfoViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that bind always receives the layout's own root; the parent is used
    // only for layout params and, if asked, for addView.
    View root = inflater.inflate(R.layout.surface_info_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurfaceInfoViewLayoutBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so the throw below reports the exact view
    // that failed.
    int id;
    // Lookups run in the order guidelines, barrier, chart, text views, then backgrounds; when
    // several views are absent, the first one in this order is the one reported.
    missingId: {
      id = R.id.guidline_legend_left;
      Guideline guidlineLegendLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidlineLegendLeft == null) {
        break missingId;
      }

      id = R.id.guidline_legend_right;
      Guideline guidlineLegendRight = ViewBindings.findChildViewById(rootView, id);
      if (guidlineLegendRight == null) {
        break missingId;
      }

      // A Barrier's position depends on the views it references; bind only checks that it exists,
      // not that those views are present.
      id = R.id.guidline_legend_top;
      Barrier guidlineLegendTop = ViewBindings.findChildViewById(rootView, id);
      if (guidlineLegendTop == null) {
        break missingId;
      }

      id = R.id.surface_chart_view;
      SurfaceChartView surfaceChartView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceChartView == null) {
        break missingId;
      }

      id = R.id.tv_cobblestone;
      RangerTextView tvCobblestone = ViewBindings.findChildViewById(rootView, id);
      if (tvCobblestone == null) {
        break missingId;
      }

      id = R.id.tv_cobblestone_dist;
      RangerTextView tvCobblestoneDist = ViewBindings.findChildViewById(rootView, id);
      if (tvCobblestoneDist == null) {
        break missingId;
      }

      id = R.id.tv_paved;
      RangerTextView tvPaved = ViewBindings.findChildViewById(rootView, id);
      if (tvPaved == null) {
        break missingId;
      }

      id = R.id.tv_paved_dist;
      RangerTextView tvPavedDist = ViewBindings.findChildViewById(rootView, id);
      if (tvPavedDist == null) {
        break missingId;
      }

      id = R.id.tv_title;
      RangerTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_unpaved;
      RangerTextView tvUnpaved = ViewBindings.findChildViewById(rootView, id);
      if (tvUnpaved == null) {
        break missingId;
      }

      id = R.id.tv_unpaved_dist;
      RangerTextView tvUnpavedDist = ViewBindings.findChildViewById(rootView, id);
      if (tvUnpavedDist == null) {
        break missingId;
      }

      // The three background views are checked last, so a missing background is reported only when
      // all the text views were found.
      id = R.id.v_cobblestone_bg;
      View vCobblestoneBg = ViewBindings.findChildViewById(rootView, id);
      if (vCobblestoneBg == null) {
        break missingId;
      }

      id = R.id.v_paved_bg;
      View vPavedBg = ViewBindings.findChildViewById(rootView, id);
      if (vPavedBg == null) {
        break missingId;
      }

      id = R.id.v_unpaved_bg;
      View vUnpavedBg = ViewBindings.findChildViewById(rootView, id);
      if (vUnpavedBg == null) {
        break missingId;
      }

      // Constructed only after every lookup succeeded, which is what lets all fields be declared
      // @NonNull.
      return new SurfaceInfoViewLayoutBinding((ConstraintLayout) rootView, guidlineLegendLeft,
          guidlineLegendRight, guidlineLegendTop, surfaceChartView, tvCobblestone,
          tvCobblestoneDist, tvPaved, tvPavedDist, tvTitle, tvUnpaved, tvUnpavedDist, vCobblestoneBg,
          vPavedBg, vUnpavedBg);
    }
    // Turns the failed id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
