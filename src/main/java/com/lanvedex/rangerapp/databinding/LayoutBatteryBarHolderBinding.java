/*
 * Wraps an inflated battery bar layout and exposes its child views as typed final fields, so
 * callers reach them without repeated lookups. Callers either use an inflate overload, both of
 * which end in bind, or pass an already inflated root view to bind directly. bind resolves each
 * required child by id in a fixed order and fails on the first one that is absent, so every
 * instance it builds holds all nine child references plus the root. The private constructor sets
 * the fields once, and they never change afterwards.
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

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.computer.ComputerViewBatteryModified;

/**
 * Instances come only from bind, because the constructor is private; getRoot returns the
 * ConstraintLayout that bind received.
 */
public final class LayoutBatteryBarHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three Guideline fields are resolved like any other child, so a layout without any one of
   * them makes bind throw instead of leaving the field null.
   */
  @NonNull
  public final Guideline glBattery1;

  @NonNull
  public final Guideline glBattery2;

  @NonNull
  public final Guideline glBatteryH2;

  @NonNull
  public final ImageView ivTopBarPlus1;

  /**
   * Both battery fields have the ComputerViewBatteryModified type but are looked up under
   * different ids, so they refer to separate view instances.
   */
  @NonNull
  public final ComputerViewBatteryModified topBarBattery;

  @NonNull
  public final ComputerViewBatteryModified topBarRexBattery;

  @NonNull
  public final RangerTextView tvBatteryPercent;

  @NonNull
  public final RangerTextView tvBatteryPercentSymbol;

  @NonNull
  public final View viewBatteryAlpha;

  private LayoutBatteryBarHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glBattery1, @NonNull Guideline glBattery2, @NonNull Guideline glBatteryH2,
      @NonNull ImageView ivTopBarPlus1, @NonNull ComputerViewBatteryModified topBarBattery,
      @NonNull ComputerViewBatteryModified topBarRexBattery,
      @NonNull RangerTextView tvBatteryPercent, @NonNull RangerTextView tvBatteryPercentSymbol,
      @NonNull View viewBatteryAlpha) {
    this.rootView = rootView;
    this.glBattery1 = glBattery1;
    this.glBattery2 = glBattery2;
    this.glBatteryH2 = glBatteryH2;
    this.ivTopBarPlus1 = ivTopBarPlus1;
    this.topBarBattery = topBarBattery;
    this.topBarRexBattery = topBarRexBattery;
    this.tvBatteryPercent = tvBatteryPercent;
    this.tvBatteryPercentSymbol = tvBatteryPercentSymbol;
    this.viewBatteryAlpha = viewBatteryAlpha;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBatteryBarHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the root is added to it with
   * addView; the single-argument overload passes null and false, so it never takes that path.
   */
  @NonNull
  public static LayoutBatteryBarHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while telling the inflater not to attach lets the root take layout parameters
    // from parent; attaching happens separately below, so bind always receives the inflated root
    // rather than parent.
    View root = inflater.inflate(R.layout.layout_battery_bar_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBatteryBarHolderBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so when a lookup returns null and the break
    // leaves the block, id still holds the view that was absent; if two views are absent, the one
    // checked first is reported.
    missingId: {
      id = R.id.glBattery1;
      Guideline glBattery1 = ViewBindings.findChildViewById(rootView, id);
      if (glBattery1 == null) {
        break missingId;
      }

      id = R.id.glBattery2;
      Guideline glBattery2 = ViewBindings.findChildViewById(rootView, id);
      if (glBattery2 == null) {
        break missingId;
      }

      id = R.id.glBatteryH2;
      Guideline glBatteryH2 = ViewBindings.findChildViewById(rootView, id);
      if (glBatteryH2 == null) {
        break missingId;
      }

      id = R.id.ivTopBarPlus1;
      ImageView ivTopBarPlus1 = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBarPlus1 == null) {
        break missingId;
      }

      id = R.id.topBarBattery;
      ComputerViewBatteryModified topBarBattery = ViewBindings.findChildViewById(rootView, id);
      if (topBarBattery == null) {
        break missingId;
      }

      id = R.id.topBarRexBattery;
      ComputerViewBatteryModified topBarRexBattery = ViewBindings.findChildViewById(rootView, id);
      if (topBarRexBattery == null) {
        break missingId;
      }

      id = R.id.tvBatteryPercent;
      RangerTextView tvBatteryPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryPercent == null) {
        break missingId;
      }

      id = R.id.tvBatteryPercentSymbol;
      RangerTextView tvBatteryPercentSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryPercentSymbol == null) {
        break missingId;
      }

      id = R.id.viewBatteryAlpha;
      View viewBatteryAlpha = ViewBindings.findChildViewById(rootView, id);
      if (viewBatteryAlpha == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, even after all nine lookups succeeded.
      return new LayoutBatteryBarHolderBinding((ConstraintLayout) rootView, glBattery1, glBattery2,
          glBatteryH2, ivTopBarPlus1, topBarBattery, topBarRexBattery, tvBatteryPercent,
          tvBatteryPercentSymbol, viewBatteryAlpha);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message, and the failure is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
