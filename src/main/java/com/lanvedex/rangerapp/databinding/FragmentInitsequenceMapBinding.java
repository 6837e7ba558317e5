/*
 * Declares the list and header view fields for the map layout, plus static methods that inflate
 * the layout or bind an existing view to it. Each overload without a component passes
 * DataBindingUtil.getDefaultComponent() to its deprecated counterpart, which takes the component
 * as Object and hands R.layout.fragment_initsequence_map to the data binding library.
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
import com.lanvedex.rangerapp.view.MapUpdateHeader;

public abstract class FragmentInitsequenceMapBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView mapList;

  @NonNull
  public final MapUpdateHeader mapUpdateHeader;

  /**
   * _localFieldCount is the number of observable slots a subclass tracks; both view fields are
   * final and set only here.
   */
  protected FragmentInitsequenceMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView mapList, MapUpdateHeader mapUpdateHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mapList = mapList;
    this.mapUpdateHeader = mapUpdateHeader;
  }

  @NonNull
  public static FragmentInitsequenceMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentInitsequenceMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The layout id fixes which binding the library builds; attachToParent and parent pass through
    // unchanged.
    return ViewDataBinding.<FragmentInitsequenceMapBinding>inflateInternal(inflater, R.layout.fragment_initsequence_map, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentInitsequenceMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentInitsequenceMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root stays detached and takes no layout params from a
    // container.
    return ViewDataBinding.<FragmentInitsequenceMapBinding>inflateInternal(inflater, R.layout.fragment_initsequence_map, null, false, component);
  }

  public static FragmentInitsequenceMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentInitsequenceMapBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view belongs to this layout; the layout id tells the library which binding
    // to create for it.
    return (FragmentInitsequenceMapBinding)bind(component, view, R.layout.fragment_initsequence_map);
  }
}
