/*
 * Header flipper that shows a not-connected or a connected child for the saved LEV Bluetooth
 * device, and routes taps to the connection screen or the stored-device dialog. Its state is three
 * package fields: adapter enabled, saved device and that device's connection state. intBLEStatus()
 * fills them, refresh() picks the child and icons from them, and setVehicleBleData() writes the
 * texts. Callers push changes through onBleAdapterStateChanged() and
 * setBleDeviceConnectionState(). The header also hides itself during navigation and serves as
 * listener for the device list dialog.
 */
package com.lanvedex.rangerapp.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.NavigationStateListener;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.activities.ConnectionActivity;
import com.lanvedex.rangerapp.dialog.BleDeviceListDialog;
import com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase;
import com.lanvedex.rangerapp.helper.EVTypeHelper;
import com.lanvedex.rangerapp.helper.SettingsHelper;

public class MapHeaderBase extends ViewFlipper implements NavigationStateListener, View.OnClickListener, BleDeviceListDialog.BleDeviceListListener {

    /**
     * Indexed by vehicle type ordinal minus one, so ordinal 1 picks the first entry and ordinal 3
     * the last; Vehicle_Icons uses the same mapping.
     */
    static final int[] Not_Conneded_Icons = {
            R.drawable.disconnected_header_ebike,
            R.drawable.ic_disconnected_header_escooter,
            R.drawable.disconnected_header_emotor

    };

    static final int[] Vehicle_Icons = {
            R.drawable.connect_header_ebike,
            R.drawable.connect_header_escooter,
            R.drawable.connect_header_emotor
    };

    /**
     * Child indices into the flipper; they must match the order of the children inflated from
     * LAYOUT.
     */
    protected static final int NOT_CONNECTED_VIEW_ID = 0;
    protected static final int CONNECTED_VIEW_ID = 1;

    boolean mIsBleAdapterEnabled;
    /**
     * Set to -1 when the last intBLEStatus() found no saved device.
     */
    int mDeviceConnectionState;
    KnownDevice mStoredDevice;

    static final int LAYOUT = R.layout.map_header_layout;

    public MapHeaderBase(Context context) {
        super(context);
        init();
    }

    public MapHeaderBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Package-private and overridden by MapHeader; called from the constructors, so a subclass
     * override runs before that subclass's own field initializers.
     */
    void init() {

        initLayout();

        // In the layout editor only the layout is inflated; listeners and the BLE singletons are
        // skipped.
        if (!isInEditMode()) {

            // set listeners
            findViewById(R.id.tv_tap_here).setOnClickListener(this);
            findViewById(R.id.connected).setOnClickListener(this);
            findViewById(R.id.iv_not_connected).setOnClickListener(this);

            // Order matters: the fields must be read before refresh() and setVehicleBleData() draw
            // from them.
            intBLEStatus();
            refresh(true);
            setVehicleBleData(false);

        }
    }

