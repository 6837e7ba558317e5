/*
 * Lists Bluetooth devices from BleManager scans, starting from the saved device if there is one.
 * The constructor flags pick modify mode (scanning, clickable rows, a progress row) or stored-only
 * mode. Scanning starts in onAttach and stops in onDetach, in modify mode only. Each scan result
 * goes either to stored-device matching, which stops the scan and selects the device, or to a
 * merge that adds new devices by MAC address. Outcomes reach the caller through
 * BleDeviceListListener: a selected device, a button event, or removal of the stored device.
 */
package com.lanvedex.rangerapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.BleDeviceAdapter;
import com.lanvedex.rangerapp.helper.EVTypeHelper;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.decorator.RecyclerDividerDecoratorBase;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceListDialog extends RangerListDialog<ExtendedBluetoothDevice> implements ScanSessionListener, BleDeviceAdapter.BleRemoveStoredDeviceListener {

    /**
     * Cleared in onDetach, so every callback checks it for null first.
     */
    protected BleDeviceListListener mListener;
    /**
     * The saved device, with its name replaced by any custom profile name; many branches depend on
     * whether it is null.
     */
    protected KnownDevice mStoredDevice;
    protected boolean mIsEnableButtons;
    protected boolean mIsEnableItemClick;
    protected boolean mIsUseJustStoredItems;
    protected boolean mIsUseProgressItem;
    protected boolean mForAutoConnect;

    public BleDeviceListDialog(BleDeviceListListener listener, boolean isModeModify, boolean autoConnect) {
        mStoredDevice = BleManager.getInstance().getSavedLEVDevice();

        if (mStoredDevice != null) {
            checkDeviceName(mStoredDevice);
        }

        mListener = listener;
        // Buttons are off only in modify mode with nothing saved; every other combination turns
        // them on.
        mIsEnableButtons = !(isModeModify && mStoredDevice == null);
        mIsEnableItemClick = isModeModify;
        // In modify mode the dialog scans and shows a progress row; otherwise it shows only the
        // stored device.
        mIsUseJustStoredItems = !isModeModify;
        mIsUseProgressItem = isModeModify;
        mForAutoConnect = autoConnect;

        if (mIsEnableButtons) {
            // With buttons on, the dialog offers a single action: a cancel text for autoconnect,
            // or "choose another" otherwise.
            setArguments(new Bundle());
            setActionType(DialogHelper.GTDialogActionType.ONE_ACTION);
            if (mForAutoConnect) {
                setNegativeText("#ble_button_cancel");
            } else {
                setPositiveText("#connection_choose_another");
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_list_ble_devices;
    }

    private void checkDeviceName(KnownDevice device) {
        // Custom names are keyed by MAC address, and an empty result keeps the device's own name.
        String lastCustomName = SettingsHelper.getProfileItemsName(device.getMacAddress());
        if (!lastCustomName.isEmpty()) {
            device.setName(lastCustomName);
        }
    }

    @Override
    protected boolean isEnableButtons() {
        return mIsEnableButtons;
    }

    @Override
    protected boolean isEnableItemClicks() {
        return mIsEnableItemClick;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Row dividers are inset 20 dp from the left.
        RecyclerDividerDecoratorBase decorator = new RecyclerDividerDecoratorBase(getContext()).setOffsetLeft((int)GTUtils.dpToPx(20.0f));
        decorator.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.background_list_divider, null));
        mListView.addItemDecoration(decorator);

        View autoconnectInfo = view.findViewById(R.id.group_reconnect_info);
        // The reconnect info group may be absent from the layout. When present, it shows only for
        // autoconnect, with scooter-specific text when EVTypeHelper reports a scooter.
        if (autoconnectInfo != null) {
            autoconnectInfo.setVisibility(mForAutoConnect ? View.VISIBLE : View.GONE);
            RangerTextView infoText = view.findViewById(R.id.tv_reconnect_info);
            infoText.setLocalizedText(EVTypeHelper.INSTANCE.isScooterType() ?
                    "#autoconnect_info_scooter" : "#autoconnect_info");
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored-only mode never scans, so attach and detach are matched by the same flag.
        if (!mIsUseJustStoredItems) {
            startScan();
        }
    }

    @Override
    public void onDetach() {
        // The listener is dropped before the scan stops, so late results cannot reach the caller.
        mListener = null;
        if (!mIsUseJustStoredItems)
            stopScan();
        super.onDetach();
    }

    @Override
    protected String getTitle() {
        if (mForAutoConnect) {
            return GTMapViewer.getInstance().getLocalization("autoconnect_title");
        }
        return GTMapViewer.getInstance().getLocalization("ble_connections");
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        // The stored device, if any, becomes the first row before any scan results arrive.
        BleDeviceAdapter adapter = new BleDeviceAdapter(getContext(), this, mIsUseProgressItem, mForAutoConnect);
        if (mStoredDevice != null) {
            adapter.add(mStoredDevice.createExtendedBluetoothDevice(null));
        }
        return adapter;
    }

    @Override
    protected void itemSelected(ExtendedBluetoothDevice item, int position) {
        if (mListener != null) {
            mListener.onDeviceSelected(item, mStoredDevice);
        }
    }

    @Override
    protected void sendResult(RangerButtonsDialogBase.ConfirmationDialogResult result) {
        // In autoconnect mode the button acts as cancel and removes the stored device; otherwise
        // the button event goes to the listener.
        if (!mForAutoConnect) {
            if (mListener != null) {
                mListener.onButtonEvent(result);
            }
        } else {
            onRemoveStoredDevice();
        }
    }

    private void startScan() {
        BleManager.getInstance().addScanSessionListener(this);
        // Without a saved device the dialog runs a general LEV scan with 120000 as its limit; with
        // one, it runs an unbounded scan for that known device.
        if (mStoredDevice == null) {
            BleManager.getInstance().startLEVScan(120000);
        } else {
            BleManager.getInstance().startKnownDeviceScanInfinity(mStoredDevice);
        }
    }

    private void stopScan() {
        BleManager.getInstance().stopCurrentScan();
        BleManager.getInstance().removeScanSessionListener(this);
    }

    @Override
    public void onScanSessionEnded(int sessionId, int reason, int resultsCount, DeviceTypeEnum deviceType) {
        // This applies only in modify mode. If more than one item is left, the progress row is
        // removed; with one item or none, the dialog closes, allowing state loss.
        if (mListView.getAdapter() != null && mIsUseProgressItem) {
            if (mListView.getAdapter().getItemCount() > 1) {
                ((BleDeviceAdapter) mListView.getAdapter()).removeProgressItem();
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onScanSessionResult(int sessionId, int loopNumber, List<ExtendedBluetoothDevice> devices) {
        // Results are routed by whether a device is saved, so stored-device matching and list
        // merging never both run for one result.
        if (mStoredDevice != null) {
            processStoredDeviceResult(devices);
        } else {
            processSessionResult(devices);
        }
    }

    private void processSessionResult(List<ExtendedBluetoothDevice> devices) {
        // An empty result list or a list with no adapter yet changes nothing.
        if (devices.size() > 0 && mListView.getAdapter() != null) {
            final List<ExtendedBluetoothDevice> addItems = new ArrayList<>();
            boolean has;
            for (ExtendedBluetoothDevice info : devices) {

                has = false;
                // De-duplication compares MAC addresses with the rows already shown, skipping null
                // rows.
                for (ExtendedBluetoothDevice item : ((BleDeviceAdapter) mListView.getAdapter()).getItems())
                    if (item != null && item.getMacAddress().equals(info.getMacAddress())) {
                        has = true;
                        break;
                    }
                if (!has) {
                    if (mStoredDevice != null && mStoredDevice.getMacAddress().equals(info.getMacAddress())) {
                        info.setSaved(true);
                        itemSelected(info, 0);
                        dismiss();
                        return;
                    } else {
                        // New devices are renamed first, then collected so the adapter gets a
                        // single batch.
                        checkDeviceName(info);
                        addItems.add(info);
                    }
                }
            }
            if (addItems.size() > 0 && getActivity() != null) {
                // The batch is added on the UI thread and is dropped if no activity is attached.
                getActivity().runOnUiThread(() -> ((BleDeviceAdapter) mListView.getAdapter()).addItems(addItems));
            }
        }
    }

    private void processStoredDeviceResult(List<ExtendedBluetoothDevice> devices) {
        for (ExtendedBluetoothDevice info : devices) {
            // A match stops the scan and reports the device with position -1, without adding it as
            // a row.
            if (info.getMacAddress().equals(mStoredDevice.getMacAddress())) {
                BleManager.getInstance().stopCurrentScan();
                itemSelected(info, -1);
            }
        }
    }

    @Override
    public void onRemoveStoredDevice() {
        // Requires both a listener and a saved device; the caller handles the removal, then the
        // dialog closes.
        if (mListener != null && mStoredDevice != null) {
            mListener.onRemoveStoredDevice(mStoredDevice);
            dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling, for example with back, also reports the stored device as removed;
        // super.onCancel then lets the cancel proceed.
        if (mListener != null && mStoredDevice != null) {
            mListener.onRemoveStoredDevice(mStoredDevice);
        }
        super.onCancel(dialog);
    }

    /**
     * Callbacks through which the caller learns what the user chose.
     */
    public interface BleDeviceListListener {
        void onButtonEvent(RangerButtonsDialogBase.ConfirmationDialogResult buttonEvent);

        void onDeviceSelected(ExtendedBluetoothDevice item, KnownDevice savedDevice);

        void onRemoveStoredDevice(KnownDevice savedDevice);
    }
}
