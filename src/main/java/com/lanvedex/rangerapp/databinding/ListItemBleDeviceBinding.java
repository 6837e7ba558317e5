/*
 * Declares the data-binding contract for a Bluetooth device list row: a delete icon, a device icon
 * and a title. It also holds three bindable variables: whether the row is last, the
 * ExtendedBluetoothDevice shown, and the adapter's view model. Subclasses implement the setters
 * and the binding logic. The static inflate and bind methods get instances through ViewDataBinding
 * for the list_item_ble_device layout, using DataBindingUtil's default component unless one is
 * passed to the deprecated overloads.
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

import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.viewmodel.BleDeviceAdapterViewModel;

public abstract class ListItemBleDeviceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RangerTextView tvTitle;

  /**
   * A boxed Boolean, so the variable can be unset (null) as well as true or false.
   */
  @Bindable
  protected Boolean mIsLastItem;

  @Bindable
  protected ExtendedBluetoothDevice mDevice;

  /**
   * The getters return these fields unchanged; each stays null until its setter runs.
   */
  @Bindable
  protected BleDeviceAdapterViewModel mViewModel;

  /**
   * _localFieldCount is handed to the base class, which uses it to track the subclass's observable
   * fields.
   */
  protected ListItemBleDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDelete, ImageView ivIcon, RangerTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDelete = ivDelete;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
  }

  /**
   * Abstract, so the concrete binding decides how each variable drives the row's views.
   */
  public abstract void setIsLastItem(@Nullable Boolean isLastItem);

  public abstract void setDevice(@Nullable ExtendedBluetoothDevice device);

  public abstract void setViewModel(@Nullable BleDeviceAdapterViewModel viewModel);

  @Nullable
  public Boolean getIsLastItem() {
    return mIsLastItem;
  }

  @Nullable
  public ExtendedBluetoothDevice getDevice() {
    return mDevice;
  }

  @Nullable
  public BleDeviceAdapterViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ListItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; attachToRoot decides whether
    // the row is added to root.
    return ViewDataBinding.<ListItemBleDeviceBinding>inflateInternal(inflater, R.layout.list_item_ble_device, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<ListItemBleDeviceBinding>inflateInternal(inflater, R.layout.list_item_ble_device, null, false, component);
  }

  public static ListItemBleDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemBleDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind resolves the binding for this layout; the cast assumes the view was
    // inflated from list_item_ble_device.
    return (ListItemBleDeviceBinding)bind(component, view, R.layout.list_item_ble_device);
  }
}
