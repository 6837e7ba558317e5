/*
 * Builds the dashboard screen for a connected vehicle: a battery bar, the assist-level and
 * odometer computers, a status panel that can expand, firmware version text, voltage and current
 * readouts, and a thrust-factor or motor-tuning entry. onCreateView lets the base class inflate
 * the layout first, then binds the extra views and picks which settings entry to show. onResume
 * registers this fragment with FirmwareManager and the view model with ComputerUpdateHelper, and
 * onPause undoes both and collapses the status panel. update rebuilds the firmware and electrical
 * labels, while onFWVersionCheck and onSerial pass their results back onto the UI thread.
 */
package com.lanvedex.rangerapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVFirmwareVersionCheckListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.FirmwareManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.activities.FirmwareDownloadActivity;
import com.lanvedex.rangerapp.activities.ThrustFactorActivity;
import com.lanvedex.rangerapp.dialog.RangerThrustFactorDialog;
import com.lanvedex.rangerapp.handler.RangerSharedPreferences;
import com.lanvedex.rangerapp.helper.BikeAssetHelperKt;
import com.lanvedex.rangerapp.helper.FirmwareUpdateHelper;
import com.lanvedex.rangerapp.helper.TextSizeHelper;
import com.lanvedex.rangerapp.view.BatteryBarHolder;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.computer.ComputerViewBikeBase;
import com.lanvedex.rangerapp.view.computer.ComputerViewOdoMeter;
import com.lanvedex.rangerapp.viewmodel.DeviceDataViewModel;

import java.util.Arrays;

public class DashboardContentFragment extends DashboardContentFragmentBase implements LEVFirmwareVersionCheckListener {

    private ConstraintLayout mAssistComputer;
    private ComputerViewBikeBase mAssistLevelComputer;
    private ComputerViewOdoMeter mOdoComputer;
    private DeviceDataViewModel deviceDataViewModel;

    private RangerTextView mCurrentLabel;

    private RangerTextView mVoltageLabel;

    /**
     * Localized label prefixes, each ending in ": ", filled in onCreateView and put in front of
     * the version strings in update; they stay empty until then.
     */
    private String levFWVersion = "";
    private String hmiVersionLoc = "";
    private String controllerVersionLoc = "";
    private String motorVersionLoc = "";
    private String smartBoxVersionLoc = "";
    private String batteryVersionLoc = "";
    private String rexBatteryVersionLoc = "";

    private RangerTextView mFirmwareLabel;
    private RangerTextView mUniqueId;
    private RelativeLayout mFirmwareUpdateBtnContainer;
    private View mFirmwareUpdateBtnPlace;
    private RangerTextView mFirmwareUpdateVersionLabel;

    /**
     * True while the status panel is expanded; it is toggled only while connected, and forced back
     * to false on disconnect and in onPause.
     */
    private boolean mStatusLayoutOpened;
    private Space mLevStatusSpace;

    private BatteryBarHolder mComputerViewBattery;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Must run first: the base call inflates mView and binds mStatus and mStatusBg, and every
        // findViewById below reads from mView. The base also calls the overridden setStatusImage
        // before the fields below are set, which works because mStatusLayoutOpened starts false,
        // so closeOrOpenStatusLayout is not reached.
        super.onCreateView(inflater, container, savedInstanceState);

        RangerTextView trustFactor = mView.findViewById(R.id.tv_trust_factor_label);
        mUniqueId = mView.findViewById(R.id.tv_unique_id);
        mFirmwareLabel = mView.findViewById(R.id.tv_firmware);
        mFirmwareUpdateVersionLabel = mView.findViewById(R.id.firmware_btn_version_label);
        mFirmwareUpdateBtnContainer = mView.findViewById(R.id.firmware_btn_container);
        mFirmwareUpdateBtnPlace = mView.findViewById(R.id.firmware_update_btn_place);

        mLevStatusSpace = mView.findViewById(R.id.lev_status_space);

        mComputerViewBattery = mView.findViewById(R.id.battery_view);
        deviceDataViewModel = new DeviceDataViewModel();

        // The battery bar gets this fragment and the same view model that onResume registers with
        // ComputerUpdateHelper.
        mComputerViewBattery.initBatteryBar(this, deviceDataViewModel);
        mAssistComputer = mView.findViewById(R.id.comp_assist);
        mOdoComputer = mView.findViewById(R.id.comp_odo);

        mVoltageLabel = mView.findViewById(R.id.tv_voltage);
        mCurrentLabel = mView.findViewById(R.id.tv_current);

