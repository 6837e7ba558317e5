/*
 * Declares typed references for the personal-settings layout, including three nested bindings
 * (TabBirthdateBinding, TabHeightBinding, TabWeightBinding) held beside plain views, and static
 * methods to inflate the layout or bind an existing view. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to deprecated versions that take it as Object and hand
 * R.layout.fragment_initsequence_personal_settings to inflateInternal or bind. The protected
 * constructor only copies what a subclass has located into final fields.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerNumberPicker;
import com.lanvedex.rangerapp.view.RangerTabIndicator;
import com.lanvedex.rangerapp.view.RangerTextView;

public abstract class FragmentInitsequencePersonalSettingsBinding extends ViewDataBinding {
  /**
   * A binding of its own rather than a view; its root view comes from birthdate.getRoot(), and
   * height and weight work the same way.
   */
  @NonNull
  public final TabBirthdateBinding birthdate;

  @NonNull
  public final ImageView btnTopLeft;

  @NonNull
  public final ImageView btnTopLeftBg;

  @NonNull
  public final ImageView btnTopRight;

  @NonNull
  public final ImageView btnTopRightBg;

  @NonNull
  public final ConstraintLayout clHeight;

  @NonNull
  public final ConstraintLayout clWeight;

  @NonNull
  public final DatePicker dpBirthDate;

  @NonNull
  public final Guideline glButtonGroup;

  @NonNull
  public final TabHeightBinding height;

  @NonNull
  public final RangerNumberPicker pickerHeight1;

  @NonNull
  public final RangerNumberPicker pickerHeight2;

  @NonNull
  public final RangerNumberPicker pickerWeight;

  @NonNull
  public final RangerTabIndicator tabs;

  @NonNull
  public final RangerTextView tvInfo;

  @NonNull
  public final TabWeightBinding weight;

  /**
   * Arguments follow the field order; several neighbours share a type (four ImageViews, two
   * ConstraintLayouts, three RangerNumberPickers), so a swapped pair would still compile but put
   * views in the wrong fields.
   */
  protected FragmentInitsequencePersonalSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TabBirthdateBinding birthdate, ImageView btnTopLeft,
      ImageView btnTopLeftBg, ImageView btnTopRight, ImageView btnTopRightBg, ConstraintLayout clHeight,
      ConstraintLayout clWeight, DatePicker dpBirthDate, Guideline glButtonGroup,
      TabHeightBinding height, RangerNumberPicker pickerHeight1, RangerNumberPicker pickerHeight2,
      RangerNumberPicker pickerWeight, RangerTabIndicator tabs, RangerTextView tvInfo,
      TabWeightBinding weight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.birthdate = birthdate;
    this.btnTopLeft = btnTopLeft;
    this.btnTopLeftBg = btnTopLeftBg;
    this.btnTopRight = btnTopRight;
    this.btnTopRightBg = btnTopRightBg;
    this.clHeight = clHeight;
    this.clWeight = clWeight;
    this.dpBirthDate = dpBirthDate;
    this.glButtonGroup = glButtonGroup;
    this.height = height;
    this.pickerHeight1 = pickerHeight1;
    this.pickerHeight2 = pickerHeight2;
    this.pickerWeight = pickerWeight;
    this.tabs = tabs;
    this.tvInfo = tvInfo;
    this.weight = weight;
  }

  @NonNull
  public static FragmentInitsequencePersonalSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards to the deprecated overload with the default component, keeping parent and
    // attachToParent as given.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentInitsequencePersonalSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // The layout id decides which binding the library creates; the generic type only casts its
    // result.
    return ViewDataBinding.<FragmentInitsequencePersonalSettingsBinding>inflateInternal(inflater, R.layout.fragment_initsequence_personal_settings, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentInitsequencePersonalSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and takes no layout params from a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentInitsequencePersonalSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentInitsequencePersonalSettingsBinding>inflateInternal(inflater, R.layout.fragment_initsequence_personal_settings, null, false, component);
  }

  public static FragmentInitsequencePersonalSettingsBinding bind(@NonNull View view) {
    // Binds to a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentInitsequencePersonalSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view was inflated from this layout; the layout id is what the library uses
    // to pick the binding.
    return (FragmentInitsequencePersonalSettingsBinding)bind(component, view, R.layout.fragment_initsequence_personal_settings);
  }
}
