/*
 * Drives the vehicle-connection screen. Once the Bluetooth and location permission checks pass and
 * Bluetooth is on, the location-settings check leads to startScan, which shows a device list
 * dialog whose choice comes back through onDeviceSelected. A device that is already saved, and
 * under the account solution matched to a profile, is simply reconnected and routed by onNext to a
 * profile index and then to HomeActivity. Under the account solution, an unknown device instead
 * goes through serial validation: the serial is taken from the advertised service ID or awaited
 * over the LEV serial listener under a 30-second timeout, and mAccountEventListener creates the
 * profile or removes the bike depending on the outcome. mSelectedBLEDevice and mWaitingHandler are
 * the state shared by the pairing, timeout, serial and account callbacks.
 */
package com.lanvedex.rangerapp.activities;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth.BlePairingEventListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVMotorFrameIdListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVSerialListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.databinding.ActivityConnectionBinding;
import com.lanvedex.rangerapp.dialog.BleDeviceListDialog;
import com.lanvedex.rangerapp.dialog.BleOfflineDeviceListDialog;
import com.lanvedex.rangerapp.dialog.DialogUtilsKt;
import com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase;
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog;
import com.lanvedex.rangerapp.dialog.RangerLicenseAlertDialog;
import com.lanvedex.rangerapp.handler.RangerSharedPreferences;
import com.lanvedex.rangerapp.helper.FileImportHelper;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.manager.AccountManager;
import com.lanvedex.rangerapp.manager.AccountManagerBase;
import com.lanvedex.rangerapp.view.RangerTextView;

