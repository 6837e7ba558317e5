/*
 * Variant of MapHeaderBase that always shows the not-connected child and fills it from the LEV
 * connection state and the profile name. The base constructor calls the overridden init(), so this
 * setup runs during super construction. The mInitialized flag then makes the second call, from
 * this class's own constructor, return at once. Afterwards LEVManager callbacks keep the status
 * text current; they are registered in init() and removed on detach.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.BikeAssetHelperKt;
import com.lanvedex.rangerapp.helper.EVTypeHelper;
import com.lanvedex.rangerapp.helper.SettingsHelper;

public class MapHeader extends MapHeaderBase implements LEVConnectionListener {

    // No initializer, so a value set during the base constructor is kept.
    private boolean mInitialized;

    public MapHeader(Context context) {
        super(context);
        init();
    }

    public MapHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    void init() {

        // Guards the double call: first from the base constructor, then from this constructor.
        if (mInitialized)
            return;
        mInitialized = true;

        LayoutInflater.from(getContext()).inflate(LAYOUT, this);
        setBackgroundColor(GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_background_navigationHeader_noConnection));
        // Unlike the base init(), only the connected view gets a click listener here, and there is
        // no layout-editor check.
        findViewById(R.id.connected).setOnClickListener(this);

        mIsBleAdapterEnabled = BleManager.getInstance().isBleEnabled();
        mStoredDevice = BleManager.getInstance().getSavedLEVDevice();
        mDeviceConnectionState = mStoredDevice != null ? BleManager.getInstance().getDeviceModifiedConnectionState(mStoredDevice.getMacAddress()) : -1;
        refresh(false);
        setVehicleBleData(false);

        LEVManager.getInstance().addLEVConnectionListener(this); // always listen to connection state changes

    }

    @Override
    protected void onDetachedFromWindow() {

        LEVManager.getInstance().removeLEVConnectionListener(this);
        super.onDetachedFromWindow();

    }

    @Override
    public void refresh(boolean isUserAction) {

        setDisplayedChild(NOT_CONNECTED_VIEW_ID); // always show not connected layout, not depending on the ble-adapter state or connected device

        ((ImageView) findViewById(R.id.iv_vehicle_icon)).setImageResource(BikeAssetHelperKt.getMapHeaderVehicleIcon());

        // The state is read from LEVManager into a local that shadows the field, so the field set
        // in init() is left unchanged.
        int mDeviceConnectionState = LEVManager.getInstance().getLEVModifiedConnectionState();
        String sConnectionState = BleHelper.getInstance().getDeviceConnectionStateString(mDeviceConnectionState);

        RangerTextView tvConnectionState = findViewById(R.id.tv_connection_state);
        tvConnectionState.setText(sConnectionState);

        ((RangerTextView) findViewById(R.id.tv_connected_bike)).setText(SettingsHelper.getProfileItemsName());

    }

    @Override
    public void onClick(View v) {

        // Replaces the base rule: a saved device with Bluetooth on opens the device dialog
        // whatever the link or navigation state; otherwise the connection screen opens.
        if (mIsBleAdapterEnabled && mStoredDevice != null)
            openStoredDeviceDialog();
        else
            openConnectionScreen();

    }

    @Override
    public void onModifiedConnectionStateChanged(int state) {
        RangerTextView tvConnectionState = findViewById(R.id.tv_connection_state);
        // Only the status text is updated here; the icons and name wait for refresh().
        tvConnectionState.setText(BleHelper.getInstance().getDeviceConnectionStateString(state));
    }

    /**
     * The disconnected icon comes from the shared array by vehicle type, but the vehicle icon
     * comes from the asset helper instead of Vehicle_Icons.
     */
    @Override
    protected void setVehicle() {
        ((ImageView) findViewById(R.id.iv_not_connected)).setImageResource(Not_Conneded_Icons[EVTypeHelper.INSTANCE.getType().ordinal() - 1]);
        ((ImageView) findViewById(R.id.iv_vehicle_icon)).setImageResource(BikeAssetHelperKt.getMapHeaderVehicleIcon());
    }

    @Override
    public void onConnectedChanged(boolean isLEVDeviceConnected) { // no action required in the header
    }
}
