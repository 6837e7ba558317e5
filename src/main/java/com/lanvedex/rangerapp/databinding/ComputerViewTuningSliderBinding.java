/*
 * Gives typed access to the views of the computer_view_tuning_slider layout: it inflates that
 * layout or takes an already inflated root, looks up nineteen child views by id and keeps each in
 * a final field. Control runs from either inflate overload into bind, and from bind into the
 * private constructor, so every instance has all of its fields set. The class holds no state
 * beyond these references and changes none of the views. If the layout lacks one of the ids, bind
 * throws instead of returning a partial binding.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ComputerViewTuningSliderBinding implements ViewBinding {
  /**
   * The layout's own top view, reached by callers only through getRoot; it is the same object bind
   * was given, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is the view instance bind found under the root, so setting text, progress or
   * visibility on it changes the view on screen.
   */
  @NonNull
  public final Guideline glTuning1;

  @NonNull
  public final Guideline glTuning2;

  @NonNull
  public final ImageView icTuningPedal1;

  @NonNull
  public final ImageView icTuningPedal2;

  @NonNull
  public final ImageView ivSliderInfo;

  @NonNull
  public final LinearLayout llSliderName;

  @NonNull
  public final LinearLayout llSliderValueMax;

  @NonNull
  public final LinearLayout llSliderValueMin;

  /**
   * The only seek bar in the layout; nothing in this class sets its range, progress or listener,
   * so callers do that after binding.
   */
  @NonNull
  public final SeekBar sbTuningItem;

  /**
   * The seven text fields are RangerTextView; if the layout gives one of these ids a different
   * view class, the assignment in bind throws ClassCastException rather than reaching the
   * missing-view branch.
   */
  @NonNull
  public final RangerTextView tvTuningSliderMaxValue;

  @NonNull
  public final RangerTextView tvTuningSliderMaxValueMetric;

  @NonNull
  public final RangerTextView tvTuningSliderMinValue;

  @NonNull
  public final RangerTextView tvTuningSliderMinValueMetric;

  @NonNull
  public final RangerTextView tvTuningSliderName;

  @NonNull
  public final RangerTextView tvTuningSliderNameMetric;

  @NonNull
  public final RangerTextView tvTuningSliderNameValue;

  @NonNull
  public final View viewSeparator;

  @NonNull
  public final View viewSliderSeparator;

  @NonNull
  public final View viewSliderTopBackground;

  /**
   * Private, so bind is the only way to build one and its null checks always run first.
   */
  private ComputerViewTuningSliderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glTuning1, @NonNull Guideline glTuning2,
      @NonNull ImageView icTuningPedal1, @NonNull ImageView icTuningPedal2,
      @NonNull ImageView ivSliderInfo, @NonNull LinearLayout llSliderName,
      @NonNull LinearLayout llSliderValueMax, @NonNull LinearLayout llSliderValueMin,
      @NonNull SeekBar sbTuningItem, @NonNull RangerTextView tvTuningSliderMaxValue,
      @NonNull RangerTextView tvTuningSliderMaxValueMetric,
      @NonNull RangerTextView tvTuningSliderMinValue,
      @NonNull RangerTextView tvTuningSliderMinValueMetric,
      @NonNull RangerTextView tvTuningSliderName, @NonNull RangerTextView tvTuningSliderNameMetric,
      @NonNull RangerTextView tvTuningSliderNameValue, @NonNull View viewSeparator,
      @NonNull View viewSliderSeparator, @NonNull View viewSliderTopBackground) {
    this.rootView = rootView;
    this.glTuning1 = glTuning1;
    this.glTuning2 = glTuning2;
    this.icTuningPedal1 = icTuningPedal1;
    this.icTuningPedal2 = icTuningPedal2;
    this.ivSliderInfo = ivSliderInfo;
    this.llSliderName = llSliderName;
    this.llSliderValueMax = llSliderValueMax;
    this.llSliderValueMin = llSliderValueMin;
    this.sbTuningItem = sbTuningItem;
    this.tvTuningSliderMaxValue = tvTuningSliderMaxValue;
    this.tvTuningSliderMaxValueMetric = tvTuningSliderMaxValueMetric;
    this.tvTuningSliderMinValue = tvTuningSliderMinValue;
    this.tvTuningSliderMinValueMetric = tvTuningSliderMinValueMetric;
    this.tvTuningSliderName = tvTuningSliderName;
    this.tvTuningSliderNameMetric = tvTuningSliderNameMetric;
    this.tvTuningSliderNameValue = tvTuningSliderNameValue;
    this.viewSeparator = viewSeparator;
    this.viewSliderSeparator = viewSliderSeparator;
    this.viewSliderTopBackground = viewSliderTopBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerViewTuningSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerViewTuningSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.computer_view_tuning_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs for both overloads, so a layout missing any view fails here before the caller gets
    // a binding.
    return bind(root);
  }

  @NonNull
  public static ComputerViewTuningSliderBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with id holding that view's id.
    int id;
    missingId: {
      // Each step stores the id before its lookup; for example, if gl_tuning_1 is found but
      // gl_tuning_2 is not, the break leaves id at R.id.gl_tuning_2 and the message names that
      // view.
      id = R.id.gl_tuning_1;
      Guideline glTuning1 = ViewBindings.findChildViewById(rootView, id);
      if (glTuning1 == null) {
        break missingId;
      }

      id = R.id.gl_tuning_2;
      Guideline glTuning2 = ViewBindings.findChildViewById(rootView, id);
      if (glTuning2 == null) {
        break missingId;
      }

      id = R.id.icTuningPedal1;
      ImageView icTuningPedal1 = ViewBindings.findChildViewById(rootView, id);
      if (icTuningPedal1 == null) {
        break missingId;
      }

      id = R.id.icTuningPedal2;
      ImageView icTuningPedal2 = ViewBindings.findChildViewById(rootView, id);
      if (icTuningPedal2 == null) {
        break missingId;
      }

      id = R.id.iv_slider_info;
      ImageView ivSliderInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivSliderInfo == null) {
        break missingId;
      }

      id = R.id.llSliderName;
      LinearLayout llSliderName = ViewBindings.findChildViewById(rootView, id);
      if (llSliderName == null) {
        break missingId;
      }

      id = R.id.llSliderValueMax;
      LinearLayout llSliderValueMax = ViewBindings.findChildViewById(rootView, id);
      if (llSliderValueMax == null) {
        break missingId;
      }

      id = R.id.llSliderValueMin;
      LinearLayout llSliderValueMin = ViewBindings.findChildViewById(rootView, id);
      if (llSliderValueMin == null) {
        break missingId;
      }

      id = R.id.sbTuningItem;
      SeekBar sbTuningItem = ViewBindings.findChildViewById(rootView, id);
      if (sbTuningItem == null) {
        break missingId;
      }

      id = R.id.tvTuningSliderMaxValue;
      RangerTextView tvTuningSliderMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTuningSliderMaxValue == null) {
        break missingId;
      }

      id = R.id.tvTuningSliderMaxValueMetric;
      RangerTextView tvTuningSliderMaxValueMetric = ViewBindings.findChildViewById(rootView, id);
      if (tvTuningSliderMaxValueMetric == null) {
        break missingId;
      }

      id = R.id.tvTuningSliderMinValue;
      RangerTextView tvTuningSliderMinValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTuningSliderMinValue == null) {
        break missingId;
      }

      id = R.id.tvTuningSliderMinValueMetric;
      RangerTextView tvTuningSliderMinValueMetric = ViewBindings.findChildViewById(rootView, id);
      if (tvTuningSliderMinValueMetric == null) {
        break missingId;
      }

      id = R.id.tvTuningSliderName;
      RangerTextView tvTuningSliderName = ViewBindings.findChildViewById(rootView, id);
      if (tvTuningSliderName == null) {
        break missingId;
      }

      id = R.id.tvTuningSliderNameMetric;
      RangerTextView tvTuningSliderNameMetric = ViewBindings.findChildViewById(rootView, id);
      if (tvTuningSliderNameMetric == null) {
        break missingId;
      }

      id = R.id.tvTuningSliderNameValue;
      RangerTextView tvTuningSliderNameValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTuningSliderNameValue == null) {
        break missingId;
      }

      id = R.id.viewSeparator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      id = R.id.view_slider_separator;
      View viewSliderSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSliderSeparator == null) {
        break missingId;
      }

      id = R.id.view_slider_top_background;
      View viewSliderTopBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewSliderTopBackground == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; any other root class throws
      // ClassCastException here even after all nineteen lookups succeed.
      return new ComputerViewTuningSliderBinding((ConstraintLayout) rootView, glTuning1, glTuning2,
          icTuningPedal1, icTuningPedal2, ivSliderInfo, llSliderName, llSliderValueMax,
          llSliderValueMin, sbTuningItem, tvTuningSliderMaxValue, tvTuningSliderMaxValueMetric,
          tvTuningSliderMinValue, tvTuningSliderMinValueMetric, tvTuningSliderName,
          tvTuningSliderNameMetric, tvTuningSliderNameValue, viewSeparator, viewSliderSeparator,
          viewSliderTopBackground);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so callers need no try block and a
    // mismatch between layout and binding shows up on the first bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
