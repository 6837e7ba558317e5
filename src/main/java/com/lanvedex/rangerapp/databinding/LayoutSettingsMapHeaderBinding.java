/*
 * Declares the data-binding contract for the settings map header layout: four text views plus one
 * bindable variable, a SettingsMapHeaderRangerBase. Concrete subclasses implement setView and the
 * binding logic. The static inflate and bind methods create them through ViewDataBinding, tying
 * each to the layout_settings_map_header resource. Overloads without a component pass
 * DataBindingUtil's default component; those that take one are deprecated.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.SettingsMapHeaderRangerBase;

public abstract class LayoutSettingsMapHeaderBinding extends ViewDataBinding {
  @NonNull
  public final RangerTextView downloadedMapsText;

  @NonNull
  public final RangerTextView freeSpaceSizeText;

  @NonNull
  public final RangerTextView freeSpaceText;

  @NonNull
  public final RangerTextView mapSizeText;

  /**
   * Variable that subclasses read when they rebind; it is null until setView runs, and getView
   * returns it unchanged.
   */
  @Bindable
  protected SettingsMapHeaderRangerBase mView;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass watches for
   * changes.
   */
  protected LayoutSettingsMapHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RangerTextView downloadedMapsText, RangerTextView freeSpaceSizeText,
      RangerTextView freeSpaceText, RangerTextView mapSizeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadedMapsText = downloadedMapsText;
    this.freeSpaceSizeText = freeSpaceSizeText;
    this.freeSpaceText = freeSpaceText;
    this.mapSizeText = mapSizeText;
  }

  /**
   * Abstract so that the concrete binding decides how a new view object drives the text views.
   */
  public abstract void setView(@Nullable SettingsMapHeaderRangerBase view);

  @Nullable
  public SettingsMapHeaderRangerBase getView() {
    return mView;
  }

  @NonNull
  public static LayoutSettingsMapHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSettingsMapHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, adding the result to root only
    // when attachToRoot is true.
    return ViewDataBinding.<LayoutSettingsMapHeaderBinding>inflateInternal(inflater, R.layout.layout_settings_map_header, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSettingsMapHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSettingsMapHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<LayoutSettingsMapHeaderBinding>inflateInternal(inflater, R.layout.layout_settings_map_header, null, false, component);
  }

  public static LayoutSettingsMapHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSettingsMapHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind resolves the binding for an existing view by layout ID; the cast assumes
    // the view was inflated from layout_settings_map_header.
    return (LayoutSettingsMapHeaderBinding)bind(component, view, R.layout.layout_settings_map_header);
  }
}
