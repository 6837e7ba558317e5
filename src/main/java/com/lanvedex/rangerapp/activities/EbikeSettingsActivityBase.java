/*
 * Shows the status screen for a connected electric vehicle: a diagnosis icon, a short list of
 * recent errors, the firmware version with an update button, the battery capacity and the thrust
 * factor entry. Each time the screen resumes it registers itself with LEVManager and
 * FirmwareManager and redraws the sections from their current state through initViews, and it
 * unregisters on pause. The serial, firmware-version and version-check callbacks are posted to the
 * UI thread before they touch views. A connection change redraws everything, and a disconnect also
 * resets the firmware text and hides the error list. Subclasses can supply a different status
 * background through getStatusBackground.
 */
package com.lanvedex.rangerapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVFirmwareVersionCheckListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVFirmwareVersionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVSerialListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVThrustFactorResponseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.FirmwareManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.EVErrorSimpleAdapter;
import com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase;
import com.lanvedex.rangerapp.dialog.RangerThrustFactorDialog;
import com.lanvedex.rangerapp.handler.RangerSharedPreferences;
import com.lanvedex.rangerapp.helper.EVErrorHelper;
import com.lanvedex.rangerapp.helper.EVTypeHelper;
import com.lanvedex.rangerapp.helper.FirmwareUpdateHelper;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.decorator.RecyclerDividerDecoratorBase;

import java.util.Objects;

