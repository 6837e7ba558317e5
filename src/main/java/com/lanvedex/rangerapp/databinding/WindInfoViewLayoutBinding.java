/*
 * Holds typed references to seventeen views of the wind_info_view_layout layout: the root
 * ConstraintLayout, two guidelines and a barrier, arrow images, text labels, background views, a
 * progress animation and a WindChartView. Callers either inflate the layout, which then calls bind
 * on the new root, or call bind on a view tree they already have. bind looks up each required
 * child by id and either builds the binding with all of them or throws, so a constructed binding
 * never holds a null view.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.WindChartView;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

public final class WindInfoViewLayoutBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; the public fields below are its children, found by id
   * in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidlineLegendLeft;

  @NonNull
  public final Guideline guidlineLegendRight;

  @NonNull
  public final Barrier guidlineLegendTop;

  @NonNull
  public final ImageView ivArrowLeft;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final RangerLottieAnimationView lottieProgress;

  @NonNull
  public final RangerTextView tvCalculating;

  @NonNull
  public final RangerTextView tvHeadwind;

  @NonNull
  public final RangerTextView tvPaved;

  @NonNull
  public final RangerTextView tvTailwind;

  @NonNull
  public final RangerTextView tvTitle;

  @NonNull
  public final View vCrosswindBg;

  @NonNull
  public final View vHeadwindBg;

  @NonNull
  public final View vProgressContainer;

  @NonNull
  public final View vTailwindBg;

  @NonNull
  public final WindChartView windChartView;

  /**
   * Private, so bind is its only caller, and it runs only after every lookup has succeeded.
   */
  private WindInfoViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidlineLegendLeft, @NonNull Guideline guidlineLegendRight,
      @NonNull Barrier guidlineLegendTop, @NonNull ImageView ivArrowLeft,
      @NonNull ImageView ivArrowRight, @NonNull RangerLottieAnimationView lottieProgress,
      @NonNull RangerTextView tvCalculating, @NonNull RangerTextView tvHeadwind,
      @NonNull RangerTextView tvPaved, @NonNull RangerTextView tvTailwind,
      @NonNull RangerTextView tvTitle, @NonNull View vCrosswindBg, @NonNull View vHeadwindBg,
      @NonNull View vProgressContainer, @NonNull View vTailwindBg,
      @NonNull WindChartView windChartView) {
    this.rootView = rootView;
    this.guidlineLegendLeft = guidlineLegendLeft;
    this.guidlineLegendRight = guidlineLegendRight;
    this.guidlineLegendTop = guidlineLegendTop;
    this.ivArrowLeft = ivArrowLeft;
    this.ivArrowRight = ivArrowRight;
    this.lottieProgress = lottieProgress;
    this.tvCalculating = tvCalculating;
    this.tvHeadwind = tvHeadwind;
    this.tvPaved = tvPaved;
    this.tvTailwind = tvTailwind;
    this.tvTitle = tvTitle;
    this.vCrosswindBg = vCrosswindBg;
    this.vHeadwindBg = vHeadwindBg;
    this.vProgressContainer = vProgressContainer;
    this.vTailwindBg = vTailwindBg;
    this.windChartView = windChartView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindInfoViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindInfoViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the layout's own root; attachToParent then
    // adds it by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.wind_info_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindInfoViewLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and set before each lookup, so when a lookup fails it
    // still holds the id of the view that was missing.
    int id;
    // Any null lookup breaks out of this block to the error path below; the return inside it runs
    // only when all sixteen lookups succeed. Because the lookups run in this order, when several
    // views are missing the first one listed is the one reported.
    missingId: {
      id = R.id.guidline_legend_left;
      // Returns null when no child has this id; the type comes from the assignment, so a view of
      // another class fails here with ClassCastException.
      Guideline guidlineLegendLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidlineLegendLeft == null) {
        break missingId;
      }

      id = R.id.guidline_legend_right;
      Guideline guidlineLegendRight = ViewBindings.findChildViewById(rootView, id);
      if (guidlineLegendRight == null) {
        break missingId;
      }

      id = R.id.guidline_legend_top;
      Barrier guidlineLegendTop = ViewBindings.findChildViewById(rootView, id);
      if (guidlineLegendTop == null) {
        break missingId;
      }

      id = R.id.iv_arrow_left;
      ImageView ivArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowLeft == null) {
        break missingId;
      }

      id = R.id.iv_arrow_right;
      ImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.lottie_progress;
      RangerLottieAnimationView lottieProgress = ViewBindings.findChildViewById(rootView, id);
      if (lottieProgress == null) {
        break missingId;
      }

      id = R.id.tv_calculating;
      RangerTextView tvCalculating = ViewBindings.findChildViewById(rootView, id);
      if (tvCalculating == null) {
        break missingId;
      }

      id = R.id.tv_headwind;
      RangerTextView tvHeadwind = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadwind == null) {
        break missingId;
      }

      id = R.id.tv_paved;
      RangerTextView tvPaved = ViewBindings.findChildViewById(rootView, id);
      if (tvPaved == null) {
        break missingId;
      }

      id = R.id.tv_tailwind;
      RangerTextView tvTailwind = ViewBindings.findChildViewById(rootView, id);
      if (tvTailwind == null) {
        break missingId;
      }

      id = R.id.tv_title;
      RangerTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_crosswind_bg;
      View vCrosswindBg = ViewBindings.findChildViewById(rootView, id);
      if (vCrosswindBg == null) {
        break missingId;
      }

      id = R.id.v_headwind_bg;
      View vHeadwindBg = ViewBindings.findChildViewById(rootView, id);
      if (vHeadwindBg == null) {
        break missingId;
      }

      id = R.id.v_progress_container;
      View vProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (vProgressContainer == null) {
        break missingId;
      }

      id = R.id.v_tailwind_bg;
      View vTailwindBg = ViewBindings.findChildViewById(rootView, id);
      if (vTailwindBg == null) {
        break missingId;
      }

      id = R.id.wind_chart_view;
      WindChartView windChartView = ViewBindings.findChildViewById(rootView, id);
      if (windChartView == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout.
      return new WindInfoViewLayoutBinding((ConstraintLayout) rootView, guidlineLegendLeft,
          guidlineLegendRight, guidlineLegendTop, ivArrowLeft, ivArrowRight, lottieProgress,
          tvCalculating, tvHeadwind, tvPaved, tvTailwind, tvTitle, vCrosswindBg, vHeadwindBg,
          vProgressContainer, vTailwindBg, windChartView);
    }
    // Turns the numeric id left by the failed lookup into its resource name, so the message names
    // the missing view, for example the tv_title entry if that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
