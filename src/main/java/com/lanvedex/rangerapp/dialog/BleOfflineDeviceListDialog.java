/*
 * Lists the bikes stored as settings profiles so the user can pick one without scanning.
 * createAdapter turns each profile into a KnownDevice and then into an ExtendedBluetoothDevice,
 * and hands the result to a BleDeviceAdapter. Taps on an item and button results go to the
 * listener passed to the constructor. In auto-connect mode, a button result is not forwarded and
 * instead removes the stored device. A left-inset divider is added once the parent has built the
 * view.
 */
package com.lanvedex.rangerapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.BleDeviceAdapter;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.model.SettingsProfileItem;
import com.lanvedex.rangerapp.view.decorator.RecyclerDividerDecoratorBase;

import java.util.ArrayList;
import java.util.List;

public class BleOfflineDeviceListDialog extends BleDeviceListDialog {

    /**
     * Passes the progress-item and auto-connect flags to the parent and labels the negative button
     * with a localization key.
     */
    public BleOfflineDeviceListDialog(BleDeviceListListener listener, boolean isUseProgressItem, boolean forAutoConnect) {
        super(listener, isUseProgressItem, forAutoConnect);
        setNegativeText("#ble_button_cancel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after the parent's onCreateView so that the list view it prepares exists before the
        // divider is attached. The divider is inset 20 dp from the left, converted to pixels.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        RecyclerDividerDecoratorBase dividerDecoratorBase = new RecyclerDividerDecoratorBase(getContext())
                .setOffsetLeft((int) GTUtils.dpToPx(20));

        dividerDecoratorBase.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.background_list_divider, null));
        mListView.addItemDecoration(dividerDecoratorBase);

        return view;
    }

    protected int getLayout() {
        return R.layout.dialog_offline_device_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Clearing the listener before detaching makes any later itemSelected or sendResult call
        // skip the callback.
        mListener = null;
        super.onDetach();
    }

    @Override
    protected String getTitle() {
        return GTMapViewer.getInstance().getLocalization("connection_previous_bikes");
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        BleDeviceAdapter bleDeviceAdapter = new BleDeviceAdapter(getContext(), this, mIsUseProgressItem, mForAutoConnect);
        List<ExtendedBluetoothDevice> deviceList = getDeviceList();

        bleDeviceAdapter.addItems(deviceList);
        return bleDeviceAdapter;
    }

    /**
     * Builds one entry per settings profile, in profile order, and returns an empty list when
     * there are no profiles. A vendor id that maps to no known device type falls back to
     * UnknowEbike, so every entry has a non-null type. Signal strength is set to the no-RSSI
     * constant because these devices come from stored profiles rather than a scan.
     */
    private List<ExtendedBluetoothDevice> getDeviceList() {
        List<ExtendedBluetoothDevice> connectedDevices = new ArrayList<>();
        for (SettingsProfileItem profile : SettingsHelper.getProfileItems()) {
            DeviceType deviceType = DeviceType.Companion.createFromProfileVendorId(profile.getVendorId());
            DeviceType modifiedDeviceType = deviceType == null ? new DeviceType(DeviceTypeEnum.UnknowEbike) : deviceType;

            KnownDevice device = new KnownDevice(profile.getName(), profile.getMacAddress(), modifiedDeviceType, true, false, BleHelper.DEVICE_NO_RSSI, 0, false, false, 0, 0, true, "");
            connectedDevices.add(device.createExtendedBluetoothDevice(null));
        }

        return connectedDevices;
    }


    /**
     * Passes the tapped device together with mStoredDevice. With no listener attached, the tap is
     * ignored.
     */
    @Override
    protected void itemSelected(ExtendedBluetoothDevice object, int position) {
        if (mListener != null) {
            mListener.onDeviceSelected(object, mStoredDevice);
        }
    }

    /**
     * Without auto-connect, the result goes to the listener. With auto-connect, the stored device
     * is removed whatever the result was, and nothing is forwarded.
     */
    @Override
    protected void sendResult(ConfirmationDialogResult result) {
        if (!mForAutoConnect) {
            if (mListener != null) {
                mListener.onButtonEvent(result);
            }
        } else {
            onRemoveStoredDevice();
        }
    }

    @Override
    protected boolean isEnableItemClicks() {
        return true;
    }
}