public class EbikeSettingsActivityBase extends RangerBaseActivity implements LEVSerialListener, LEVFirmwareVersionListener,
        LEVFirmwareVersionCheckListener, LEVThrustFactorResponseListener, LEVConnectionListener {
    public static final String THRUST_FACTOR_DIALOG = "THRUST_FACTOR_DIALOG";
    /**
     * Number of errors requested from collectEVErrors for the compact list; the full list is
     * reached through EVErrorActivity.
     */
    private static final int MAX_ERROR_COUNT = 2;
    /**
     * Its clickable flag is switched off in onThrustClicked so the warning dialog or thrust screen
     * cannot be opened twice, and switched back on by the dialog result or by initThrust.
     */
    protected View mThrust;
    private ImageView mStatusBg;
    private ImageView mLEVDiagnosis;
    private RecyclerView mErrorList;
    private EVErrorHelper mErrorHelper = new EVErrorHelper();
    private EVErrorSimpleAdapter mAdapter;
    private ImageView mOpen;
    private Group mErrorGroup;
    private RangerTextView mFirmwareVersion;
    private Group mFirmwareGroup;
    private RelativeLayout mFirmwareUpdateContainer;
    private RangerTextView mFirmwareUpdate_version_label;
    private Group mThrustGroup;
    private RangerTextView mThrustText;
    private Group mBatteryGroup;
    private RangerTextView mBatteryType;
    private View mBattery;
    private boolean mHasError = false;
    private Group mWarningGroup;
    /**
     * Shared heading for both the battery and thrust sections, so initBattery and initThrust both
     * set its visibility.
     */
    private RangerTextView mSpecialTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ebike_settings);

        setSupportActionBar(findViewById(R.id.action_bar));
        getSupportActionBar().setTitle(GTMapViewer.getInstance().getLocalization("status_title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mStatusBg = findViewById(R.id.bike);

        mLEVDiagnosis = findViewById(R.id.lev_diagnosis);
        mWarningGroup = findViewById(R.id.warning_group);
        mErrorGroup = findViewById(R.id.error_group);
        mErrorList = findViewById(R.id.error_list);
        mOpen = findViewById(R.id.error_open);

        mFirmwareGroup = findViewById(R.id.firmware_group);
        mFirmwareVersion = findViewById(R.id.firmware_tv);
        mFirmwareUpdateContainer = findViewById(R.id.firmware_btn_container);
        mFirmwareUpdate_version_label = findViewById(R.id.firmware_btn_version_label);

        mSpecialTitle = findViewById(R.id.special_title);
        mBatteryGroup = findViewById(R.id.battery_group);
        mBatteryType = findViewById(R.id.battery_tv);
        mBattery = findViewById(R.id.battery_bg);
        mThrustGroup = findViewById(R.id.thrust_group);
        mThrustText = findViewById(R.id.thrust_tv);
        mThrust = findViewById(R.id.thrust_bg);

        // The open button passes -1, which differs from any adapter position (0 or more) sent by
        // list item clicks.
        mOpen.setOnClickListener(v -> navigateToEVErrorActivity(-1));
        mFirmwareUpdateContainer.setOnClickListener(this::onFirmwareUpdateClicked);

        // The background is set only once, at creation, from the overridable getStatusBackground.
        mStatusBg.setImageResource(getStatusBackground());
    }

    @Override
    protected void onThrustFactorDialogResult(RangerButtonsDialogBase.ConfirmationDialogResult result) {
        // Only a positive answer opens the thrust screen, but the button is re-enabled for every
        // result.
        if(result == RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE)
            goToActivity(ThrustFactorActivity.class);

        // Make the thrust factor button clickable again
        mThrust.setClickable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and removal in onPause limit the callbacks to the time the screen is
        // in the foreground.
        LEVManager.getInstance().addLEVSerialListener(this);
        LEVManager.getInstance().addLEVFirmwareVersionListener(this);
        LEVManager.getInstance().addLEVThrustFactorResponseListener(this);
        LEVManager.getInstance().addLEVConnectionListener(this);
        FirmwareManager.getInstance().addLEVFirmwareVersionCheckListener(this);
        // Runs after registration so the views reflect the current state even if no callback
        // arrives.
        initViews();
    }

    @Override
    protected void onPause() {
        LEVManager.getInstance().removeLEVSerialListener(this);
        LEVManager.getInstance().removeLEVFirmwareVersionListener(this);
        LEVManager.getInstance().removeLEVThrustFactorResponseListener();
        LEVManager.getInstance().removeLEVConnectionListener(this);
        FirmwareManager.getInstance().removeLEVFirmwareVersionCheckListener(this);
        super.onPause();
    }

    /**
     * initThrust runs after initBattery, so the thrust section's decision about mSpecialTitle is
     * the one that remains. The firmware version text and error list are not drawn here; they come
     * from onFirmwareVersion and onSerial.
     */
    private void initViews() {
        setStatusImage();
        initBattery();
        initThrust();
        initWarning();
        setFirmwareUpdate(FirmwareManager.getInstance().isThereFirmwareToUpdate());
    }

    protected int getStatusBackground() {
        return EVTypeHelper.getEVSettingsStatusBackground();
    }

    private void setStatusImage() {
        mLEVDiagnosis.setImageResource(mErrorHelper.getStatusIcon(isConnected()));
    }

    private boolean isConnected() {
        return LEVManager.getInstance().isLEVDeviceConnected();
    }

    private void initWarning() {
        mWarningGroup.setVisibility(isConnected() ? View.GONE : View.VISIBLE);
    }

    /**
     * The list is built only for a non-null, non-blank serial that is not the "--" placeholder and
     * only when isConnectedDeviceLimotec is true; onConnectedChanged(false) passes null, which
     * takes the hiding branch. The error history for the serial is loaded through GTMapViewer
     * before mErrorHelper reports the count.
     */
    private void initErroList(String serial) {
        if(serial != null && !serial.trim().isEmpty() && !"--".equals(serial) && mErrorHelper.isConnectedDeviceLimotec()) {
            GTMapViewer.getInstance().loadHistoryErrorList(serial);

            if (mErrorHelper.getEVErrorCount() == 0) {
                setError(false);
                mErrorGroup.setVisibility(View.GONE);
            } else {
                setError(true);
                mErrorGroup.setVisibility(View.VISIBLE);
                mErrorList.setLayoutManager(new LinearLayoutManager(this));
                RecyclerDividerDecoratorBase itemDecoration = new RecyclerDividerDecoratorBase(this)
                        .setOffsetLeft((int)GTUtils.dpToPx(40f))
                        .setOffsetRight((int)GTUtils.dpToPx(40f));
                itemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.background_list_divider, null));
                // This method can run on every serial callback, so the divider is added only while
                // the list has no decoration; adding it each time would stack dividers.
                if(mErrorList.getItemDecorationCount() == 0)
                    mErrorList.addItemDecoration(itemDecoration);
                // A new adapter is built on each call from the MAX_ERROR_COUNT (2) errors
                // requested, replacing the previous one.
                mAdapter = new EVErrorSimpleAdapter(this, mErrorHelper.collectEVErrors(MAX_ERROR_COUNT));
                mAdapter.setOnItemClickListener(this::onErrorListItemClicek);
                mErrorList.setAdapter(mAdapter);
            }

        } else {
            mErrorGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the flag and refreshes the diagnosis icon.
     */
    private void setError(boolean error) {
        mHasError = error;
        setStatusImage();
    }

    private void onErrorListItemClicek(View v, int pos) {
        navigateToEVErrorActivity(pos);
    }

    private void navigateToEVErrorActivity(int clickedItem) {
        Intent intent = new Intent(this, EVErrorActivity.class);
        // Carries the clicked list position, or -1 from the open button.
        intent.putExtra("clicked_error", clickedItem);
        startActivity(intent);
    }

    private void initFirmware(String fw) {
        StringBuilder version = new StringBuilder();
        // The label depends on whether the connected device type uses the GPST protocol; after a
        // disconnect the text becomes "<label>: --".
        version.append(BleHelper.getInstance().isGPSTProtocolDeviceType(LEVManager.getInstance().getConnectedDeviceType()) ?
                GTMapViewer.getInstance().getLocalization("ebike_program_version") : GTMapViewer.getInstance().getLocalization("ebike_info_version"));
        version.append(": ").append(fw);
        mFirmwareVersion.setText(version.toString());
        // The group is visible only while connected, so the "--" text set on disconnect stays
        // hidden.
        setFirmwareVisibility();
    }

    private void setFirmwareVisibility() {
        mFirmwareGroup.setVisibility(isConnected() ? View.VISIBLE : View.GONE);
    }

    private void setFirmwareUpdate(boolean fwUpdateAvailable) {
        if(fwUpdateAvailable) {
            // The "{0}" placeholder is replaced with the updatable version; requireNonNull turns
            // missing firmware info into a NullPointerException instead of a broken label.
            mFirmwareUpdate_version_label.setText(GTMapViewer.getLocalizedText("bluebox_new_program_version").replace("{0}", Objects.requireNonNull(FirmwareManager.getInstance().getUpdatableFirmwareInfo()).getVersion()));
            mFirmwareUpdateContainer.setVisibility(View.VISIBLE);
        } else
            mFirmwareUpdateContainer.setVisibility(View.GONE);
    }

    private void onFirmwareUpdateClicked(View v) {
        // If the file still has to be downloaded the download screen opens; otherwise the update
        // dialog appears and its answer returns through onFirmwareUpdateResult.
        if(FirmwareManager.getInstance().isThereFirmwareToDownload())
            goToActivity(FirmwareDownloadActivity.class);
        else
            FirmwareUpdateHelper.getInstance().showFirmwareUpdateDialog();
    }

    private void initBattery() {
        // Hidden when disconnected, when max battery capacity is not enabled for the saved device,
        // or when the capacity is 0; a capacity of 14 shows "<label>: 14 Ah".
        if(!isConnected() || !LEVManager.getInstance().isEnableLEVMaxBatteryCapacitySet(BleManager.getInstance().getSavedLEVDevice())
                || LEVManager.getInstance().getLEVMaxBatteryCapacity() == 0) {
            mSpecialTitle.setVisibility(View.GONE);
            mBatteryGroup.setVisibility(View.GONE);
        } else {
            mSpecialTitle.setVisibility(View.VISIBLE);
            mBatteryGroup.setVisibility(View.VISIBLE);
            StringBuilder capacity = new StringBuilder(GTMapViewer.getInstance().getLocalization("settings_tabs_battery_type"));
            capacity.append(": ").append(LEVManager.getInstance().getLEVMaxBatteryCapacity()).append(" Ah");
            mBatteryType.setText(capacity.toString());
        }
    }

    private void initThrust() {
        if(LEVManager.getInstance().isEnableLEVThrustFactor()) {
            mSpecialTitle.setVisibility(View.VISIBLE);
            mThrustGroup.setVisibility(View.VISIBLE);
            // Re-run after a save and on every resume, which also re-enables the button after
            // onThrustClicked disabled it.
            mThrust.setOnClickListener(this::onThrustClicked);
            mThrust.setClickable(true);
        } else {
            mSpecialTitle.setVisibility(View.GONE);
            mThrustGroup.setVisibility(View.GONE);
        }
    }

    private void onThrustClicked(View v) {
        // Disabled until the dialog result re-enables it
        v.setClickable(false);

        // The warning dialog appears until the "ThrustFactorChangeWarning" preference is true
        // (false when unset), and its answer arrives in onThrustFactorDialogResult. Going straight
        // to the thrust screen leaves the button disabled until onResume runs initThrust again.
        if(!RangerSharedPreferences.getInstance().getBoolean("ThrustFactorChangeWarning", false))
            RangerThrustFactorDialog.show();
        else
            goToActivity(ThrustFactorActivity.class);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    // LEVSerialListener
    @Override
    public void onSerial(String serial) {
        runOnUiThread(() -> initErroList(serial));
    }

    // LEVFirmwareVersionListener
    @Override
    public void onFirmwareVersion(String fw) {
        runOnUiThread(() -> initFirmware(fw));
    }

    // LEVFirmwareVersionCheckListener
    @Override
    public void onFWVersionCheck() {
        // Re-reads update availability once a version check completes.
        runOnUiThread(() -> setFirmwareUpdate(FirmwareManager.getInstance().isThereFirmwareToUpdate()));
    }

    @Override
    protected void onFirmwareUpdateResult(RangerButtonsDialogBase.ConfirmationDialogResult result) {
        // Only a positive answer opens the update screen.
        if(result == RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE)
            goToActivity(FirmwareUpdateActivity.class);
    }

    // LEVThrustFactorResponseListener
    @Override
    public void onThrustFactorSaved() {
        // Refreshes the thrust section and re-enables its button after the factor has been saved.
        initThrust();
    }

    // LEVConnectionListener
    @Override
    public void onConnectedChanged(boolean connected) {
        // On connect only the firmware visibility changes, and the version text and errors wait
        // for their callbacks. On disconnect the "--" placeholder and a null serial reset both
        // sections before initViews redraws the rest.
        if(connected) {
            setFirmwareVisibility();
        } else {
            initFirmware("--");
            initErroList(null);
        }
        initViews();
    }
    @Override
    public void onModifiedConnectionStateChanged(int connectionState) {}

}
