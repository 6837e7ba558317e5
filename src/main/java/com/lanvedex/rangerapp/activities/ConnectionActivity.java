/*
 * Drives the screen that connects to a chosen e-bike over Bluetooth LE and, when the account
 * solution is on, validates the bike's identifiers with the account service before a profile is
 * made. A device that is already saved, and has a profile when accounts are used, is reconnected
 * and passed straight to onNext. An unknown device is connected first; connection-state callbacks
 * then attach a per-type set of data listeners, and a licence check is sent once that type's
 * serial, protocol type, HMI version or motor frame id are all in. The check's result arrives
 * through mAccountEventListener, which creates the profile and moves on, or shows an error dialog.
 * One background timer thread bounds the connection and data waits, and connectionState, written
 * by the connection listener, decides whether account events are acted on.
 */
package com.lanvedex.rangerapp.activities;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVBikeProtocolTypeIdListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.DialogHandler;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.dialog.RangerLicenseAlertDialog;
import com.lanvedex.rangerapp.handler.RangerSharedPreferences;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.manager.AccountManager;

public class ConnectionActivity extends ConnectionActivityBase implements LEVBikeProtocolTypeIdListener {

    /**
     * Milliseconds slept by the timer thread while waiting for the connection or the bike's data
     * after startTimeOut(false).
     */
    private static final long TIMEOUT_CONNECTION = 30000;
    /**
     * Longer wait, in milliseconds, used after connection state 4 through startTimeOut(true).
     */
    private static final long TIMEOUT_PAIRING = 60000;
    /**
     * -1 means the HMI hardware version has not been read; validation for that device type waits
     * until onBikeHMIHardwareVersionArrived sets 0 or 1.
     */
    private int mHmiVersion = -1;
    /**
     * Stays empty until onMotorFrameIDArrived; the motor-frame validation path treats an empty
     * value as not yet arrived.
     */
    private String motorFrameId = "";
    /**
     * Last state reported to connectionListener, -1 before any report; the account listener
     * ignores every event unless this is 2.
     */
    private int connectionState = -1;
    /**
     * Holds the one pending timeout thread, or null; both timer methods are synchronized so a new
     * timer always replaces the old one.
     */
    private Thread timeOutThread = null;

    @Override
    public void onDeviceSelected(ExtendedBluetoothDevice selectedDevice, KnownDevice oldDevice) {
        if (selectedDevice != null) {
            // Direct reconnect needs a saved device and, when accounts are used, an existing
            // profile for it; anything else goes through the registration path below.
            if (selectedDevice.isSaved() && (!ApplicationBase.getAppInstance().useAccountSolution() || getDeviceProfileIdx(selectedDevice) != -1)) {
                BleManager.getInstance().connectToKnownDevice(selectedDevice);
            } else {
                if (ApplicationBase.getAppInstance().useAccountSolution()) {
                    // Clearing the stored frame id makes a later NotSupportedBikeSerial event open
                    // the frame-id screen rather than the error dialog.
                    RangerSharedPreferences.getInstance().removeFileKey("Bike_frame_id");
                    int profileIdx = getDeviceProfileIdx(selectedDevice);
                    int position = profileIdx;
                    // profileIdx is reused as a flag here: 0 means no profile exists yet, 1 means
                    // one does, while position keeps the found index; for example, a found index 2
                    // sets the profile index to 3 below.
                    if (profileIdx == -1) {
                        position = 0;
                        profileIdx = 0;
                    } else {
                        profileIdx = 1;
                    }
                    // With no profile the device is only connected here; onNext is deferred until
                    // the account service reports EBikeSerialIsValid after the bike's data is
                    // checked.
                    if (profileIdx == 0) {
                        mSelectedBLEDevice = selectedDevice;
                        AccountManager.getInstance().showPleaseWaitDialog();
                        LEVManager.getInstance().addLEVConnectionListener(connectionListener);
                        BleManager.getInstance().connectToKnownDevice(selectedDevice.createKnownDevice());
                        return;
                    }
                    SettingsHelper.setProfileIdx(position + 1);
                }
                // If the newly chosen bike has a different MAC from the stored one, the old entry
                // is dropped before the new device is stored.
                if (oldDevice != null && !oldDevice.getMacAddress().equals(selectedDevice.getMacAddress())) {     //change MAC address in case of change
                    onRemoveStoredDevice(oldDevice);
                }
                BleManager.getInstance().addNewKnownDevice(selectedDevice.createKnownDevice(), true);
            }
            onNext(selectedDevice);
        }
    }

