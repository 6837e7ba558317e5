/*
 * Binds the computer_view_tuning layout and gives typed access to a tuning panel: three
 * ConstraintLayouts, a Lottie animation, nine RangerTextViews and a background View. inflate
 * builds the tree and passes its root to bind. bind takes the root itself as clComputerTuning and
 * looks up the other thirteen children in a fixed order. The first missing child ends binding with
 * a NullPointerException naming its resource, so a constructed binding holds every reference
 * non-null.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ComputerViewTuningBinding implements ViewBinding {
  /**
   * This is the same object as clComputerTuning, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the root itself, cast in bind rather than looked up, so it is identical to rootView.
   */
  @NonNull
  public final ConstraintLayout clComputerTuning;

  @NonNull
  public final ConstraintLayout clComputerTuningAssist;

  @NonNull
  public final ConstraintLayout clComputerTuningMax;

  /**
   * Typed as the library's LottieAnimationView, unlike the RangerTextView fields around it.
   */
  @NonNull
  public final LottieAnimationView lavTuning;

  @NonNull
  public final RangerTextView tcComputerMaxW;

  @NonNull
  public final RangerTextView tcComputerTuningPercent;

  @NonNull
  public final RangerTextView tvComputerTuningAssistName;

  @NonNull
  public final RangerTextView tvComputerTuningAssistValue;

  @NonNull
  public final RangerTextView tvComputerTuningMaxName;

  @NonNull
  public final RangerTextView tvComputerTuningMaxValue;

  @NonNull
  public final RangerTextView tvComputerTuningMid;

  @NonNull
  public final RangerTextView tvComputerTuningPower;

  @NonNull
  public final RangerTextView tvComputerTuningRange;

  /**
   * Held as a plain View, so the layout may use any view class for this id.
   */
  @NonNull
  public final View viewComputerTuningBackground;

  private ComputerViewTuningBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clComputerTuning,
      @NonNull ConstraintLayout clComputerTuningAssist,
      @NonNull ConstraintLayout clComputerTuningMax, @NonNull LottieAnimationView lavTuning,
      @NonNull RangerTextView tcComputerMaxW, @NonNull RangerTextView tcComputerTuningPercent,
      @NonNull RangerTextView tvComputerTuningAssistName,
      @NonNull RangerTextView tvComputerTuningAssistValue,
      @NonNull RangerTextView tvComputerTuningMaxName,
      @NonNull RangerTextView tvComputerTuningMaxValue, @NonNull RangerTextView tvComputerTuningMid,
      @NonNull RangerTextView tvComputerTuningPower,
      @NonNull RangerTextView tvComputerTuningRange,
      @NonNull View viewComputerTuningBackground) {
    this.rootView = rootView;
    this.clComputerTuning = clComputerTuning;
    this.clComputerTuningAssist = clComputerTuningAssist;
    this.clComputerTuningMax = clComputerTuningMax;
    this.lavTuning = lavTuning;
    this.tcComputerMaxW = tcComputerMaxW;
    this.tcComputerTuningPercent = tcComputerTuningPercent;
    this.tvComputerTuningAssistName = tvComputerTuningAssistName;
    this.tvComputerTuningAssistValue = tvComputerTuningAssistValue;
    this.tvComputerTuningMaxName = tvComputerTuningMaxName;
    this.tvComputerTuningMaxValue = tvComputerTuningMaxValue;
    this.tvComputerTuningMid = tvComputerTuningMid;
    this.tvComputerTuningPower = tvComputerTuningPower;
    this.tvComputerTuningRange = tvComputerTuningRange;
    this.viewComputerTuningBackground = viewComputerTuningBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerViewTuningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerViewTuningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added only when attachToParent is true, which then needs a
    // non-null parent. Passing parent still lets the inflater build layout params for the root.
    View root = inflater.inflate(R.layout.computer_view_tuning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerViewTuningBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This is taken straight from the root, because findChildViewById searches only rootView's
      // children and would never return the root. A root that is not a ConstraintLayout throws
      // ClassCastException here, before any lookup runs.
      ConstraintLayout clComputerTuning = (ConstraintLayout) rootView;

      // Each step overwrites id before its lookup, so when several children are missing only the
      // first in this order is reported. For example, with both lavTuning and tvComputerTuningMid
      // absent, the message names lavTuning.
      id = R.id.clComputerTuningAssist;
      ConstraintLayout clComputerTuningAssist = ViewBindings.findChildViewById(rootView, id);
      if (clComputerTuningAssist == null) {
        break missingId;
      }

      id = R.id.clComputerTuningMax;
      ConstraintLayout clComputerTuningMax = ViewBindings.findChildViewById(rootView, id);
      if (clComputerTuningMax == null) {
        break missingId;
      }

      id = R.id.lavTuning;
      LottieAnimationView lavTuning = ViewBindings.findChildViewById(rootView, id);
      if (lavTuning == null) {
        break missingId;
      }

      id = R.id.tcComputerMaxW;
      RangerTextView tcComputerMaxW = ViewBindings.findChildViewById(rootView, id);
      if (tcComputerMaxW == null) {
        break missingId;
      }

      id = R.id.tcComputerTuningPercent;
      RangerTextView tcComputerTuningPercent = ViewBindings.findChildViewById(rootView, id);
      if (tcComputerTuningPercent == null) {
        break missingId;
      }

      id = R.id.tvComputerTuningAssistName;
      RangerTextView tvComputerTuningAssistName = ViewBindings.findChildViewById(rootView, id);
      if (tvComputerTuningAssistName == null) {
        break missingId;
      }

      id = R.id.tvComputerTuningAssistValue;
      RangerTextView tvComputerTuningAssistValue = ViewBindings.findChildViewById(rootView, id);
      if (tvComputerTuningAssistValue == null) {
        break missingId;
      }

      id = R.id.tvComputerTuningMaxName;
      RangerTextView tvComputerTuningMaxName = ViewBindings.findChildViewById(rootView, id);
      if (tvComputerTuningMaxName == null) {
        break missingId;
      }

      id = R.id.tvComputerTuningMaxValue;
      RangerTextView tvComputerTuningMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (tvComputerTuningMaxValue == null) {
        break missingId;
      }

      id = R.id.tvComputerTuningMid;
      RangerTextView tvComputerTuningMid = ViewBindings.findChildViewById(rootView, id);
      if (tvComputerTuningMid == null) {
        break missingId;
      }

      id = R.id.tvComputerTuningPower;
      RangerTextView tvComputerTuningPower = ViewBindings.findChildViewById(rootView, id);
      if (tvComputerTuningPower == null) {
        break missingId;
      }

      id = R.id.tvComputerTuningRange;
      RangerTextView tvComputerTuningRange = ViewBindings.findChildViewById(rootView, id);
      if (tvComputerTuningRange == null) {
        break missingId;
      }

      id = R.id.viewComputerTuningBackground;
      // Because this is declared as View, the lookup accepts whatever class the layout uses for
      // this id.
      View viewComputerTuningBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewComputerTuningBackground == null) {
        break missingId;
      }

      // rootView is passed twice, as the private root and as clComputerTuning, so both fields
      // refer to one ConstraintLayout.
      return new ComputerViewTuningBinding((ConstraintLayout) rootView, clComputerTuning,
          clComputerTuningAssist, clComputerTuningMax, lavTuning, tcComputerMaxW,
          tcComputerTuningPercent, tvComputerTuningAssistName, tvComputerTuningAssistValue,
          tvComputerTuningMaxName, tvComputerTuningMaxValue, tvComputerTuningMid,
          tvComputerTuningPower, tvComputerTuningRange, viewComputerTuningBackground);
    }
    // The id of the first missing child is resolved to its full resource name, for example one
    // ending in id/tcComputerMaxW, which identifies the view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
