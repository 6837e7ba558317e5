/*
 * Abstract base that binds to BleService and turns its events into overridable hooks. Binding goes
 * through a ServiceConnection that keeps the returned LocalBinder for getService; the service is
 * started first only when asked and not already marked running. For each LocalNotificationManager
 * notification type the subclass accepts, the data bundle is read and the matching hook called,
 * with LEVManager and BleManager told of connection-state changes. Optionally, system Bluetooth
 * adapter broadcasts are received, and the adapter can be restarted (disable, then enable three
 * seconds later) a limited number of times. The constructor picks which receivers to register;
 * binding waits for startServiceConnection.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DfuEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.interfaces.LocalNotificationInterface;
import com.lanvedex.mapviewer.androidbase.manager.LocalNotificationManager;

/**
 * Base LEV Manager Service Class
 */
public abstract class BleManagerServiceBase {

    /**
     * Milliseconds between the posted disable and the posted enable in restartBluetoothAdapter.
     */
    private static final int ADAPTER_RESTART_DELAY = 3000;
    /**
     * Set when startService is issued and cleared only by serviceStopped, so repeated
     * startServiceConnection(true) calls start the service once until the service reports it
     * stopped.
     */
    private boolean mIsRunService = false;
    private ServiceConnection mServiceConnection;
    /**
     * Binder from the last onServiceConnected; null before binding completes and after
     * onServiceDisconnected, so getService callers must check for null.
     */
    private BleService.LocalBinder mService;
    private final LocalNotificationInterface mBleServiceBroadcastReceiver;
    private final BroadcastReceiver mBleAdapterBroadcastReceiver;
    /**
     * Main-looper handler that runs the adapter restart steps; it is created only when the adapter
     * receiver is registered and stays null otherwise.
     */
    private Handler mBleAdapterHandler;
    /**
     * Counts adapter disables actually issued by turnBluetoothAdapter(false); it is set to zero
     * only in the constructor and compared with BleHelper's restart limit before each restart.
     */
    private int mBleAdapterRestartCounter;

    /**
     * The two abstract registration checks run during construction, before subclass field
     * initializers and constructor body have run, so their answers must not depend on subclass
     * instance state.
     */
    public BleManagerServiceBase()
    {
        mBleServiceBroadcastReceiver = initBleServiceReceiver();
        mBleAdapterBroadcastReceiver = initBleAdapterReceiver();

        // The connection object must exist before startServiceConnection, which hands it to
        // bindService.
        initServiceConnection();
        if (isRegisterServiceBroadcast()) {
            registerServiceBroadcastReceiver();
        }
        if (isRegisterBleAdapterBroadcastReceiver()) {
            mBleAdapterRestartCounter = 0;
            registerBleAdapterBroadcastReceiver();
        }
    }

    /**
     * Creates the connection only when none exists, so an existing one that bindService may
     * already hold is kept rather than replaced.
     */
    public void checkAndInitService()
    {
        if(mServiceConnection == null) {
            initServiceConnection();
        }
    }