    @Override
    protected void initBikeValidationProcess(ExtendedBluetoothDevice selectedDevice) {
        // Each device type adds only the listeners whose data its validation needs; the types not
        // listed add none but still get a timer.
        switch (selectedDevice.getDeviceType().getTypeEnum()) {
            case Yamaha:
                addYamahaBikeDataListeners();
                break;

            case MeltavelSDK:
                addMeltavelBikeDataListeners();
                break;
            case GPSTFanticTQ:
                addBikeDataListeners();
                break;
            case GPSTBlueBoxFantic01:
            case GPSTBlueBoxFantic02:
                addBikeDataListeners();
                break;
            default:
                break;

        }
        // Starts the shorter timer; it is stopped once the licence check is sent or the connection
        // drops.
        startTimeOut(false);
    }

    @Override
    public int getVehicleType() {
        // For one device type the vehicle type is the HMI version read from the bike (0, 1, or -1
        // if it has not arrived); every other type reports 1.
        if (mSelectedBLEDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.Yamaha) {
            return mHmiVersion;
        }
        return 1;
    }

    @Override
    public void onSerial(String serval) {
        Log.d("FanticConnectionActivity", "onSerial: " + serval);
        // Null, empty and "--" serials are ignored, so no service id is stored and no check is
        // sent for them.
        if (serval != null && !serval.isEmpty() && !serval.equals("--")) {
            mSelectedBLEDevice.setServiceIdFromService(serval);
            // Two types wait for more data before checking; all others send the licence check at
            // once with just the serial and vendor id.
            switch (mSelectedBLEDevice.getDeviceType().getTypeEnum()) {
                case Yamaha:
                    validateYamaha();
                    break;
                case MeltavelSDK:
                    validateMeltavel();
                    break;
                default:
                    AccountManager.getInstance().checkEBikeSerialLicence(serval, mSelectedBLEDevice.getMacAddress(), "", mSelectedBLEDevice.getDeviceType().getVendorId(), "");
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the base class resume, so this screen is not left registered for pairing
        // events; onPairingStateChanged below does nothing.
        BleManager.getInstance().removeBlePairingEventListener(this);

    }

    @Override
    public void onPairingStateChanged(int pairingState) {

    }

    @Override
    protected void init() {
        // Assigned before super.init() so mNext is non-null for any of the init overrides below
        // that the base initialisation calls.
        mNext = findViewById(R.id.connection_next_btn);
        super.init();
    }

    @Override
    protected void initWaitingHandler() {
    }

    @Override
    protected void onConnectionClick(View view) {
        // Drops every current e-bike link before the base class handles the connection click.
        BleManager.getInstance().disconnectEbikes();
        super.onConnectionClick(view);
    }

    @Override
    protected void initWithoutAccountSolution() {
        mNext.setOnClickListener(v -> onBikeClick(v, true));
    }

    @Override
    protected void initUsingAccountSolution() {

        super.initUsingAccountSolution();
        // The no-bike label and the next button are shown in turn: exactly one of them is visible,
        // depending on mHasValidEBike.
        findViewById(R.id.not_have_registrated_bike_label).setVisibility(mHasValidEBike ? View.GONE : View.VISIBLE);
        mNext.setVisibility(mHasValidEBike ? View.VISIBLE : View.GONE);
        mNext.setOnClickListener(v -> showRegisteredDevices());

        mAccountEventListener = accountEvent -> {
            Log.d("FanticConnectionActivity", "AccountEventListener: " + accountEvent.name() + "connected: " + connectionState);
            // Account events only matter once connectionListener has seen state 2, which it sets
            // only on the registration path in onDeviceSelected.
            if (connectionState != 2) {
                return;
            }
            stopTimeout();
            switch (accountEvent) {
                case LogOutSuccess:
                    ((BaseActivity) ApplicationBase.getAppInstance().getActivity())
                            .quitToActivity(InitSequenceActivity.class);
                    ApplicationBase.getAppInstance().getActivity().finish();
                    break;
                case EBikeSerialIsValid:

                    // Falls back to the last device LEVManager connected when no device was
                    // selected on this screen.
                    if (mSelectedBLEDevice == null) {
                        mSelectedBLEDevice = LEVManager.getInstance().getLastConnectedDevice();
                    }
                    String name = mSelectedBLEDevice.getName();
                    GTMapViewer.getInstance().createNewProfile((name != null) ? name : "", mSelectedBLEDevice.getMacAddress(), mSelectedBLEDevice.getServiceIdFromService(), mSelectedBLEDevice.getDeviceType().getVendorId(), getVehicleType(), mSelectedBLEDevice.getDeviceType().getEBikeEngineProtocolID(), RangerSharedPreferences.getInstance().getString("Bike_frame_id", ""), LEVManager.getInstance().getMotorFrameID(), 0, 0, "", 20f, 0, 0);
                    AccountManager.getInstance().syncAllBikeProfile();
                    // Called after the new profile is created, so the index is set to the updated
                    // profile count.
                    SettingsHelper.setProfileIdx(SettingsHelper.getProfileSettingsCount());
                    BleManager.getInstance().addNewKnownDevice(mSelectedBLEDevice.createKnownDevice(), !mWaitingForSerial);
                    AccountManager.getInstance().removeAccountEventListener(mAccountEventListener);
                    LEVManager.getInstance().removeLEVSerialListener(this);
                    LEVManager.getInstance().removeLEVMotorFrameIdListener(this);
                    LEVManager.getInstance().removeLEVBikeProtocolTypeIdListener(this);

                    onNext(mSelectedBLEDevice);
                    break;
                case EBikeSerialValidationFailed:
                case NoNetworkConnection:
                    // The id shown is the service or frame id, a space, then the motor frame id;
                    // the vendor id is passed only for the type whose vendor id gets the protocol
                    // type appended.
                    showSerialErrorDialog(0, getServiceIdOrFrameId() + " " + LEVManager.getInstance().getMotorFrameID(), mSelectedBLEDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.Yamaha ? mSelectedBLEDevice.getDeviceType().getVendorId() : "");
                    removeActualBike();
                    break;

                case NotSupportedBikeSerial:
                    // Meltavel or Yamaha bike data not complete yet
                    if ((mSelectedBLEDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.MeltavelSDK && motorFrameId.isEmpty()) || (mSelectedBLEDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.Yamaha && mHmiVersion == -1))
                        return;
                    // With no stored frame id the user is sent to enter one, flagged by the intent
                    // extra; with a stored one the serial is rejected.
                    if (RangerSharedPreferences.getInstance().getString("Bike_frame_id", "").isEmpty()) {
                        AccountManager.getInstance().removePleaseWaitDialog();
                        getIntent().putExtra("FRAME_ID_READING_CALLED", true);
                        goToActivity(BikeFrameActivity.class);
                    } else {
                        showSerialErrorDialog(0, getServiceIdOrFrameId() + " " + LEVManager.getInstance().getMotorFrameID(), mSelectedBLEDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.Yamaha ? mSelectedBLEDevice.getDeviceType().getVendorId() : "");
                        removeActualBike();
                    }
                    break;
                case DuplicatedBikeSerial:
                    // Reason code 1 with only the service or frame id, unlike the code 0 failures
                    // above, which also carry the motor frame id.
                    showSerialErrorDialog(1, getServiceIdOrFrameId(), "");
                    removeActualBike();
                    break;
                default:
                    break;
            }
        };
    }

    private void addYamahaBikeDataListeners() {
        addBikeDataListeners();
        // Resets the HMI version so validation cannot pass on a value read for an earlier bike.
        mHmiVersion = -1;
        LEVManager.getInstance().addLEVMotorFrameIdListener(this);
        LEVManager.getInstance().addLEVBikeProtocolTypeIdListener(this);

    }

    private void addMeltavelBikeDataListeners() {
        addBikeDataListeners();
        LEVManager.getInstance().addLEVMotorFrameIdListener(this);
    }

    @Override
    protected void addBikeDataListeners() {
        LEVManager.getInstance().addLEVSerialListener(this);
    }

    @Override
    protected void removeBikeDataListeners() {
        super.removeBikeDataListeners();
        // Also detaches the connection and protocol-type listeners, which the registration path
        // may have left attached.
        LEVManager.getInstance().removeLEVConnectionListener(connectionListener);
        LEVManager.getInstance().removeLEVBikeProtocolTypeIdListener(this);
    }

    private void showSerialErrorDialog(final int reasonCode, final String idToRegister, final String hafvTQBikeId) {
        try {
            // Shows nothing while another dialog is open; if showDialog throws, the same dialog is
            // retried on the main thread one second later, with no limit on attempts.
            if (!DialogHandler.getInstance().hasOpenedDialog()) {
                ApplicationBase.getAppInstance().showDialog(RangerLicenseAlertDialog.newInstance(reasonCode, idToRegister, hafvTQBikeId));
            }
        } catch (Exception ex) {

            new Handler(Looper.getMainLooper()).postDelayed(() -> showSerialErrorDialog(reasonCode, idToRegister, hafvTQBikeId), 1000);
        }
    }

    @Override
    public void onMotorFrameIDArrived(String frameId) {
        // Clears pending messages on the base class's waiting handler as soon as the motor frame
        // id arrives.
        mWaitingHandler.removeCallbacksAndMessages(null);
        this.motorFrameId = frameId;
        validateMeltavel();

    }

    private boolean allMeltavelDataArrived() {
        // Meltavel validation needs both the service id and a non-empty motor frame id, whichever
        // arrives last.
        return mSelectedBLEDevice != null && mSelectedBLEDevice.hasServiceIdFromService() && !motorFrameId.isEmpty();
    }

    private void validateMeltavel() {
        if (allMeltavelDataArrived()) {
            stopTimeout();
            // The license check is sent with the motor frame id in the last argument, unlike the
            // serial-only path in onSerial.
            AccountManager.getInstance().checkEBikeSerialLicence(mSelectedBLEDevice.getServiceIdFromService(), mSelectedBLEDevice.getMacAddress(), "", mSelectedBLEDevice.getDeviceType().getVendorId(), motorFrameId);
        }
    }

    @Override
    public void onBikeProtocolTypeIdArrived(String s) {

        // s must be a decimal integer, or Integer.parseInt throws before the vendor id is touched.
        mSelectedBLEDevice.getDeviceType().setTypeID(Integer.parseInt(s));
        String vendorId = mSelectedBLEDevice.getDeviceType().getVendorId();
        // The suffix check keeps a repeated arrival from appending twice: vendor id "AB" with s
        // "7" becomes "AB7", and a second "7" leaves it as is.
        if (vendorId != null && !vendorId.endsWith(s)) {
            mSelectedBLEDevice.getDeviceType().setVendorId(mSelectedBLEDevice.getDeviceType().getVendorId() + s);

        }
        validateYamaha();

    }

    @Override
    public void onBikeHMIHardwareVersionArrived(String s) {
        // Any HMI string starting with "X2Y" gives version 1, and every other string gives 0; both
        // values end the -1 wait.
        if (s.startsWith("X2Y")) {
            mHmiVersion = 1;
        } else {
            mHmiVersion = 0;
        }
        validateYamaha();
    }

    private boolean allYamahaDataArrived() {
        // Validation needs a stored service id, a positive protocol type id and a read HMI
        // version; the callbacks may come in any order, so each one re-checks.
        return mSelectedBLEDevice.hasServiceIdFromService() && mSelectedBLEDevice.getDeviceType().getProtocolTypeID() > 0 && mHmiVersion != -1;
    }

    private void validateYamaha() {
        if (allYamahaDataArrived()) {
            stopTimeout();
            AccountManager.getInstance().checkEBikeSerialLicence(mSelectedBLEDevice.getServiceIdFromService(), mSelectedBLEDevice.getMacAddress(), "", mSelectedBLEDevice.getDeviceType().getVendorId(), LEVManager.getInstance().getMotorFrameID());
        }
    }

    private final LEVConnectionListener connectionListener = new LEVConnectionListener() {
        @Override
        public void onModifiedConnectionStateChanged(int connectionState) {
            Log.d("FanticConnectionActivity", "onModifiedConnectionStateChanged: " + connectionState);
            // Stores the state first so the account listener sees it before any of the cases below
            // act.
            ConnectionActivity.this.connectionState = connectionState;
            switch (connectionState) {
                case 0:
                    stopTimeout();
                    BikeConnectionFailure();
                    break;
                case 2:
                    stopTimeout();
                    // The listener removes itself once connected so a later state change cannot
                    // start validation a second time.
                    LEVManager.getInstance().removeLEVConnectionListener(this);
                    initBikeValidationProcess(mSelectedBLEDevice);
                    break;
                case 4:
                    // State 4 starts the longer timer; startTimeOut stops any earlier timer first.
                    startTimeOut(true);
                    break;
            }
        }

        @Override
        public void onConnectedChanged(boolean connected) {

        }
    };

    @Override
    public void BikeConnectionFailure() {
        BleManager.getInstance().disconnectEbikes();
        // Removes the stored device as well as disconnecting, so a failed registration leaves no
        // saved bike.
        BleManager.getInstance().removeKnownDevice(mSelectedBLEDevice);
        AccountManager.getInstance().removePleaseWaitDialog();
        // Shows a Toast, so this must run on the main thread; the timer thread posts it there.
        Toast.makeText(this, GTMapViewer.getLocalizedText("bluetooth_connection_failed"), Toast.LENGTH_SHORT).show();

    }


    private synchronized void startTimeOut(boolean isPairing) {
        Log.d("FanticConnectionActivity", "startTimeOut: invoked");
        // Stopping first means a restart always replaces the running timer rather than adding a
        // second one.
        stopTimeout();
        timeOutThread = new Thread(() -> {
            try {
                Log.d("FanticConnectionActivity", "startTimeOut: thread started");
                // An interrupt from stopTimeout ends the sleep and the thread exits through the
                // empty catch without disconnecting.
                Thread.sleep((isPairing) ? TIMEOUT_PAIRING : TIMEOUT_CONNECTION);
                Log.d("LocationServiceActivity", "startTimeOut: TIMEOUT isPairing" + isPairing);
                // The disconnect runs on the timer thread; only the UI failure handling is posted
                // to the main looper.
                BleManager.getInstance().disconnectEbikes();

                new Handler(Looper.getMainLooper()).post(ConnectionActivity.this::BikeConnectionFailure);
            } catch (InterruptedException ignored) {
            }
        });
        timeOutThread.start();
    }

    private synchronized void stopTimeout() {
        Log.d("FanticConnectionActivity", "stopTimeout: invoked");
        if (timeOutThread != null) {
            timeOutThread.interrupt();
            Log.d("FanticConnectionActivity", "stopTimeout: thread interrupted");
            // Cleared so stopTimeout can be called again, and startTimeOut can begin a new timer.
            timeOutThread = null;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the account listener and bike-data listeners and stops the timer so no late
        // callback or timeout reaches this destroyed activity.
        AccountManager.getInstance().removeAccountEventListener(mAccountEventListener);
        removeBikeDataListeners();
        stopTimeout();
    }
}