        // The prefixes are localized once per view creation, so a language change shows only after
        // the view is recreated.
        levFWVersion = GTMapViewer.getLocalizedText("ebike_info_version") + ": ";
        hmiVersionLoc = GTMapViewer.getLocalizedText("ebike_info_hmi") + ": ";
        controllerVersionLoc = GTMapViewer.getLocalizedText("ebike_info_drive_unit") + ": ";
        motorVersionLoc = GTMapViewer.getLocalizedText("ebike_motor_version") + ": ";
        smartBoxVersionLoc = GTMapViewer.getLocalizedText("ebike_info_smart_box") + ": ";
        batteryVersionLoc = GTMapViewer.getLocalizedText("ebike_battery_version") + ": ";
        rexBatteryVersionLoc = GTMapViewer.getLocalizedText("ebike_info_range_extender") + ": ";

        mUniqueId.setText(LEVManager.getInstance().getLEVSerial());

        mFirmwareUpdateBtnContainer.setOnClickListener(v -> onFirmwareUpdateClicked());

        // Inflates the assist-level view into mAssistComputer; its title is then paired with the
        // odometer title for shared text sizing.
        mAssistLevelComputer = setAssistLevelComputer(inflater, container, mAssistComputer);


        TextSizeHelper txtHelper = new TextSizeHelper(Arrays.asList(mOdoComputer.getTitle(), mAssistLevelComputer.getTitle()));

        // Deferred with post so the odometer update runs on the UI loop after the view is
        // attached.
        mOdoComputer.post(() -> mOdoComputer.update());


