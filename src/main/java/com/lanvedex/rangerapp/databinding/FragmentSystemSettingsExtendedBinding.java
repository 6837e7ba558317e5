/*
 * Declares the typed handle for the fragment_system_settings_extended data-binding layout, holding
 * its three guidelines, two RecyclerViews, toolbar and separator view. Every static inflate and
 * bind entry point ends in ViewDataBinding with the same layout id. ViewDataBinding creates the
 * concrete subclass, which fills these final fields through the protected constructor. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent(), so callers
 * normally use those and leave the deprecated ones alone.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerToolbar;

public abstract class FragmentSystemSettingsExtendedBinding extends ViewDataBinding {
  @NonNull
  public final Guideline glSettingsFragment1;

  @NonNull
  public final Guideline glSettingsFragment2;

  @NonNull
  public final Guideline glSettingsFragment4;

  @NonNull
  public final RecyclerView rvSpinnerSettings;

  @NonNull
  public final RecyclerView settingsList;

  @NonNull
  public final RangerToolbar toolbar;

  @NonNull
  public final View viewConfigurationsSeparator;

  /**
   * Subclasses pass each view already looked up in the layout, and _localFieldCount tells
   * ViewDataBinding how many observable fields it must track.
   */
  protected FragmentSystemSettingsExtendedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline glSettingsFragment1, Guideline glSettingsFragment2,
      Guideline glSettingsFragment4, RecyclerView rvSpinnerSettings, RecyclerView settingsList,
      RangerToolbar toolbar, View viewConfigurationsSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.glSettingsFragment1 = glSettingsFragment1;
    this.glSettingsFragment2 = glSettingsFragment2;
    this.glSettingsFragment4 = glSettingsFragment4;
    this.rvSpinnerSettings = rvSpinnerSettings;
    this.settingsList = settingsList;
    this.toolbar = toolbar;
    this.viewConfigurationsSeparator = viewConfigurationsSeparator;
  }

  @NonNull
  public static FragmentSystemSettingsExtendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with the default component, so both paths share one
    // inflation route.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSystemSettingsExtendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller must add the
    // returned getRoot() itself.
    return ViewDataBinding.<FragmentSystemSettingsExtendedBinding>inflateInternal(inflater, R.layout.fragment_system_settings_extended, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSystemSettingsExtendedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSystemSettingsExtendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false leave the inflated view without a parent until the caller attaches it.
    return ViewDataBinding.<FragmentSystemSettingsExtendedBinding>inflateInternal(inflater, R.layout.fragment_system_settings_extended, null, false, component);
  }

  public static FragmentSystemSettingsExtendedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSystemSettingsExtendedBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the base bind result for this layout id to this type, so view is expected to be the
    // top view inflated from fragment_system_settings_extended.
    return (FragmentSystemSettingsExtendedBinding)bind(component, view, R.layout.fragment_system_settings_extended);
  }
}
