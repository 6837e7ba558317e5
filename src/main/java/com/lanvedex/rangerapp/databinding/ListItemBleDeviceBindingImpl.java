/*
 * Binds one BLE device list row: the device name goes into the title, a device-type icon goes into
 * the image, and a delete icon is shown only when the view model allows removal. Tapping the
 * delete icon calls the view model's removeStoredDevice. The setters record dirty bits in
 * mDirtyFlags and request a rebind. executeBindings then reads and clears those bits under a lock
 * and updates only the views whose inputs changed. The constructor maps four views, creates the
 * click callback and invalidates everything, so the first pass sets every view.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ListItemBleDeviceBindingImpl extends ListItemBleDeviceBinding implements com.lanvedex.rangerapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    /**
     * Starting at -1L marks every bit dirty until the constructor's invalidateAll replaces it with
     * 0x8.
     */
    private long mDirtyFlags = -1L;

    public ListItemBleDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are collected; the casts below show their slots: 0 is the root layout, 1 the
        // icon, 2 the title and 3 the delete image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ListItemBleDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[1]
                , (com.lanvedex.rangerapp.view.RangerTextView) bindings[2]
        );
        this.ivDelete.setTag(null);
        this.ivIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Created before invalidateAll so the first executeBindings pass, which carries bit 0x8,
        // can attach it. Source id 1 comes back to _internalCallbackOnClick.
        mCallback13 = new com.lanvedex.rangerapp.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops any pending bits. 0x8 lies inside both the 0xe
            // and 0xa masks, so every view is refreshed and the listener is attached.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for an id this layout does not declare, so the caller can tell the
        // variable was not accepted.
        boolean variableSet = true;
        // 11: isLastItem, 6: device, 26: viewModel
        if (11 == variableId) {
            setIsLastItem((java.lang.Boolean) variable);
        } else if (6 == variableId) {
            setDevice((com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice) variable);
        } else if (26 == variableId) {
            setViewModel((com.lanvedex.rangerapp.viewmodel.BleDeviceAdapterViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsLastItem(@Nullable java.lang.Boolean IsLastItem) {
        // Only stores the value; no dirty bit is set and no rebind is requested.
        this.mIsLastItem = IsLastItem;
    }

    @Override
    public void setDevice(@Nullable com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice Device) {
        this.mDevice = Device;
        synchronized (this) {
            // Bit 0x2 falls in mask 0xa (title) and mask 0xe (icon and delete visibility), so a
            // new device refreshes all three views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.lanvedex.rangerapp.viewmodel.BleDeviceAdapterViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshotting and clearing together means a setter that runs during this pass adds
            // fresh bits for the next rebind rather than having them cleared here.
            mDirtyFlags = 0;
        }
        com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice device = mDevice;
        java.lang.String deviceName = null;
        com.lanvedex.rangerapp.viewmodel.BleDeviceAdapterViewModel viewModel = mViewModel;
        android.graphics.drawable.Drawable ivIconAndroidDrawableRecentlyUsedAndroidDrawableUsedJavaLangObjectNull = null;
        int viewModelImageResourceJavaLangObjectMapGetDeviceTypeImgResourceDeviceType = 0;
        com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType deviceDeviceType = null;
        boolean viewModelRemoveFunctionAvailableDevice = false;

        // 0xe covers device, viewModel and full invalidation, because the icon and delete
        // visibility depend on both objects. For example, with only viewModel set, 0x4 & 0xe is
        // nonzero, but 0x4 & 0xa is zero, so the title is left untouched.
        if ((dirtyFlags & 0xeL) != 0) {

                // With a null device the type stays null and is still passed to getImageResource
                // below.
                if (device != null) {
                    // read device.deviceType
                    deviceDeviceType = device.getDeviceType();
                }
                if (viewModel != null) {
                    // read viewModel.removeFunctionAvailable(device)
                    viewModelRemoveFunctionAvailableDevice = viewModel.removeFunctionAvailable(device);
                }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModelRemoveFunctionAvailableDevice) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }

                if (viewModel != null) {
                    // read viewModel.getImageResource(deviceType)
                    viewModelImageResourceJavaLangObjectMapGetDeviceTypeImgResourceDeviceType = viewModel.getImageResource(deviceDeviceType);
                }
                // read context.getDrawable(viewModelImageResourceJavaLangObjectMapGetDeviceTypeImgResourceDeviceType)
                ivIconAndroidDrawableRecentlyUsedAndroidDrawableUsedJavaLangObjectNull = getRoot().getContext().getDrawable(viewModelImageResourceJavaLangObjectMapGetDeviceTypeImgResourceDeviceType);
        }
        // 0xa covers device and full invalidation, since the title reads only the device.
        if ((dirtyFlags & 0xaL) != 0) {

                if (device != null) {
                    // read device.name
                    deviceName = device.getName();
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.ivDelete.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(viewModelRemoveFunctionAvailableDevice) ? android.view.View.VISIBLE : android.view.View.GONE);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivIcon, ivIconAndroidDrawableRecentlyUsedAndroidDrawableUsedJavaLangObjectNull);
        }
        // The callback object never changes, so it is attached only on a full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {

            this.ivDelete.setOnClickListener(mCallback13);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, deviceName);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.lanvedex.rangerapp.viewmodel.BleDeviceAdapterViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // mViewModel is read at click time, not at bind time; with no view model set, the click
        // does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.removeStoredDevice();
        }
    }
    /* flag mapping
        flag 0 (0x1L): isLastItem
        flag 1 (0x2L): device
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): viewModel.removeFunctionAvailable(device) is false
        flag 5 (0x20L): viewModel.removeFunctionAvailable(device) is true
    flag mapping end*/

}
