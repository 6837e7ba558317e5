/*
 * Declares the abstract data-binding type for the settings list layout, exposing the list, toolbar
 * and separator as final fields. Every static factory routes through ViewDataBinding, which
 * inflates or binds the fragment_settings_list layout and returns the concrete subclass cast to
 * this type. The overloads without a component pass DataBindingUtil's default component.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerToolbar;

public abstract class FragmentSettingsListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView settingsList;

  @NonNull
  public final RangerToolbar toolbar;

  @NonNull
  public final View viewConfigurationsSeparator;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks; the shown subclass
   * passes 0.
   */
  protected FragmentSettingsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView settingsList, RangerToolbar toolbar, View viewConfigurationsSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsList = settingsList;
    this.toolbar = toolbar;
    this.viewConfigurationsSeparator = viewConfigurationsSeparator;
  }

  @NonNull
  public static FragmentSettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component; this is the non-deprecated path to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout ID fixes which binding class inflateInternal builds; the result is typed to this
    // abstract class.
    return ViewDataBinding.<FragmentSettingsListBinding>inflateInternal(inflater, R.layout.fragment_settings_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root gets no container layout parameters.
    return ViewDataBinding.<FragmentSettingsListBinding>inflateInternal(inflater, R.layout.fragment_settings_list, null, false, component);
  }

  public static FragmentSettingsListBinding bind(@NonNull View view) {
    // Uses the default component; the view must be a root inflated from fragment_settings_list.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsListBinding bind(@NonNull View view, @Nullable Object component) {
    // The static bind of ViewDataBinding is keyed by layout ID; the cast assumes the view belongs
    // to this layout.
    return (FragmentSettingsListBinding)bind(component, view, R.layout.fragment_settings_list);
  }
}