    /**
     * Each callback updates mService before calling the subclass hook, so the hook already sees
     * the new value through getService.
     */
    private void initServiceConnection()
    {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The cast relies on BleService returning its LocalBinder; any other binder type
                // throws ClassCastException here.
                mService = (BleService.LocalBinder) binder;
                onServiceBound(mService);
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing first means getService returns null inside onServiceUnbound.
                mService = null;
                onServiceUnbound();
            }
        };
    }

    public BleService.LocalBinder getService() {
        return mService;
    }

    /**
     * Builds an explicit intent for BleService from the application context; starting is optional
     * and guarded by mIsRunService, while binding happens on every call.
     */
    public void startServiceConnection(boolean bStartService)
    {
        final Intent service = new Intent(ApplicationBase.getAppInstance().getApplicationContext(),BleService.class);

        if(bStartService && !mIsRunService) {
            mIsRunService = true;
            BLELogger.BLEEvents.logBLE("StartBLEService");
            ApplicationBase.getAppInstance().getApplicationContext().startService(service);
        }

        // Flags of 0 leave out BIND_AUTO_CREATE, so binding does not create the service;
        // onServiceConnected arrives only once the service is running, for example after the
        // startService above.
        ApplicationBase.getAppInstance().getApplicationContext().bindService(service, mServiceConnection, 0);
    }

    /**
     * Runs for the service-stopped notification; clearing the flag lets the next
     * startServiceConnection(true) start the service again.
     */
    protected void serviceStopped(){
        mIsRunService = false;
    }

    // Bluetooth Adapter codes
    private void registerBleAdapterBroadcastReceiver() {
        // Handler and receiver are set up together, which is what makes restartBluetoothAdapter
        // usable.
        mBleAdapterHandler = new Handler(Looper.getMainLooper());
        ApplicationBase.getAppInstance().getApplicationContext().registerReceiver(mBleAdapterBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    private BroadcastReceiver initBleAdapterReceiver() {
        return new BroadcastReceiver() {

            /** BroadcastReceiver when Bluetooth state changed  */
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // A missing state extra reads as STATE_OFF, and so does a missing previous state,
                // which suppresses the disable report below.
                final int bluetoothStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                final int oldBluetoothStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
                switch (bluetoothStatus) {
                    //Blue tooth off or turning off
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // Reports disabled once per shutdown: ON to TURNING_OFF fires it, while
                        // the following TURNING_OFF to OFF does not, since its previous state is
                        // already an off state. A direct ON to OFF change also fires it.
                        if(oldBluetoothStatus != BluetoothAdapter.STATE_TURNING_OFF  && oldBluetoothStatus != BluetoothAdapter.STATE_OFF ) {
                            onAdapterEnableChanged(false);

                            logLine("BleManagerServiceBase", "BleAdapterReceiver", "BluetoothAdapter.STATE_OFF");
                        }
                        onAdapterStateChanged(bluetoothStatus);
                        break;

                    //Blue tooth on
                    case BluetoothAdapter.STATE_ON:
                        // Every STATE_ON broadcast reports enabled, whatever the previous state
                        // was.
                        onAdapterEnableChanged(true);

                        logLine("BleManagerServiceBase", "BleAdapterReceiver", "BluetoothAdapter.STATE_ON");

                        onAdapterStateChanged(bluetoothStatus);
                        break;

                    // Other states, such as TURNING_ON, only reach onAdapterStateChanged, which
                    // every branch calls.
                    default:
                        onAdapterStateChanged(bluetoothStatus);
                        break;
                }
            }
        };
    }

    // Bluetooth codes
    private void registerServiceBroadcastReceiver() {
        // Observation goes through the app's LocalNotificationManager rather than Android
        // broadcasts; the notification type strings are matched in the dispatcher below.
        LocalNotificationManager.INSTANCE.addObserver(mBleServiceBroadcastReceiver);
    }

    /**
     * Dispatcher for service notifications: each case reads its values from
     * notification.getData(), mostly with -1 as the default meaning absent, and calls a hook only
     * when the value is present, except where noted.
     */
    private LocalNotificationInterface initBleServiceReceiver() {
        return notification -> {
            // The subclass filter runs first, so rejected types read nothing from the bundle.
            if(!filterLocalNotification(notification.getType())) return;

            // The device may be null for notifications that carry none; hooks below receive it as
            // is unless a case checks it.
            final BluetoothDevice device = notification.getData().getParcelable("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE");

            // BOND_NONE is also what stays in place when getBondState throws in the
            // connection-state case.
            int bondState = BluetoothDevice.BOND_NONE;
            switch (notification.getType()) {
                case "com.lanvedex.mapviewer.bluetooth.BROADCAST_BOND_STATE":
                    // A missing bond-state extra defaults to BOND_NONE and therefore ends in
                    // onBondingFailed.
                    bondState = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_BOND_STATE", BluetoothDevice.BOND_NONE);
                    switch (bondState) {
                        // Bonded
                        case BluetoothDevice.BOND_BONDED:
                            // LEV device has bounded. Notify any external action required
                            if( device != null && device.getAddress() != null && LEVManager.getInstance().getConnectedDevice() != null && LEVManager.getInstance().getConnectedDevice().getAddress().equals(device.getAddress()) ) {
                                // Undoes the remapping in the connection-state case. When the
                                // connected device finishes bonding while its modified state is 4,
                                // this reports connection state 2 with device type 0 and passes
                                // modified state 2 to LEVManager. onBonded is called either way.
                                if (LEVManager.getInstance().getLEVModifiedConnectionState() == 4) {
                                    onDeviceConnectionStateChanged(2, device, 0);
                                    LEVManager.getInstance().setLEVModifiedConnectionState(2, true);
                                }
                            }
                            onBonded(device);
                            break;
                        // Bonding process
                        case BluetoothDevice.BOND_BONDING:
                            // Notify external app about Bonding pin required
                            onBondingRequired(device);
                            break;

                        // Bond failed
                        case BluetoothDevice.BOND_NONE:
                            onBondingFailed(device);
                            break;
                    }
                    break;
                case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SCAN_STATE":
                    onScanStateChanged(notification.getData().getBoolean("com.lanvedex.mapviewer.bluetooth.EXTRA_SCAN_STATE", false));
                    break;
                case "com.lanvedex.mapviewer.bluetooth.BROADCAST_DEVICE_CONNECTION_EVENT":
                    // Event types below zero, including the -1 default for a missing extra, are
                    // dropped.
                    final int deviceConnectionEventType = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_CONNECTION_EVENT_TYPE", -1);
                    if(deviceConnectionEventType > -1) {
                        onDirectConnectionEvent(device, deviceConnectionEventType);
                    }
                    break;
                case "com.lanvedex.mapviewer.bluetooth.BROADCAST_CONNECTION_STATE":
                    int connectionState = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_CONNECTION_STATE", -1);
                    int modifiedConnectionState = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_MODIFIED_CONNECTION_STATE", -1);
                    // The address comes from the device when present, otherwise from a separate
                    // string extra, so a modified state can be reported without a BluetoothDevice.
                    final String deviceMacAddress = (device != null? device.getAddress():notification.getData().getString("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_MAC_ADDRESS"));
                    final int deviceTypeInt = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_EDEVICE_TYPE", -1);

                    try
                    {
                        // ERROR marks an absent device; if the call throws SecurityException the
                        // assignment is skipped and bondState stays BOND_NONE, which counts as not
                        // bonded below.
                        bondState = (device != null? device.getBondState():BluetoothDevice.ERROR);

                    }catch (SecurityException se){}

                    // Connected LEV device that requires bonding but is not bonded yet
                    if( deviceMacAddress != null && LEVManager.getInstance().getConnectedDevice() != null
                            && LEVManager.getInstance().getConnectedDevice().getAddress().equals(deviceMacAddress)
                            && BleHelper.getInstance().isLEVDeviceBoundRequired(LEVManager.getInstance().getConnectedDeviceType())
                            && device != null && bondState != BluetoothDevice.BOND_BONDED) {
                        // For the connected device whose type needs bonding but which is not
                        // bonded, state 2 is reported as 4. Example: connectionState 2 and
                        // modifiedConnectionState 2 with bondState BOND_BONDING both become 4; any
                        // other values pass unchanged.
                        if(connectionState == 2){
                            connectionState = 4;
                        }
                        if(modifiedConnectionState == 2){
                            modifiedConnectionState = 4;
                        }
                    }

                    // The connection-state hook needs the device type extra; without it only the
                    // modified state can be reported.
                    if(deviceTypeInt != -1){
                        onDeviceConnectionStateChanged(connectionState, device, deviceTypeInt);
                    }

                    // The default onDeviceModifiedConnectionStateChanged passes this on to
                    // LEVManager and BleManager.
                    if(modifiedConnectionState > -1) {
                        onDeviceModifiedConnectionStateChanged(deviceMacAddress, modifiedConnectionState);
                    }

                    break;
                case "com.lanvedex.mapviewer.bluetooth.BROADCAST_KNOWN_DEVICE":
                    // Known state and temporary state are read independently, so one notification
                    // can fire both hooks, either one, or none.
                    final int knownDeviceState = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_STATE", -1);
                    if(knownDeviceState > -1) {
                        onKnownDeviceStateChanged(device, knownDeviceState, notification.getData().getString("com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_MAC_ADDRESS"));
                    }
                    final int knownDeviceTemporaryState = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_TEMPORARY_STATE", -1);
                    if(knownDeviceTemporaryState > -1) {
                        onKnownDeviceTemporaryStateChanged(device, knownDeviceTemporaryState);
                    }
                    break;
                case "com.lanvedex.mapviewer.bluetooth.BROADCAST_TEMPORARY_DEVICE":
                    final int temporaryDeviceState = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_TEMPORARY_DEVICE_STATE", -1);
                    if(temporaryDeviceState > -1) {
                        onTemporaryDeviceStateChanged(device, temporaryDeviceState);
                    }
                    break;
                case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SENSORS_STATCAP":
                    // These values are passed on unchecked, so a missing extra reaches the hook as
                    // its default: -1 pressure, -1000 temperature, -1 battery, -1 update time.
                    final float statcapPressure = notification.getData().getFloat("com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_PRESSURE", -1);
                    final int statcapTemp = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_TEMP", -1000);
                    final int statcapBattery = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_BATTERY", -1);
                    final long statcapUpdateTime = notification.getData().getLong("com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_UPDATE_TIME", -1);
                    onStatCapDataChanged(device, statcapPressure, statcapTemp, statcapBattery, statcapUpdateTime);
                    break;
                case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SENSORS_RSC":
                    // A missing flag reads as false.
                    final boolean isRunningSacResetStepHappening = notification.getData().getBoolean("com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_RSC_CALIBRATION_STEP", false);
                    onRunningSACCalibrationStepChanged(device, isRunningSacResetStepHappening);
                    break;
                case "com.lanvedex.mapviewer.bluetooth.BROADCAST_DFU_EVENT":
                    final DfuEvent dfuEvent = notification.getData().getParcelable("com.lanvedex.mapviewer.bluetooth.EXTRA_DFU_EVENT");
                    // A missing DfuEvent is ignored, and unknown event types fall to the empty
                    // default.
                    if (dfuEvent != null) {
                        switch (dfuEvent.getEventType()){
                            // Connection state changed
                            case 0:
                                onDfuDeviceConnectionStateChanged(dfuEvent.getDevice(), dfuEvent.getConnectionState());
                                break;
                            // Process event, process type 6 is an error
                            case 1:
                                // Only process type 6 reads the error fields; every other process
                                // type goes to onDfuProcessEvent.
                                if(dfuEvent.getProcessType() == 6) {
                                    onDfuError(dfuEvent.getDevice(), dfuEvent.getError(), dfuEvent.getErrorType(), dfuEvent.getErrorMessage());
                                } else {
                                   onDfuProcessEvent(dfuEvent.getDevice(), dfuEvent.getProcessType());
                                }
                                break;
                            // Progress changed
                            case 2:
                                onDfuProgressChanged(dfuEvent.getDevice(), dfuEvent.getProgressPercent(), dfuEvent.getProgressSpeed(), dfuEvent.getProgressAvgSpeed(), dfuEvent.getProgressCurrentPart(), dfuEvent.getProgressTotalParts());
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case "com.lanvedex.mapviewer.bluetooth.BROADCAST_BLE_DEVICE_BASE_LISTENER":
                    // The sub-type picks a hook mirroring a BleDeviceBaseListener method; cases
                    // are matched by value, not order, and a missing sub-type skips the switch.
                    final int bleDeviceBaseListenerType = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE", -1);
                    if(bleDeviceBaseListenerType > -1) {
                        switch (bleDeviceBaseListenerType) {
                            // Engine notification
                            case 0:
                                final int engineNotificationType = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_ENGINE_NOTIFICATION_TYPE", -1);
                                final int engineNotificationInfoType = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_ENGINE_NOTIFICATION_INFO_TYPE", -1);
                                // Both values must be present; a notification carrying only one is
                                // dropped.
                                if(engineNotificationType > -1 && engineNotificationInfoType > -1) {
                                    onEngineNotification(engineNotificationType, engineNotificationInfoType);
                                }
                                break;
                            // External process log
                            case 8:
                                final String externalProcessLog = notification.getData().getString("com.lanvedex.mapviewer.bluetooth.EXTRA_EXTERNAL_PROCESS_LOG");
                                if(externalProcessLog != null) {
                                    onExternalProcessLogEvent(externalProcessLog);
                                }
                                break;
                            // Data event
                            case 4:
                                final DataEvent dataEvent = notification.getData().getParcelable("com.lanvedex.mapviewer.bluetooth.EXTRA_DATA_EVENT");
                                if(dataEvent != null) {
                                    onNewDataEvent(dataEvent);
                                }
                                break;
                            // Rssi
                            case 6:
                                final int rssiState = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_RSSI_STATE", -1);
                                // Needs both an RSSI state and a device; the RSSI value itself
                                // defaults to BleHelper.DEVICE_NO_RSSI and is passed before the
                                // state.
                                if(rssiState > -1 && device != null) {
                                    onNewDeviceRssi(device, notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_RSSI", BleHelper.DEVICE_NO_RSSI), rssiState);
                                }
                                break;
                            // Dialog
                            case 5:
                                // Only the dialog type is checked; the MAC address argument is
                                // null when that extra is absent.
                                final int localDialogType = notification.getData().getInt("com.lanvedex.mapviewer.bluetooth.EXTRA_SHOW_DIALOG_TYPE", -1);
                                if(localDialogType > -1) {
                                    onShowDialogEvent(localDialogType, notification.getData().getString("com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_MAC_ADDRESS"));
                                }
                                break;
                            // Firmware update prepared
                            case 1:
                                onFirmwareUpdatePrepareFinished();
                                break;
                            // Firmware update finished
                            case 2:
                                onFirmwareUpdateProcessFinished();
                                break;
                            // Firmware update failed
                            case 3:
                                onFirmwareUpdateProcessFailed();
                                break;

                            default:
                                break;
                        }
                    }
                    break;
                case "com.lanvedex.mapviewer.bluetooth.DEVICE_READY":
                    // Called even when the device extra is missing, so the hook may receive null.
                    onDeviceReady(device);
                    break;
                case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SERVICE_STOPPED":
                    serviceStopped();
                    break;
                case "com.lanvedex.mapviewer.bluetooth.BROADCAST_ADAPTER_RESTART_EVENT":
                    // A restart runs only if the adapter receiver is in use, which also guarantees
                    // the handler exists, and fewer disables have been counted than BleHelper
                    // allows. Example: with a limit of 2, two events that each disable an enabled
                    // adapter raise the counter to 2, and later events are refused.
                    logLine("BleManagerServiceBase","Broadcast event", "BROADCAST_ADAPTER_RESTART_EVENT");
                    // Restart bluetooth adapter
                    if(isRegisterBleAdapterBroadcastReceiver() && mBleAdapterRestartCounter < BleHelper.getInstance().getBluetoothAdapterRestartNumber() ) {
                        logLine("BleManagerServiceBase","Need to restart adapter", "");
                        restartBluetoothAdapter();
                    } else {
                        logLine("BleManagerServiceBase","No adapter restart", "no more restart try");
                    }
                    break;
                default:
                    break;
            }
        };
    }

    /**
     * isRegisterServiceBroadcast is read by the constructor; onServiceBound and onServiceUnbound
     * follow binding changes with mService already updated; filterLocalNotification gets each
     * notification's type string before any data is read.
     */
    protected abstract boolean isRegisterServiceBroadcast();
    protected abstract void onServiceBound(BleService.LocalBinder service);
    protected abstract void onServiceUnbound();
    protected abstract boolean filterLocalNotification(String notificationType);

    /**
     * Defines if bluetooth adapter broadcast receiver needed and start it
     * @return TRUE if bluetooth adapter broadcast receiver needed, FALSE otherwise
     */
    protected abstract boolean isRegisterBleAdapterBroadcastReceiver();

    /**
     * Hooks here do nothing by default; a subclass overrides those it needs, and values arrive
     * already filtered as described in the dispatcher.
     */
    protected void onDfuProcessEvent(BluetoothDevice device, int processType){}

    protected void onDfuError(BluetoothDevice device, int error, int errorType, String errorMessage) {}

    protected void onDfuProgressChanged(BluetoothDevice device, int progressPercent, float progressSpeed, float progressAvgSpeed, int currentPart, int totalParts) {}

    protected void onDfuDeviceConnectionStateChanged(BluetoothDevice device, int connectionState) {}

    protected void onEngineNotification(int notificationType, int infoType) {
    }

    protected void onNewDataEvent(DataEvent dataEvent) {
    }

    protected void onRunningSACCalibrationStepChanged(BluetoothDevice device, boolean isRunningSacResetStepHappening) {}
    protected void onStatCapDataChanged(BluetoothDevice device, float statcapPressure, int statcapTemp, int statcapBattery, long statcapUpdateTime) {}

    protected void onExternalProcessLogEvent(String externalProcessLog) {
    }

    protected void onNewDeviceRssi(BluetoothDevice device, int rssi, int rssiState) {}
    protected void onTemporaryDeviceStateChanged(BluetoothDevice device, int temporaryState) {}
    protected void onDirectConnectionEvent(BluetoothDevice device, int eventType) {}
    protected void onKnownDeviceTemporaryStateChanged(BluetoothDevice device, int temporaryState) {}
    protected void onKnownDeviceStateChanged(BluetoothDevice device, int knownDeviceState, String address) {}
    /**
     * EDeviceInt is the device type extra, or 0 when called from the bonded case.
     */
    protected void onDeviceConnectionStateChanged(int connectionState, BluetoothDevice device, int EDeviceInt) {}

    /**
     * Unlike the hooks around it, this default does work, so an override should call super to keep
     * both calls below.
     */
    protected void onDeviceModifiedConnectionStateChanged(String address, int modifiedConnectionState){
        // Only the connected device's state is set; a null address, no connected device or a
        // different address skips this step.
        if( address != null && LEVManager.getInstance().getConnectedDevice() != null && LEVManager.getInstance().getConnectedDevice().getAddress().equals(address) ) {
            LEVManager.getInstance().setLEVModifiedConnectionState(modifiedConnectionState, true);
        }
        // Listeners are notified for every address, including null and devices other than the
        // connected one.
        BleManager.getInstance().notifyDeviceModifiedStateListeners(address, modifiedConnectionState);
    }

    protected void onScanStateChanged(boolean isScanInProgress) {}
    protected void onShowDialogEvent(int dialogType, String knownDeviceMacAddress) {}

    protected void onFirmwareUpdatePrepareFinished() {}
    protected void onFirmwareUpdateProcessFinished() {}
    protected void onFirmwareUpdateProcessFailed() {}

    /**
     * Of these public hooks, onBonded, onBondingRequired, onBondingFailed and onDeviceReady are
     * called by this class's dispatcher.
     */
    public void onDeviceConnecting(BluetoothDevice device) {}
    public void onDeviceConnected(BluetoothDevice device) {}
    public void onDeviceDisconnecting(BluetoothDevice device) {}
    public void onDeviceDisconnected(BluetoothDevice device) {}
    public void onBondingRequired(BluetoothDevice device) {}
    public void onBonded(BluetoothDevice device) {}
    public void onBondingFailed(BluetoothDevice device) {}

    public void onDeviceReady(BluetoothDevice device) {}

    /**
     * Called from the adapter receiver with false once per shutdown and with true on each
     * STATE_ON.
     */
    protected void onAdapterEnableChanged(boolean isAdapterEnabled)
    {

    }

    /**
     * Receives every adapter state from the receiver, after any onAdapterEnableChanged call.
     */
    protected void onAdapterStateChanged(int state)
    {

    }


    /**
     * Both steps are posted to the main-looper handler at once, with the enable delayed by
     * ADAPTER_RESTART_DELAY; the handler is null when the adapter receiver was not registered.
     */
    public void restartBluetoothAdapter() {
       mBleAdapterHandler.post(() ->
        {
            turnBluetoothAdapter(false);
        });
        // The delay counts from this call, not from when the disable step runs.
        mBleAdapterHandler.postDelayed(() ->
        {
            turnBluetoothAdapter(true);
        }, ADAPTER_RESTART_DELAY);
    }

    /**
     * Changes the adapter only when it is not already in the requested state, and returns quietly
     * when there is no adapter.
     */
    public void turnBluetoothAdapter(boolean turnOn) {
        try
        {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) {
                if(turnOn) {
                    if(!mBluetoothAdapter.isEnabled()) {
                        mBluetoothAdapter.enable();
                    }
                } else {
                    if(mBluetoothAdapter.isEnabled()) {
                        mBluetoothAdapter.disable();
                        // Counted only when a disable was actually requested, so restarting an
                        // already disabled adapter does not use up the budget.
                        mBleAdapterRestartCounter ++;
                    }
                }
            }
        }catch(SecurityException e)
        {
            // A SecurityException, such as one thrown for a missing Bluetooth permission, is
            // printed and the counter is not increased.
            e.printStackTrace();
        }

    }

    /**
     * Joins the parts with " - ", so logLine("A", "B", "") logs "A - B - ".
     */
    protected void logLine(String className, String tag, String text)
    {
        BLELogger.BLEEvents.logBLE(className + " - " + tag + " - " + text);

    }
}
