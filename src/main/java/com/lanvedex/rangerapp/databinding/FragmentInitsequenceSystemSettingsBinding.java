/*
 * Declares the typed handle for the fragment_initsequence_system_settings layout in its
 * data-binding form. Each public final field holds one view from that layout, and the constructor
 * sets each field once. Callers get an instance only through the static inflate or bind methods,
 * which pass the work to ViewDataBinding and DataBindingUtil. The overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(), so they act like the deprecated overloads
 * called with the default component.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTabIndicator;
import com.lanvedex.rangerapp.view.RangerTextView;

public abstract class FragmentInitsequenceSystemSettingsBinding extends ViewDataBinding {
  @NonNull
  public final Guideline glButtonGroup;

  @NonNull
  public final ImageView ivType0;

  @NonNull
  public final ImageView ivType1;

  /**
   * Holds a separate binding object built over one child view, so the views inside it are reached
   * through that object's own fields.
   */
  @NonNull
  public final TabImperialBinding tabImperial;

  @NonNull
  public final TabMetricBinding tabMetric;

  @NonNull
  public final RangerTabIndicator tabs;

  @NonNull
  public final RangerTextView tvInfo;

  /**
   * _localFieldCount is passed on to ViewDataBinding and sizes its table of observed fields; the
   * subclass passes 0.
   */
  protected FragmentInitsequenceSystemSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline glButtonGroup, ImageView ivType0, ImageView ivType1,
      TabImperialBinding tabImperial, TabMetricBinding tabMetric, RangerTabIndicator tabs,
      RangerTextView tvInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.glButtonGroup = glButtonGroup;
    this.ivType0 = ivType0;
    this.ivType1 = ivType1;
    this.tabImperial = tabImperial;
    this.tabMetric = tabMetric;
    this.tabs = tabs;
    this.tvInfo = tvInfo;
  }

  @NonNull
  public static FragmentInitsequenceSystemSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInitsequenceSystemSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflation and binding happen together inside inflateInternal. The result is cast to this
    // type, so the layout id must be one that DataBindingUtil maps to a subclass of this class.
    return ViewDataBinding.<FragmentInitsequenceSystemSettingsBinding>inflateInternal(inflater, R.layout.fragment_initsequence_system_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInitsequenceSystemSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInitsequenceSystemSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the root view comes back detached and without parent
    // layout parameters.
    return ViewDataBinding.<FragmentInitsequenceSystemSettingsBinding>inflateInternal(inflater, R.layout.fragment_initsequence_system_settings, null, false, component);
  }

  public static FragmentInitsequenceSystemSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInitsequenceSystemSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view tree instead of inflating one, so view must be the root of this
    // layout.
    return (FragmentInitsequenceSystemSettingsBinding)bind(component, view, R.layout.fragment_initsequence_system_settings);
  }
}
