/*
 * Abstract data binding for the basemap download start layout: it holds final references to five
 * of the layout's views plus a nullable Boolean that controls the large-data warning. Every static
 * inflate and bind overload ends in a ViewDataBinding call, passing
 * R.layout.fragment_basemap_download_start and either the given component or DataBindingUtil's
 * default one. The setter for the warning flag is abstract, so a subclass must store the value and
 * schedule the view update, while the getter here only returns the stored field.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerMaskableLayout;
import com.lanvedex.rangerapp.view.RangerTextView;

public abstract class FragmentBasemapDownloadStartBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivWarning;

  @NonNull
  public final RangerMaskableLayout mlBackgroundMask;

  @NonNull
  public final RangerTextView tvInfo;

  @NonNull
  public final RangerTextView warningText;

  @NonNull
  public final RangerTextView warningTitle;

  /**
   * Null until the setter runs; the getter returns it as is, null included.
   */
  @Bindable
  protected Boolean mIsLargeDataWarningVisible;

  /**
   * The view references arrive already resolved by the subclass; _localFieldCount goes unchanged
   * to ViewDataBinding.
   */
  protected FragmentBasemapDownloadStartBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivWarning, RangerMaskableLayout mlBackgroundMask,
      RangerTextView tvInfo, RangerTextView warningText, RangerTextView warningTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivWarning = ivWarning;
    this.mlBackgroundMask = mlBackgroundMask;
    this.tvInfo = tvInfo;
    this.warningText = warningText;
    this.warningTitle = warningTitle;
  }

  /**
   * Implementations must write mIsLargeDataWarningVisible, since the getter below reads only that
   * field.
   */
  public abstract void setIsLargeDataWarningVisible(@Nullable Boolean isLargeDataWarningVisible);

  @Nullable
  public Boolean getIsLargeDataWarningVisible() {
    return mIsLargeDataWarningVisible;
  }

  @NonNull
  public static FragmentBasemapDownloadStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentBasemapDownloadStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout into root and wraps the result; attachToRoot decides whether the
    // inflated tree is added to root.
    return ViewDataBinding.<FragmentBasemapDownloadStartBinding>inflateInternal(inflater, R.layout.fragment_basemap_download_start, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBasemapDownloadStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentBasemapDownloadStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attaching, the caller must add the returned root to a view
    // hierarchy itself.
    return ViewDataBinding.<FragmentBasemapDownloadStartBinding>inflateInternal(inflater, R.layout.fragment_basemap_download_start, null, false, component);
  }

  public static FragmentBasemapDownloadStartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentBasemapDownloadStartBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this layout's id so ViewDataBinding binds a view inflated from it; the result is cast
    // to this type.
    return (FragmentBasemapDownloadStartBinding)bind(component, view, R.layout.fragment_basemap_download_start);
  }
}