        // For this bike type the battery details and special-settings entry are hidden with
        // INVISIBLE rather than GONE, so they keep their space and the rest of the layout does not
        // shift.
        if (BikeAssetHelperKt.isConnectedToYamahaEBike()) {
            mView.findViewById(R.id.tv_battery_title).setVisibility(View.INVISIBLE);
            mVoltageLabel.setVisibility(View.INVISIBLE);
            mCurrentLabel.setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.tv_special_settings_title).setVisibility(View.INVISIBLE);
            trustFactor.setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.iv_trust_factor_arrow).setVisibility(View.INVISIBLE);
        } else {
            // Otherwise the settings entry becomes motor tuning when this helper check holds, and
            // thrust factor in every other case.
            if (BikeAssetHelperKt.wasConnectedToTQEBike()) {
                trustFactor.setText(GTMapViewer.getLocalizedText("settings_tabs_motor_tuning"));
                trustFactor.setOnClickListener(v -> openMotorTuningFragment());
            } else {
                trustFactor.setText(GTMapViewer.getLocalizedText("thrust_factor"));
                trustFactor.setOnClickListener(v -> {
                    // The preference defaults to false when it was never stored, so the dialog is
                    // shown until the stored value becomes true; after that the activity opens
                    // directly.
                    if (!RangerSharedPreferences.getInstance().getBoolean("ThrustFactorChangeWarning", false))
                        RangerThrustFactorDialog.show();
                    else
                        OpenThrustFactorActivity();
                });

            }
        }

        // Replaces the listener the base class set on the same view; both paths dispatch to the
        // overridden onLEVStatusButtonClicked.
        mStatusBg.setOnClickListener(this::onLEVStatusButtonClicked);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // By now super.onResume has synced mIsConnected with the current connection and registered
        // the connection and serial listeners.
        FirmwareManager.getInstance().addLEVFirmwareVersionCheckListener(this);
        ComputerUpdateHelper.addUpdatable(deviceDataViewModel);
    }

    @Override
    public void onPause() {
        // Collapses an open panel so the fragment comes back in the compact layout; the icon is
        // not refreshed here, but the connection sync in the next onResume calls setStatusImage.
        if (mStatusLayoutOpened) {
            mStatusLayoutOpened = !mStatusLayoutOpened;
            closeOrOpenStatusLayout();
        }
        ComputerUpdateHelper.removeUpdatable(deviceDataViewModel);
        // The base onPause removes the connection, serial and e-power listeners and unregisters
        // this fragment from ComputerUpdateHelper.
        super.onPause();
        FirmwareManager.getInstance().removeLEVFirmwareVersionCheckListener(this);
    }

    private void OpenThrustFactorActivity() {
        Intent intent = new Intent(getActivity(), ThrustFactorActivity.class);
        startActivity(intent);
    }

    /**
     * requireActivity throws when the fragment is not attached, and the cast requires the host to
     * be a BaseActivity.
     */
    private void openMotorTuningFragment() {
        ((BaseActivity) requireActivity()).replaceToFragment(new MotorTuningFragment(), true);
    }

    @Override
    protected void onLEVStatusButtonClicked(View view) {
        // Taps are ignored while disconnected; otherwise the panel toggles and the icon switches
        // between its up and down images.
        if (mIsConnected) {
            mStatusLayoutOpened = !mStatusLayoutOpened;
            closeOrOpenStatusLayout();
            setStatusImage();
        }
    }

    private void onFirmwareUpdateClicked() {
        // When isThereFirmwareToDownload is false the download activity opens; when it is true the
        // update dialog is shown instead.
        if (!FirmwareManager.getInstance().isThereFirmwareToDownload()) {
            Intent intent = new Intent(getActivity(), FirmwareDownloadActivity.class);
            startActivity(intent);
        } else {
            FirmwareUpdateHelper.getInstance().showFirmwareUpdateDialog();
        }
    }

    /**
     * true shows both the placeholder and the button, false removes both with GONE.
     */
    private void setFirmwareUpdate(boolean isAccessible) {
        if (isAccessible) {
            mFirmwareUpdateBtnPlace.setVisibility(View.VISIBLE);

            String version = "";
            // Without updatable firmware info the version stays empty, so {0} in the localized
            // text is replaced by nothing.
            if (FirmwareManager.getInstance().getUpdatableFirmwareInfo() != null)
                version = FirmwareManager.getInstance().getUpdatableFirmwareInfo().getVersion();

            mFirmwareUpdateVersionLabel.setText(GTMapViewer.getLocalizedText("bluebox_new_program_version").replace("{0}", version));
            mFirmwareUpdateBtnContainer.setVisibility(View.VISIBLE);
        } else {
            mFirmwareUpdateBtnContainer.setVisibility(View.GONE);
            mFirmwareUpdateBtnPlace.setVisibility(View.GONE);
        }
    }

    /**
     * Expanding hides the battery bar, e-power, assist, odometer and spacer with GONE, grows the
     * status background from 50% by 19% of the parent to 71.4% by 27.1%, and moves the status icon
     * from the vertical center (bias 0.5) to near the top (bias 0.08); collapsing restores these
     * values.
     */
    private void closeOrOpenStatusLayout() {
        mComputerViewBattery.setVisibility(mStatusLayoutOpened ? View.GONE : View.VISIBLE);
        mEPower.setVisibility(mStatusLayoutOpened ? View.GONE : View.VISIBLE);
        mAssistComputer.setVisibility(mStatusLayoutOpened ? View.GONE : View.VISIBLE);
        mOdoComputer.setVisibility(mStatusLayoutOpened ? View.GONE : View.VISIBLE);
        mLevStatusSpace.setVisibility(mStatusLayoutOpened ? View.GONE : View.VISIBLE);

        //BG
        ((ConstraintLayout.LayoutParams) mStatusBg.getLayoutParams()).matchConstraintPercentWidth = mStatusLayoutOpened ? 0.714f : 0.5f;
        ((ConstraintLayout.LayoutParams) mStatusBg.getLayoutParams()).matchConstraintPercentHeight = mStatusLayoutOpened ? 0.271f : 0.190f;

        ((ConstraintLayout.LayoutParams) mStatus.getLayoutParams()).verticalBias = mStatusLayoutOpened ? 0.08f : 0.5f;

    }

    @Override
    protected void setStatusImage() {
        if (mIsConnected) {
            if (mStatusLayoutOpened) {
                mStatus.setImageResource(R.drawable.dashboard_diagnosis_down);
            } else {
                mStatus.setImageResource(R.drawable.dashboard_diagnosis_up);
            }
        } else {
            mStatus.setImageResource(R.drawable.dashboard_diagnosis_disconnected);
            // Losing the connection forces the panel closed, so it can never stay expanded while
            // disconnected.
            if (mStatusLayoutOpened) {
                mStatusLayoutOpened = false;
                closeOrOpenStatusLayout();
            }
        }
    }

    @Override
    public void onSerial(String serial) {
        super.onSerial(serial);
        // The label change is posted to the UI thread because it touches a view from a listener
        // callback.
        getActivity().runOnUiThread(() -> mUniqueId.setText(serial));
    }

    @Override
    public void update() {
        // The base update re-checks the error count for the current serial before the labels are
        // rebuilt.
        super.update();

        StringBuilder firmwareStringToShow = new StringBuilder();

        String hmiVersion = GTMapViewer.getInstance().getEbikeHMIVersion();
        String controllerVersion =  GTMapViewer.getInstance().getEbikeMotorVersion();
        String motorVersion = GTMapViewer.getInstance().getEbikeControllerHardwareVersion();
        String smartBoxVersion =  GTMapViewer.getInstance().getEbikeSmartBoxVersion();
        String batteryVersion = GTMapViewer.getInstance().getBatteryHardwareVersion();
        String rexBatteryVersion = GTMapViewer.getInstance().getEbikeBatteryRexVersion();
        // When the HMI, controller and battery strings are all shorter than 3 characters, only the
        // single LEV firmware version is shown; the smart box and range extender values are not
        // part of this test, so a known smart box version alone still leads here.
        if ((hmiVersion.length() < 3) && controllerVersion.length() < 3 && batteryVersion.length() < 3) {
            // undefined
            firmwareStringToShow.append(levFWVersion).append(LEVManager.getInstance().getLEVFirmwareVersion());
        } else {
            // Each component is listed only if its string has at least 3 characters and is not
            // 0.0.0, and every entry after the first starts with a blank line. Example: HMI 1.2.0,
            // battery 2.1 and the rest 0.0.0 give the HMI label with 1.2.0, a blank line, then the
            // battery label with 2.1. If every value is 0.0.0, nothing is appended and the label
            // becomes empty.
            if (hmiVersion.length() > 2 && !hmiVersion.equals("0.0.0"))
                firmwareStringToShow.append(hmiVersionLoc).append(hmiVersion);
            if (motorVersion.length() > 2 && !motorVersion.equals("0.0.0")) {
                if (firmwareStringToShow.length() > 0) {
                    firmwareStringToShow.append("\n\n");
                }
                firmwareStringToShow.append(controllerVersionLoc).append(motorVersion);
            }
            if (controllerVersion.length() > 2 && !controllerVersion.equals("0.0.0")) {
                if (firmwareStringToShow.length() > 0) {
                    firmwareStringToShow.append("\n\n");
                }
                firmwareStringToShow.append(motorVersionLoc).append(controllerVersion);
            }
            if (smartBoxVersion.length() > 2 && !smartBoxVersion.equals("0.0.0")) {
                if (firmwareStringToShow.length() > 0) {
                    firmwareStringToShow.append("\n\n");
                }
                firmwareStringToShow.append(smartBoxVersionLoc).append(smartBoxVersion);
            }
            if (batteryVersion.length() > 2 && !batteryVersion.equals("0.0.0")) {
                if (firmwareStringToShow.length() > 0) {
                    firmwareStringToShow.append("\n\n");
                }
                firmwareStringToShow.append(batteryVersionLoc).append(batteryVersion);
            }
            if (rexBatteryVersion.length() > 2 && !rexBatteryVersion.equals("0.0.0")) {
                if (firmwareStringToShow.length() > 0) {
                    firmwareStringToShow.append("\n\n");
                }
                firmwareStringToShow.append(rexBatteryVersionLoc).append(rexBatteryVersion);
            }
        }
        mFirmwareLabel.setText(firmwareStringToShow);

        updateVoltage();
        updateCurrent();
    }

    private void updateCurrent() {
        // Reads instance 0 of the computer registered under EBIKE_CURRENT; if there is none the
        // label keeps its previous text, otherwise it shows the localized short name, a colon, the
        // value and the unit.
        int computerId = GTMapViewer.getInstance().getComputerId("EBIKE_CURRENT");
        Computer currentComputer = GTMapViewer.getInstance().getComputer(computerId, 0);
        if (currentComputer != null) {
            mCurrentLabel.setText(new StringBuilder(GTMapViewer.getLocalizedText("computer_current_short") + ": " + currentComputer.getValue() + " " + currentComputer.getUnit()));
        }
    }

    private void updateVoltage() {
        // Same pattern as updateCurrent, using the BATTERY_ACTUAL_VOLTAGE computer.
        int computerId = GTMapViewer.getInstance().getComputerId("BATTERY_ACTUAL_VOLTAGE");
        Computer voltageComputer = GTMapViewer.getInstance().getComputer(computerId, 0);
        if (voltageComputer != null) {
            mVoltageLabel.setText(new StringBuilder(GTMapViewer.getLocalizedText("voltage_short") + ": " + voltageComputer.getValue() + " " + voltageComputer.getUnit()));
        }
    }

    @Override
    public void onFWVersionCheck() {
        // Posted to the UI thread because setFirmwareUpdate changes views; the button shows when
        // FirmwareManager reports firmware to update.
        getActivity().runOnUiThread(() -> setFirmwareUpdate(FirmwareManager.getInstance().isThereFirmwareToUpdate()));
    }

    @Override
    protected int getStatusBackground() {
        // Called by the base setBaseViews during super.onCreateView, so the status background
        // comes from BikeAssetHelperKt instead of EVTypeHelper.
        return BikeAssetHelperKt.getDashboardStatusBackground();
    }

}