    protected void initLayout() {
        LayoutInflater.from(getContext()).inflate(LAYOUT, this);
        setBackgroundColor(GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_background_navigationHeader_noConnection));

    }

    protected void intBLEStatus() {
        mIsBleAdapterEnabled = BleManager.getInstance().isBleEnabled();
        mStoredDevice = BleManager.getInstance().getSavedLEVDevice();
        mDeviceConnectionState = mStoredDevice != null ? BleManager.getInstance().getDeviceModifiedConnectionState(mStoredDevice.getMacAddress()) : -1;
    }

    protected void setVehicle() {
        ((ImageView) findViewById(R.id.iv_not_connected)).setImageResource(Not_Conneded_Icons[EVTypeHelper.INSTANCE.getType().ordinal() - 1]);
        ((ImageView) findViewById(R.id.iv_vehicle_icon)).setImageResource(Vehicle_Icons[EVTypeHelper.INSTANCE.getType().ordinal() - 1]);
    }

    void setVehicleBleData(boolean connectionStateOnly) {

        // Without a saved device nothing is written, so the texts keep their layout defaults.
        if (mStoredDevice != null) {
            RangerTextView tvConnectionState = findViewById(R.id.tv_connection_state);
            String sConnectionState = BleManager.getInstance().getDeviceConnectionStateString(mDeviceConnectionState);
            tvConnectionState.setText(sConnectionState);

            // With connectionStateOnly true, only the status line is rewritten.
            if (!connectionStateOnly) {
                RangerTextView tvConnectedBike = (RangerTextView) findViewById(R.id.tv_connected_bike);

                // Naming precedence is account profile name, then device name plus service id (a
                // device named A with id 7 shows "A - 7"), then the device name alone.
                if (ApplicationBase.getAppInstance().useAccountSolution()) {
                    tvConnectedBike.setText(SettingsHelper.getProfileItemsName());
                } else if (mStoredDevice.hasServiceIdFromService()) {
                    tvConnectedBike.setText(String.format("%s - %s", mStoredDevice.getName(), mStoredDevice.getServiceIdFromService()));
                } else {
                    tvConnectedBike.setText(mStoredDevice.getName());
                }
            }
        }

    }

    public KnownDevice getBleDevice() {
        return mStoredDevice;
    }

    public void setBleDeviceConnectionState(int connectionState) {

        // The status text is redrawn only when the state actually changes.
        if (mDeviceConnectionState != connectionState) {
            mDeviceConnectionState = connectionState;
            setVehicleBleData(true);
        }
    }

    public void onBleAdapterStateChanged(boolean isEnabled) {
        // Repeated reports of the same adapter state are ignored.
        if (mIsBleAdapterEnabled != isEnabled) {

            mIsBleAdapterEnabled = isEnabled;
            // Switching Bluetooth off forces the cached state to disconnected, so a later tap on
            // the connected view opens the connection screen.
            if (!isEnabled) {
                mDeviceConnectionState = BluetoothAdapter.STATE_DISCONNECTED;
            }

            if (isEnabled && mStoredDevice != null) {
                setVehicleBleData(true);
            }

            refresh(true);
        }
    }

    @Override
    public void onNavigationStateChanged(boolean isInNavigation) {

        // This only toggles between VISIBLE and GONE, so an INVISIBLE header is left as it is.
        if (isInNavigation) {
            if (getVisibility() == View.VISIBLE)
                setVisibility(View.GONE);
        } else {
            if (getVisibility() == View.GONE)
                setVisibility(View.VISIBLE);
        }

    }

    public void refresh(boolean isUserAction) {

        // The connected child needs Bluetooth on and a saved device; the actual link state plays
        // no part here.
        if (mIsBleAdapterEnabled && mStoredDevice != null) {
            setDisplayedChild(CONNECTED_VIEW_ID);
        } else {
            setDisplayedChild(NOT_CONNECTED_VIEW_ID);

        }
        setVehicle();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while navigating.
        if (LocationHandler.getInstance().isInNavigation()) {
            return;
        }

        int id = v.getId();

        if (id == R.id.tv_tap_here || id == R.id.iv_not_connected) {
            openConnectionScreen();
        } else if (id == R.id.connected) {
            // BluetoothAdapter.STATE_CONNECTED or the raw state 1 opens the device dialog; any
            // other value, including -1, leads to the connection screen.
            if (mDeviceConnectionState == BluetoothAdapter.STATE_CONNECTED || mDeviceConnectionState == 1)
                openStoredDeviceDialog();
            else
                openConnectionScreen();
        }

    }

    /**
     * Unlike onClick, this asks LEVManager for the live connection instead of the cached state and
     * does not check navigation.
     */
    public void onConnectClick(){
        if(LEVManager.getInstance().isLEVDeviceConnected()){
            openStoredDeviceDialog();
        }else {
            openConnectionScreen();
        }

    }

    void openConnectionScreen() {
        // Known devices are disconnected before leaving; the view's context must be a
        // BaseActivity, or the cast below throws ClassCastException.
        BleManager.getInstance().disconnectKnownDevices();

        ((BaseActivity) getContext()).quitToActivity(new Intent(getContext(), ConnectionActivity.class));
    }

    void openStoredDeviceDialog() {
        // This header is passed as the dialog's listener, so it receives the dialog's removal and
        // button callbacks.
        RangerApplication.getInstance().showDialog(new BleDeviceListDialog(this, false, false));
    }

    @Override
    public void onDeviceSelected(ExtendedBluetoothDevice nativeDevice, KnownDevice device) {
    }

    @Override
    public void onRemoveStoredDevice(KnownDevice device) {
        // After removal, the BLE status is re-read on the UI thread and the header redrawn.
        if (device != null) {

            BleManager.getInstance().removeKnownDevice(device);
            ((BaseActivity) getContext()).runOnUiThread(() -> {
                intBLEStatus();
                refresh(true);
                setVehicleBleData(false);
            });
        }

    }

    @Override
    public void onButtonEvent(RangerButtonsDialogBase.ConfirmationDialogResult result) {
        // Only a positive answer with a saved device removes that device and opens the connection
        // screen; any other answer does nothing.
        if (result.equals(RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE) && mStoredDevice != null) {
            BleManager.getInstance().removeKnownDevice(mStoredDevice);

            openConnectionScreen();
        }
    }
}
