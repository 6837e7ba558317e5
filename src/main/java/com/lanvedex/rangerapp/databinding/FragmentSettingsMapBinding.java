/*
 * Declares the abstract data-binding type for the map settings layout. It exposes the toolbar, the
 * root ConstraintLayout, the map list and a MapUpdateHeader as final fields. Each static factory
 * passes the fragment_settings_map layout ID to ViewDataBinding, which inflates or binds it and
 * returns the concrete subclass cast to this type. The overloads that take no component use
 * DataBindingUtil's default component.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.MapUpdateHeader;

public abstract class FragmentSettingsMapBinding extends ViewDataBinding {

  @NonNull
  public final Toolbar actionBar;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final RecyclerView mapList;

  @NonNull
  public final MapUpdateHeader mapUpdateHeader;

  /**
   * The subclass supplies these views from its mapped array; _localFieldCount says how many
   * observed fields it tracks.
   */
  protected FragmentSettingsMapBinding(Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull Toolbar actionBar, @NonNull ConstraintLayout constraint,
      @NonNull RecyclerView mapList, @NonNull MapUpdateHeader mapUpdateHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBar = actionBar;
    this.constraint = constraint;
    this.mapList = mapList;
    this.mapUpdateHeader = mapUpdateHeader;
  }

  @NonNull
  public static FragmentSettingsMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Non-deprecated entry point; it forwards to the four-argument overload with the default
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout ID selects which binding class inflateInternal creates; with attachToRoot true,
    // root must be non-null.
    return ViewDataBinding.<FragmentSettingsMapBinding>inflateInternal(inflater, R.layout.fragment_settings_map, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so no container layout parameters apply.
    return ViewDataBinding.<FragmentSettingsMapBinding>inflateInternal(inflater, R.layout.fragment_settings_map, null, false, component);
  }

  public static FragmentSettingsMapBinding bind(@NonNull View view) {
    // The view must be the root of an inflated fragment_settings_map layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsMapBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding finds the binding by layout ID; the cast holds only for views of this
    // layout.
    return (FragmentSettingsMapBinding)bind(component, view, R.layout.fragment_settings_map);
  }
}