public class ConnectionActivityBase extends RangerBaseActivity
        implements BleDeviceListDialog.BleDeviceListListener, LEVSerialListener,LEVMotorFrameIdListener,BlePairingEventListener {

    /**
     * Request key shared by the Bluetooth-enable dialog and the fragment result listener
     * registered in showBLEEnableDialog; both must use the same value for the answer to arrive.
     */
    public static final String DIALOG_REQUEST_BLUETOOTH_OFF = "DIALOG_REQUEST_BLUETOOTH_OFF";
    /**
     * Intent extra flag; while it is true, each resume forgets the saved LEV device so a device
     * must be picked again.
     */
    protected static final String FRAME_ID_READING_CALLED = "FRAME_ID_READING_CALLED";


    public ConnectionActivityBase() {
        this.stopAutoConnect = false;
    }

    /**
     * When set, the next time Bluetooth is found off the enable dialog is skipped once and the
     * flag goes back to false.
     */
    protected boolean disableBLEEnableDialog;
    protected ActivityConnectionBinding mBinding;
    protected ImageView mConnection;
    protected RangerTextView mNext;
    protected boolean mScanStarted;
    protected boolean mHasValidEBike;
    protected boolean stopAutoConnect;
    /**
     * Gates the location-settings check so it runs once per connection attempt; it is cleared when
     * the check starts and set again by a connection click or enableAskForLocationPermission.
     */
    protected boolean allowAskLocationTurnOn = true;
    /**
     * Handler bound to the Looper of the thread constructing the activity; it holds the pending
     * 30-second failure timeouts and the delayed re-selection after bonding, and
     * removeCallbacksAndMessages(null) cancels all of them at once.
     */
    Handler mWaitingHandler = new Handler();
    /**
     * True while the serial was not in the advertised service ID and is awaited through onSerial;
     * on successful validation the known device is added with the inverted value as its second
     * argument.
     */
    protected boolean mWaitingForSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityConnectionBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // baseConstraint is inherited from the parent activity and is pointed at this layout's
        // root constraint view.
        baseConstraint = mBinding.viewBaseConstraint;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Registered here and removed in onDestroy, so bond state changes reach
        // onPairingStateChanged for the activity's whole life.
        BleManager.getInstance().addBlePairingEventListener(this);

        init();
    }

    protected void init() {
        mScanStarted = false;

        mConnection = (ImageView) findViewById(R.id.connection_btn);
        mConnection.setOnClickListener(this::onConnectionClick);

        // Subclasses choose their setup by overriding one of the two init hooks; the account
        // listener is only added under the account solution, while onDestroy removes it in every
        // case.
        if(ApplicationBase.getAppInstance().useAccountSolution()) {
            initUsingAccountSolution();
        } else {
            initWithoutAccountSolution();
        }

        if(ApplicationBase.getAppInstance().useAccountSolution()) {
            AccountManager.getInstance().addAccountEventListener(mAccountEventListener);
        }
    }

    protected void initWithoutAccountSolution() {

    }

    protected void initUsingAccountSolution() {
    	// This local variable shadows the mNext field, so the field is not assigned here.
    	RangerTextView mNext;
        mNext = (RangerTextView) findViewById(R.id.connection_continue);
        mNext.setLocalizedText("#connection_continue_previous_bike");

        //Check if any profile has a bike ID
        for (int i = 0; i < SettingsHelper.getProfileSettingsCount(); i++) {
            // Profile indexes in SettingsHelper are 1-based, hence i + 1; with three profiles the
            // loop reads indexes 1, 2 and 3. In this file mHasValidEBike is only ever set to true,
            // never reset.
            if (SettingsHelper.getProfileItemsBikeID(i + 1).length() > 0) {
                mHasValidEBike = true;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        checkMandatoryPermissions();
        // The check runs on every resume while the launching intent carries the flag, not only the
        // first.
        if(getIntent().getBooleanExtra(FRAME_ID_READING_CALLED,false)){
            if(BleManager.getInstance().getSavedLEVDevice() != null){
                BleManager.getInstance().removeKnownDevice(BleManager.getInstance().getSavedLEVDevice());
            }
        }


    }


    @Override
    protected void onDestroy() {
        AccountManager.getInstance().removeAccountEventListener(mAccountEventListener);

        BleManager.getInstance().removeBlePairingEventListener(this);

        super.onDestroy();
    }


    protected void onConnectionClick(View view) {
        // Re-arming the flag lets the permission callback run the location-settings check again
        // for this click.
        allowAskLocationTurnOn=true;
        checkMandatoryPermissions();

    }

    private void checkMandatoryPermissions() {
        addForBlePermission();
        askForLocationPermission();
    }

    @Override
    public void locationPermissionGranted(boolean haveLocationPermission) {
        super.locationPermissionGranted(haveLocationPermission);

        if(getPermissionHandler().hasBLEPermission()) {
            if (BleManager.getInstance().isBleEnabled()) {
                if(allowAskLocationTurnOn){
                    allowAskLocationTurnOn=false;
                    LocationHandler.getInstance().checkLocationSettings(this, this);
                }
            } else {
                if (!disableBLEEnableDialog) {
                    showBLEEnableDialog();
                } else
                    disableBLEEnableDialog = false;
            }
        }
    }

    public void enableAskForLocationPermission(){
        allowAskLocationTurnOn=true;
    }

    @Override
    public void onButtonEvent(RangerButtonsDialogBase.ConfirmationDialogResult result) {

    }

    /**
     * Shows a two-button prompt: the positive answer calls openBluetoothEnableScreen, and the
     * negative answer reports a no-bike-found event to BleManager.
     */
    public void showBLEEnableDialog(){
    	RangerConfirmationDialog dialog = (RangerConfirmationDialog) RangerConfirmationDialog
                .newInstance(DialogHelper.GTDialogActionType.TWO_ACTION)
                .setTitle("#warning")
                .setDescription("#settings_bt_enable_question")
                .setNegativeText("#messagebox_no")
                .setPositiveText("#settings_sensors_bt_on")
                .setIconResId(R.drawable.popup_icon_warning);

        dialog.setRequestKey(DIALOG_REQUEST_BLUETOOTH_OFF);
    	// The listener is scoped to this activity's lifecycle, and registering again under the
    	// same key replaces the earlier one, so repeated prompts do not stack handlers.
    	getSupportFragmentManager().setFragmentResultListener(DIALOG_REQUEST_BLUETOOTH_OFF, this, (requestKey, result) -> {
            switch (DialogUtilsKt.getConfirmationDialogResult(result)) {
                case RESULT_POSITIVE:
                    openBluetoothEnableScreen();
                    break;
                case RESULT_NEGATIVE:
                    BleManager.getInstance().notifyNoBikeFoundEvent();
                    break;
                default:
                    break;
            }
        });
        RangerApplication.getInstance().showDialog(dialog);
    }

    // ----------------------------- Profile solution -----------------------------

    protected void startScan() {
        // A saved LEV device is only kept if some profile still matches its MAC address and name;
        // otherwise it is forgotten first. The outcome is passed as the dialog's third argument.
        boolean mShowSaved = false;
        KnownDevice savedDevice = BleManager.getInstance().getSavedLEVDevice();


        if(savedDevice != null) {
            mShowSaved = true;
        }

        if(mShowSaved && getDeviceProfileIdx(savedDevice) == -1) {
            BleManager.getInstance().removeKnownDevice(savedDevice);
            mShowSaved = false;
        }

        RangerApplication.getInstance().showDialog(new BleDeviceListDialog(this, true, mShowSaved));
    }


    protected void showRegisteredDevices() {
        RangerApplication.getInstance().showDialog(new BleOfflineDeviceListDialog(this, false, false));
    }


    /**
     * Maps EDeviceType to a profile. 0 goes to the bike path, 1 sets profile 3, 2 sets profile 2,
     * and any other value continues with the device's own selected profile index. Under the
     * account solution the index is first set from the device; the bike path keeps it, but the
     * motor and scooter paths overwrite it with their fixed indexes.
     */
    protected void onNext(KnownDevice mKnownDev) {
        if(ApplicationBase.getAppInstance().useAccountSolution()) {
            SettingsHelper.setProfileIdx(SettingsHelper.getSelectedProfileIdx(mKnownDev));
        }

        switch (mKnownDev.getDeviceType().getEDeviceType()) {
            case 0:
                onBikeClick(null, false);
                break;
            case 1:
                onMotorClick(null, false);
                break;
            case 2:
                onScooterClick(null, false);
                break;
            default:
                onContinueClick(null, SettingsHelper.getSelectedProfileIdx(mKnownDev));
        }
    }


    /* Select BIKE profile
	 */
    protected void onBikeClick(View v, boolean isNewVig) {
        // isNewVig true forgets the saved BLE device before the profile switch; onNext always
        // passes false.
        if (isNewVig) removeSavedBleDevice();

        if(!ApplicationBase.getAppInstance().useAccountSolution())
            SettingsHelper.setProfileIdx(1);

        openMainActivity();
    }


    protected void onMotorClick(View v, boolean isNewVig) {
        if (isNewVig) removeSavedBleDevice();

        SettingsHelper.setProfileIdx(3);

        openMainActivity();
    }


    protected void onScooterClick(View v, boolean isNewVig) {
        if (isNewVig) removeSavedBleDevice();

        SettingsHelper.setProfileIdx(2);

        openMainActivity();
    }


    protected void onContinueClick(View v, int idx) {
        SettingsHelper.setProfileIdx(idx);
        openMainActivity();
    }


    protected void openMainActivity() {
        // When the launching intent carries a file-import extra, that same intent is redirected to
        // HomeActivity so its extras travel along; otherwise a plain intent is built. In both
        // cases finish() then closes this screen.
        if (FileImportHelper.hasIntentExtra(getIntent())) {
            Intent intent = getIntent();
            intent.setComponent(new ComponentName(this, HomeActivity.class));
            quitToActivity(intent);

        } else {
            quitToActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }


    protected void removeSavedBleDevice() {
        KnownDevice device = BleManager.getInstance().getSavedLEVDevice();
        if (device != null)
            BleManager.getInstance().removeKnownDevice(device);
    }


    /**
     * Returns the 0-based position of the first profile whose stored bike ID equals the device MAC
     * and whose name equals the device name, or -1 if none does; callers add 1 to get the
     * SettingsHelper index. For example, a match at profile index 2 returns 1. A null device name
     * never matches, because String.equals(null) is false.
     */
    protected int getDeviceProfileIdx(KnownDevice device) {
        for (int i=0; i < SettingsHelper.getProfileSettingsCount(); ++i) {
            if (SettingsHelper.getProfileItemsBikeID(i + 1).equals(device.getMacAddress())
                    && SettingsHelper.getProfileItemsName(i + 1).equals(device.getName()))
                return i;
        }
        return -1;
    }

    @Override
    public void onPairingStateChanged(int bondState) {
        // Once bonded, the pending timeouts are cancelled, the device is forgotten and its data
        // listeners dropped. After 2 seconds onDeviceSelected then runs again for the same device
        // with no source device, restarting the selection flow.
        if (bondState == BluetoothDevice.BOND_BONDED) {
            mWaitingHandler.removeCallbacksAndMessages(null);
            BleManager.getInstance().removeKnownDevice(mSelectedBLEDevice);
            removeBikeDataListeners();
            mWaitingHandler.postDelayed(this::callOnDeviceSelected, 2000);
        }
    }

    private void callOnDeviceSelected() {
        onDeviceSelected(mSelectedBLEDevice, null);
    }

    protected void initWaitingHandler() {
        // Arms a 30-second failure timeout and listens for connection state changes, so
        // mBondingListener can post another timeout after bonding.
        mWaitingHandler.postDelayed(this::BikeConnectionFailure, 30000);
        LEVManager.getInstance().addLEVConnectionListener(mBondingListener);
    }

    /**
     * Restarts the connection timeout when a device that required bonding reports state 2.
     */
    protected LEVConnectionListener mBondingListener = new LEVConnectionListener() {
        // Set once state 4 is seen and never cleared, so every later state 2 on this listener
        // posts a fresh 30-second timeout.
        boolean mBondingRequired = false;

        @Override
        public void onConnectedChanged(boolean connected) {

        }

        @Override
        public void onModifiedConnectionStateChanged(int connectionState) {
            switch(connectionState) {
                case 2:
                    if (mBondingRequired){
                        mWaitingHandler.postDelayed(ConnectionActivityBase.this::BikeConnectionFailure, 30000);
                    }
                    break;
                case 4:
                    mBondingRequired = true;
            }
        }
    };

    protected void initBikeValidationProcess(ExtendedBluetoothDevice mBLEDevice) {
        Log.d("BLEEVENTS", "initBikeValidationProcess");
        // If the advertised service ID already holds the serial, validation goes straight to
        // AccountManager. Otherwise the LEV serial is reset to the "--" placeholder, which
        // onSerial ignores, the timeout is armed and a wait dialog shown. The device is then
        // connected so the real serial can arrive through onSerial. Either way, the outcome
        // returns as an account event.
        if (mBLEDevice.getServiceIdFromService().length() > 0) {
            Log.d("BLEEVENTS", "serial already arrived");
            mWaitingForSerial = false;
            AccountManager.getInstance().checkEBikeSerialLicence(mBLEDevice.getServiceIdFromService(), mBLEDevice.getMacAddress(), "", mBLEDevice.getDeviceType().getVendorId(), "");
        } else {
            Log.d("BLEEVENTS", "waiting for serial");
            LEVManager.getInstance().setLEVSerial("--", false);
            mWaitingForSerial = true;
            initWaitingHandler();

            AccountManager.getInstance().showPleaseWaitDialog();
            addBikeDataListeners();
            BleManager.getInstance().connectToKnownDevice(mBLEDevice.createKnownDevice());
        }
    }

    ExtendedBluetoothDevice mSelectedBLEDevice;

    @Override
    public void onDeviceSelected(ExtendedBluetoothDevice mBLEDevice, KnownDevice fromDevice) {
        if (mBLEDevice != null) {
            // Devices that are unsaved, or saved but lacking a profile under the account solution,
            // take the registration path; all other devices just reconnect.
            if (!mBLEDevice.isSaved() || (ApplicationBase.getAppInstance().useAccountSolution() && getDeviceProfileIdx(mBLEDevice) == -1)) {
                if (ApplicationBase.getAppInstance().useAccountSolution()) {
                    // Clears the stored frame ID so that an earlier value is not used for a new
                    // profile or shown in a license alert.
                    RangerSharedPreferences.getInstance().removeFileKey("Bike_frame_id");
                    int idx = getDeviceProfileIdx(mBLEDevice);
                    // device already has a profile
                    boolean isNew = idx != -1;

                    // Without a matching profile, the device is held in mSelectedBLEDevice and
                    // sent for validation; the method returns here and the flow resumes in
                    // mAccountEventListener.
                    if (!isNew) {
                        mSelectedBLEDevice = mBLEDevice;
                        initBikeValidationProcess(mBLEDevice);
                        return;
                    } else {
                        // idx is 0-based, so a match at position 0 selects profile 1.
                        SettingsHelper.setProfileIdx(idx + 1);
                    }
                }

                // When this choice replaces a stored device with a different MAC address, the old
                // one is forgotten.
                if (fromDevice != null && !fromDevice.getMacAddress().equals(mBLEDevice.getMacAddress())) {
                    onRemoveStoredDevice(fromDevice);
                }

                BleManager.getInstance().addNewKnownDevice(mBLEDevice.createKnownDevice(), true);
            } else {
                BleManager.getInstance().connectToKnownDevice(mBLEDevice);
            }

            onNext(mBLEDevice);
        }
    }


    /**
     * Reacts to AccountManager outcomes. A valid serial leads to a new profile and navigation.
     * Validation failure, no network, a duplicated serial and an unsupported serial each show a
     * license alert with its own code and then remove the bike.
     */
    protected AccountManagerBase.AccountEventListener mAccountEventListener = event -> {
        switch (event) {
            case LogOutSuccess:
                quitToActivity(InitSequenceActivity.class);
                finish();
                break;
            case EBikeSerialIsValid:
                if (mSelectedBLEDevice == null) {
                    // Falls back to the last connected device when no device was selected on this
                    // screen.
                    mSelectedBLEDevice = LEVManager.getInstance().getLastConnectedDevice();
                }

                String deviceName = mSelectedBLEDevice.getName();
                // A null device name becomes an empty string before it is passed to
                // createNewProfile.
                if(deviceName == null) deviceName = "";

                GTMapViewer.getInstance().createNewProfile(deviceName,  mSelectedBLEDevice.getMacAddress(),
                    	mSelectedBLEDevice.getServiceIdFromService(), mSelectedBLEDevice.getDeviceType().getVendorId(), getVehicleType(), mSelectedBLEDevice.getDeviceType().getEBikeEngineProtocolID(),
                    	RangerSharedPreferences.getInstance().getString("Bike_frame_id",""), LEVManager.getInstance().getMotorFrameID(),SettingsHelper.getEVSettingsBatteryMaxCapacity(),
                        SettingsHelper.getEVSettingsDesignVoltage(), "", 20.0F, 0, 0);

            // The profile count is used as the 1-based index of the last profile, so with four
            // profiles this selects profile 4.
            SettingsHelper.setProfileIdx(SettingsHelper.getProfileSettingsCount());

    		AccountManager.getInstance().syncAllBikeProfile();

        	// The second argument is true only when the serial came from the advertised service ID
        	// rather than being awaited.
        	BleManager.getInstance().addNewKnownDevice(mSelectedBLEDevice.createKnownDevice(), !mWaitingForSerial);
            // Inside this lambda, this refers to the activity, so the listener unregisters itself
            // and later account events no longer reach this screen.
            AccountManager.getInstance().removeAccountEventListener(this.mAccountEventListener);
            LEVManager.getInstance().removeLEVSerialListener(this);
            LEVManager.getInstance().removeLEVMotorFrameIdListener(this);
            LEVManager.getInstance().removeLEVConnectionListener(mBondingListener);
            onNext(mSelectedBLEDevice);
            break;
            case EBikeSerialValidationFailed:
            // Validation failure and a missing network share the same alert and cleanup.
            case NoNetworkConnection: {
                ApplicationBase.getAppInstance().showDialog(RangerLicenseAlertDialog.newInstance(2, ""));
                removeActualBike();
                break;
            }
            case DuplicatedBikeSerial: {
                ApplicationBase.getAppInstance().showDialog(RangerLicenseAlertDialog.newInstance(1, getServiceIdOrFrameId()));
                removeActualBike();
                break;
            }
            case NotSupportedBikeSerial: {
                ApplicationBase.getAppInstance().showDialog(RangerLicenseAlertDialog.newInstance(0, getServiceIdOrFrameId()));
                removeActualBike();
                break;
            }
            default:
                break;
        }
    };


    protected void addBikeDataListeners() {
        LEVManager.getInstance().addLEVSerialListener(this);
        LEVManager.getInstance().addLEVMotorFrameIdListener(this);
    }


    protected void removeBikeDataListeners() {
            LEVManager.getInstance().removeLEVSerialListener(this);
            LEVManager.getInstance().removeLEVMotorFrameIdListener(this);
            LEVManager.getInstance().removeLEVConnectionListener(mBondingListener);
    }



    @Override
    public void onSerial(String mSerial) {
        // The "--" placeholder set while waiting is ignored. A real serial stops both data
        // listeners, cancels the timeout, is stored on the selected device and sent for license
        // validation. This relies on mSelectedBLEDevice having been set by onDeviceSelected before
        // the listeners were added.
        if (!mSerial.equals("--")) {
            LEVManager.getInstance().removeLEVSerialListener(this);
            LEVManager.getInstance().removeLEVMotorFrameIdListener(this);
            mWaitingHandler.removeCallbacksAndMessages(null);
            mSelectedBLEDevice.setServiceIdFromService(mSerial);

            AccountManager.getInstance().checkEBikeSerialLicence(mSerial, mSelectedBLEDevice.getMacAddress(), "", mSelectedBLEDevice.getDeviceType().getVendorId(), "");
        } 
    }




    /**
     * Timeout path: cancels pending callbacks, disconnects e-bikes, forgets the selected device,
     * hides the wait dialog, drops the data listeners and shows a short localized failure toast
     * through the application context.
     */
    public void BikeConnectionFailure() {
        mWaitingHandler.removeCallbacksAndMessages(null);
        BleManager.getInstance().disconnectEbikes();
        BleManager.getInstance().removeKnownDevice(mSelectedBLEDevice);
        AccountManager.getInstance().removePleaseWaitDialog();
        removeBikeDataListeners();
        Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(), GTMapViewer.getLocalizedText("bluetooth_connection_failed"), Toast.LENGTH_SHORT).show();
    }


    protected String getServiceIdOrFrameId() {
        // Uses the stored frame ID when one is present; when it is empty, falls back to the serial
        // of the selected device, or of the last connected device if none was selected.
        if (RangerSharedPreferences.getInstance().getString("Bike_frame_id", "").length() == 0) {
            if (mSelectedBLEDevice == null) {
                mSelectedBLEDevice = LEVManager.getInstance().getLastConnectedDevice();
            }
            return mSelectedBLEDevice.getServiceIdFromService();
        } else {
            return RangerSharedPreferences.getInstance().getString("Bike_frame_id", "");
        }
    }


    protected void removeActualBike() {
    	removeBikeDataListeners();
    	// Disconnects every device, not only the selected one; the known-device entry is only
    	// removed when a device was selected.
    	BleManager.getInstance().disconnectFromAllDevices();
    	if (mSelectedBLEDevice != null) {
            BleManager.getInstance().removeKnownDevice(mSelectedBLEDevice);
		}
    }

    @Override
    public void onRemoveStoredDevice(KnownDevice mDevice) {
        BleManager.getInstance().removeKnownDevice(mDevice);
    }

    @Override
    protected boolean exitWarning() {
        return true;
    }

    @Override
    protected void onBluetoothActivityResult(int resultCode, Intent data) {
        // Only a successful return from the Bluetooth enable screen repeats the connection click,
        // which re-arms the location check.
        if(resultCode == Activity.RESULT_OK) {
            onConnectionClick(null);
        }
    }

    @Override
    protected void handleLocationSettingsResultOk() {
        super.handleLocationSettingsResultOk();

        // An OK from the location settings is the point where scanning starts.
        startScan();
    }
    public int getVehicleType(){
        // Vehicle type passed to createNewProfile; it is 0 here, and as a public method subclasses
        // can override it.
        return 0;
    }
    @Override
    public void onMotorFrameIDArrived(String motorFrameID) {
        // Unregisters itself after the first motor frame ID arrives without storing the value;
        // profile creation reads it from LEVManager instead.
        LEVManager.getInstance().removeLEVMotorFrameIdListener(this);
    }
}
