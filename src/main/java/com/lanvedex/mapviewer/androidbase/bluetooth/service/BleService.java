/*
 * Runs Bluetooth LE connections and scanning as an Android bound service, and reports every change
 * as a LocalNotification built from the BROADCAST_ and EXTRA_ keys. Two maps keyed by
 * BluetoothDevice hold the managed ExtendedBluetoothDevice entries and their BleDeviceBase
 * managers; the service is the connection and bonding observer of each manager and re-broadcasts
 * those callbacks. Client scan sessions are merged on a single-thread executor into one BleScanner
 * scan, and result batches are matched back to their sessions. Temporary devices get expiry
 * futures on their own executor, and per-device RSSI models with validity timers live on a third
 * executor. Clients drive it all through LocalBinder, which works only between onCreate and
 * onServiceStopped, while the maps exist.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DefEnums;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.KnownDeviceHandler;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.AdvertiseDeviceListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceBaseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanResultListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleConnectionManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ConnectionDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.TirePressureBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.rssi.DeviceRssiModel;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.rssi.GetDeviceRssiCallable;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.rssi.IsDeviceRssiValidCallable;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DeviceCommand;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DfuEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleDeviceBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownTirePressureDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.BleScanner;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanDeviceFilter;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanResultProcessor;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.mapviewer.androidbase.manager.LocalNotificationManager;
import com.lanvedex.mapviewer.androidbase.model.LocalNotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.ble.observer.BondingObserver;
import no.nordicsemi.android.ble.observer.ConnectionObserver;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * The service plays several roles for the same devices: it observes connection and bonding through
 * the managers, receives scanner batches and state changes, and takes listener calls from each
 * BleDeviceBase. It also watches the whole process's lifecycle so that sensors can be disconnected
 * after the app has been in the background for a while.
 */
public class BleService extends Service implements ConnectionObserver, BondingObserver, ScanResultListener, ScanStateListener, AdvertiseDeviceListener, BleDeviceBaseListener, LifecycleEventObserver {
    /**
     * Action names for the notifications sent through LocalNotificationManager. A receiver must
     * match the exact string, so renaming one cuts off every listener that uses the old value.
     */
    public static final String BROADCAST_CONNECTION_STATE = "com.lanvedex.mapviewer.bluetooth.BROADCAST_CONNECTION_STATE";
    public static final String BROADCAST_BOND_STATE = "com.lanvedex.mapviewer.bluetooth.BROADCAST_BOND_STATE";
    public static final String BROADCAST_SENSORS_RSC = "com.lanvedex.mapviewer.bluetooth.BROADCAST_SENSORS_RSC";
    public static final String BROADCAST_SENSORS_STATCAP = "com.lanvedex.mapviewer.bluetooth.BROADCAST_SENSORS_STATCAP";
    public static final String BROADCAST_KNOWN_DEVICE = "com.lanvedex.mapviewer.bluetooth.BROADCAST_KNOWN_DEVICE";
    public static final String BROADCAST_TEMPORARY_DEVICE = "com.lanvedex.mapviewer.bluetooth.BROADCAST_TEMPORARY_DEVICE";
    public static final String BROADCAST_SCAN_STATE = "com.lanvedex.mapviewer.bluetooth.BROADCAST_SCAN_STATE";
    public static final String BROADCAST_ADAPTER_RESTART_EVENT = "com.lanvedex.mapviewer.bluetooth.BROADCAST_ADAPTER_RESTART_EVENT";
    public static final String BROADCAST_SERVICE_STOPPED = "com.lanvedex.mapviewer.bluetooth.BROADCAST_SERVICE_STOPPED";
    public static final String BROADCAST_DEVICE_READY = "com.lanvedex.mapviewer.bluetooth.DEVICE_READY";
    public static final String BROADCAST_BLE_DEVICE_BASE_LISTENER = "com.lanvedex.mapviewer.bluetooth.BROADCAST_BLE_DEVICE_BASE_LISTENER";
    public static final String BROADCAST_DFU_EVENT = "com.lanvedex.mapviewer.bluetooth.BROADCAST_DFU_EVENT";
    public static final String BROADCAST_DEVICE_CONNECTION_EVENT = "com.lanvedex.mapviewer.bluetooth.BROADCAST_DEVICE_CONNECTION_EVENT";
    /**
     * Bundle keys for the notification payloads. Several actions share EXTRA_DEVICE, and
     * BROADCAST_CONNECTION_STATE carries different subsets of keys depending on which method built
     * it.
     */
    public static final String EXTRA_CONNECTION_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_CONNECTION_STATE";
    public static final String EXTRA_BOND_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_BOND_STATE";
    public static final String EXTRA_MODIFIED_CONNECTION_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_MODIFIED_CONNECTION_STATE";
    public static final String EXTRA_SENSORS_RSC_CALIBRATION_STEP = "com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_RSC_CALIBRATION_STEP";
    public static final String EXTRA_SENSORS_STATCAP_PRESSURE = "com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_PRESSURE";
    public static final String EXTRA_SENSORS_STATCAP_TEMP = "com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_TEMP";
    public static final String EXTRA_SENSORS_STATCAP_BATTERY = "com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_BATTERY";
    public static final String EXTRA_SENSORS_STATCAP_UPDATE_TIME = "com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_UPDATE_TIME";
    public static final String EXTRA_KNOWN_DEVICE_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_STATE";
    public static final String EXTRA_KNOWN_DEVICE_TEMPORARY_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_TEMPORARY_STATE";
    public static final String EXTRA_TEMPORARY_DEVICE_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_TEMPORARY_DEVICE_STATE";
    public static final String EXTRA_DEVICE_EDEVICE_TYPE = "com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_EDEVICE_TYPE";
    public static final String EXTRA_DEVICE_MAC_ADDRESS = "com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_MAC_ADDRESS";
    public static final String EXTRA_DEVICE = "com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE";
    public static final String EXTRA_KNOWN_DEVICE_MAC_ADDRESS = "com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_MAC_ADDRESS";
    public static final String EXTRA_SCAN_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_SCAN_STATE";
    public static final String EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE = "com.lanvedex.mapviewer.bluetooth.EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE";
    public static final String EXTRA_ENGINE_NOTIFICATION_TYPE = "com.lanvedex.mapviewer.bluetooth.EXTRA_ENGINE_NOTIFICATION_TYPE";
    public static final String EXTRA_ENGINE_NOTIFICATION_INFO_TYPE = "com.lanvedex.mapviewer.bluetooth.EXTRA_ENGINE_NOTIFICATION_INFO_TYPE";
    public static final String EXTRA_DFU_EVENT = "com.lanvedex.mapviewer.bluetooth.EXTRA_DFU_EVENT";
    public static final String EXTRA_DATA_EVENT = "com.lanvedex.mapviewer.bluetooth.EXTRA_DATA_EVENT";
    public static final String EXTRA_DEVICE_CONNECTION_EVENT_TYPE = "com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_CONNECTION_EVENT_TYPE";
    public static final String EXTRA_SHOW_DIALOG_TYPE = "com.lanvedex.mapviewer.bluetooth.EXTRA_SHOW_DIALOG_TYPE";
    public static final String EXTRA_DEVICE_RSSI = "com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_RSSI";
    public static final String EXTRA_DEVICE_RSSI_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_RSSI_STATE";
    public static final String EXTRA_EXTERNAL_PROCESS_LOG = "com.lanvedex.mapviewer.bluetooth.EXTRA_EXTERNAL_PROCESS_LOG";
    /**
     * A single binder instance is handed to every client, so all clients share the same
     * synchronized monitor and the same test start time.
     */
    private final LocalBinder mBinder = new LocalBinder();
    /**
     * True from onBind or onRebind until onUnbind. The binder's disconnect handling reads it to
     * decide whether the service may stop once no devices are left.
     */
    protected boolean mBound;
    /**
     * Set by clients through the binder. While it is true, unbind neither stops the service nor
     * calls the hook, and rebind skips the hook, so a client that is recreated does not tear down
     * live connections.
     */
    private boolean mActivityIsChangingConfiguration;
    /**
     * Devices the service currently tracks, both connected ones and temporary ones found by
     * scanning. It is created in onCreate and nulled in onServiceStopped, and it is read from
     * binder threads, callbacks and the executors.
     */
    private ConcurrentHashMap<BluetoothDevice, ExtendedBluetoothDevice> mManagedDevices;
    /**
     * One BleDeviceBase per device. It is filled lazily by LocalBinder.connect and emptied by
     * removeDevice or removeManagedDevice; a device can sit in mManagedDevices without an entry
     * here.
     */
    private ConcurrentHashMap<BluetoothDevice, BleDeviceBase> mBleManagers;
    /**
     * Pending expiry task for each temporary device. Every read and write of the map synchronizes
     * on the map itself, because expiry tasks and binder calls reach it from different threads.
     */
    private HashMap<BluetoothDevice, Future> mTemporaryDeviceFutureList = new HashMap<>();
    /**
     * Runs the expiry tasks for temporary devices, and the connect-time cancellation of a device's
     * temporary state.
     */
    private ScheduledExecutorService mTemporaryExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Session id to ScanSession. Every access in this class runs on mScanSessionExecutor;
     * processScanResult only ever sees a clone taken on that thread.
     */
    private SparseArray mScanSessionList = new SparseArray();
    /**
     * Session id to the scheduled task that ends the session once its duration has passed. Like
     * the session list, it is touched only on mScanSessionExecutor.
     */
    private SparseArray mScanSessionFutureList = new SparseArray();
    /**
     * Session ids cycle from 1 to this value and then wrap back to 1.
     */
    private static final int SCAN_SESSION_ID_MAX = 200;
    /**
     * The most recently issued session id, 0 before the first scan. The binder passes it to
     * clearDeviceScanList.
     */
    private int mLastSessionId = 0;
    /**
     * Takes scan batches off the scanner's callback thread and processes them one after another,
     * in the order they arrived.
     */
    private ExecutorService mScanResultExecutor = Executors.newSingleThreadExecutor();
    /**
     * Serializes all scan-session bookkeeping (adding, removing, timing out, fanning out results)
     * so the session maps need no locks.
     */
    private ScheduledExecutorService mScanSessionExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Pending scanner configuration. isChangedScanData writes these three fields only when
     * something differs, and updateSessionData passes them to startScan.
     */
    private ArrayList<ScanDeviceFilter> mNewScanFilterList = new ArrayList<>();
    private boolean mNewScanIsAllScan = false;
    private boolean mNewScanIsInfinityScan = false;
    /**
     * Set when the background timer has disconnected the sensors. On the next ON_START,
     * reconnection happens only while it is true.
     */
    private boolean mSRAMSensorsStopped = false;
    /**
     * The no-argument Handler binds to the Looper of the thread creating the service, so the
     * sensor timer runs on that thread.
     */
    private final Handler mSRAMSensorHandler = new Handler();
    /**
     * Owns the RSSI map, the RSSI expiry futures and the dispatch of data events. Work queued here
     * runs strictly in order, which the blocking RSSI getters on the binder rely on.
     */
    private ScheduledExecutorService mDeviceDataExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * RSSI model per MAC address string. A model is created only for device types with a positive
     * RSSI update delay.
     */
    private HashMap<String, DeviceRssiModel> mDeviceRssiMap = new HashMap<>();
    /**
     * MAC address to the task that declares that device's RSSI stale once its validity time has
     * passed.
     */
    private HashMap<String, Future> mDeviceRssiFutureList = new HashMap<>();
    /**
     * MACs already logged as found during the current scan, so each device is logged only once per
     * session start. It is cleared and read only on mScanSessionExecutor.
     */
    private ArrayList<String> mCurrentFoundedDevice = new ArrayList<>();

    public BleService() {
    }

    protected LocalBinder getBinder() {
        return this.mBinder;
    }

    /**
     * Every bind, first or later, marks the service as bound and returns the shared binder.
     */
    public IBinder onBind(Intent intent) {
        this.mBound = true;
        return this.getBinder();
    }

    /**
     * Declared final so the bound flag is always set; subclasses react through the no-argument
     * onRebind hook, which is skipped while a client is changing configuration.
     */
    public final void onRebind(Intent intent) {
        this.mBound = true;
        if (!this.mActivityIsChangingConfiguration) {
            this.onRebind();
        }

    }

    protected void onRebind() {
    }

    /**
     * Returning true makes Android call onRebind on the next bind. With no managed devices and no
     * configuration change the service stops itself; when devices remain, it calls the hook
     * instead and keeps running.
     */
    public final boolean onUnbind(Intent intent) {
        this.mBound = false;
        if (!this.mActivityIsChangingConfiguration) {
            if (!this.mManagedDevices.isEmpty()) {
                this.onUnbind();
            } else {
                this.stopSelf();
            }
        }

        return true;
    }

    protected void onUnbind() {
    }

    BroadcastReceiver mBondStateReceiver;
    /**
     * Creates both device maps, registers the bond-state receiver, and queues loading of RSSI
     * models for stored devices. Every other method that reads the maps depends on this having
     * run.
     */
    public void onCreate() {
        super.onCreate();
        this.mBleManagers = new ConcurrentHashMap();
        this.mManagedDevices = new ConcurrentHashMap();
        // Turns system bond-state broadcasts into a BleManager pairing event and a log line.
        // Without BLUETOOTH_CONNECT on API 31 and above, it returns before reading the bond state.
        this.mBondStateReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(intent.getAction())) {
                    BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    // checkSelfPermission returns 0 for a granted permission, so any other value
                    // means the permission is denied.
                    if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != 0) {
                        return;
                    }

                    // Any bond-state value other than the three handled cases leaves this empty,
                    // but the event is still forwarded and logged.
                    String bondingState = "";
                    switch(device.getBondState()){
                        case BluetoothDevice.BOND_BONDED:
                            bondingState = "BONDED";
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            // The intermediate bonding state is dropped, so listeners only see
                            // final outcomes: bonded or not bonded.
                            return;
                        case BluetoothDevice.BOND_NONE:
                            bondingState = "NOT_BONDED";
                            break;
                    }

                    // The raw BluetoothDevice bond-state int is forwarded, not the text label
                    // built above.
                    BleManager.getInstance().notifyBlePairingEventChanged(device.getBondState());
                    BLELogger.BLEEvents.logBLE("(" + device.getAddress() + ") PAIRING_STATE: new state: " + bondingState);
                }
            }
        };
        IntentFilter filter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
        this.registerReceiver(this.mBondStateReceiver, filter);
        // Runs on the data executor, so the initial models exist before any RSSI update queued
        // after it.
        this.mDeviceDataExecutor.execute(this::initRssiHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Observing the process lifecycle is what drives the SRAM sensor timer in onStateChanged.
        // The observer is removed again in onDestroy.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.onServiceStarted();
        // The system will not recreate the service after killing it; it runs again only when
        // explicitly started or bound.
        return START_NOT_STICKY;
    }

    protected void onServiceStarted() {
    }

    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task ends the service, and with it every connection and scan.
        this.stopSelf();
    }

    public void onDestroy() {
        super.onDestroy();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        this.onServiceStopped();
    }

    /**
     * Teardown order: announce the stop, drop the bond receiver, stop the scanner and detach this
     * object before shutting down the executors, then close every manager and clear the maps.
     * Afterwards both maps are null, so binder methods that read them must not be called.
     */
    protected void onServiceStopped() {
        this.serviceStopped();
        this.unregisterReceiver(this.mBondStateReceiver);
        BleScanner.getInstance().stopScan();
        BleScanner.getInstance().removeScanResultListener();
        BleScanner.getInstance().removeScanStateListener();
        // shutdownNow interrupts running tasks and discards queued ones, so pending expiries,
        // session timers and RSSI updates are abandoned.
        this.mScanResultExecutor.shutdownNow();
        this.mScanSessionExecutor.shutdownNow();
        this.mTemporaryExecutor.shutdownNow();
        this.mDeviceDataExecutor.shutdownNow();
        Iterator iterator = this.mBleManagers.values().iterator();

        while(iterator.hasNext()) {
            BleDeviceBase ble = (BleDeviceBase)iterator.next();
            ble.close();
            ble.log(4, "Service destroyed");
        }

        this.mBleManagers.clear();
        this.mManagedDevices.clear();
        this.mBleManagers = null;
        this.mManagedDevices = null;
    }

    /**
     * Sends the bare stop action with no payload.
     */
    private void serviceStopped() {
        LocalNotificationManager.INSTANCE.sendNotification(BleService.BROADCAST_SERVICE_STOPPED);
    }

    /**
     * Shared builder for the connection callbacks. The device type defaults to 0 when no manager
     * is known, and the same state is written to both the plain and the modified state keys.
     * Callers pass 0, 1, 2 and 3, matching BluetoothProfile's disconnected, connecting, connected
     * and disconnecting values, or -1.
     */
    private LocalNotification createConnectionStateNotification(BluetoothDevice device, BleDeviceBase deviceBaseManager, int state) {
        LocalNotification notification = new LocalNotification(BleService.BROADCAST_CONNECTION_STATE, new Bundle());
        // -1 marks a delayed disconnect, sent without a device type
        if (state != -1) {
            notification.getData().putInt(EXTRA_DEVICE_EDEVICE_TYPE, 0);
            if (deviceBaseManager != null) {
                notification.getData().putInt(EXTRA_DEVICE_EDEVICE_TYPE, deviceBaseManager.getDeviceType().getEDeviceType());
            }
        }

        notification.getData().putParcelable(EXTRA_DEVICE, device);
        notification.getData().putInt(EXTRA_CONNECTION_STATE, state);
        notification.getData().putInt(EXTRA_MODIFIED_CONNECTION_STATE, state);
        return notification;
    }

    /**
     * The notification is sent even when no manager exists for the device; it then carries device
     * type 0.
     */
    public void onDeviceConnecting(final BluetoothDevice device) {
        BleDeviceBase deviceBaseManager = this.mBleManagers.get(device);
        if (deviceBaseManager != null) {
            deviceBaseManager.deviceConnecting();
        }

        LocalNotificationManager.INSTANCE.sendNotification(this.createConnectionStateNotification(device, deviceBaseManager, 1));
    }

    public void onDeviceConnected(BluetoothDevice device) {
        BleDeviceBase ble = this.mBleManagers.get(device);
        if (ble != null) {
            ble.deviceConnected();
        }

        LocalNotificationManager.INSTANCE.sendNotification(this.createConnectionStateNotification(device, ble, 2));
    }

    /**
     * Unlike the other connection callbacks, this one is silent when the device has no manager.
     */
    public void onDeviceDisconnecting(final BluetoothDevice device) {
        BleDeviceBase ble = this.mBleManagers.get(device);
        if (ble != null) {
            ble.deviceDisconnecting();
            LocalNotificationManager.INSTANCE.sendNotification(this.createConnectionStateNotification(device, ble, 3));
        }

    }

    /**
     * Tells the manager whether the connection manager has marked this device as
     * post-disconnected, broadcasts state 0, and then lets the binder drop the device and possibly
     * stop the service.
     */
    public void onDeviceDisconnected(BluetoothDevice device) {
        BleDeviceBase ble = this.mBleManagers.get(device);
        if (ble != null) {
            ble.deviceDisconnected(BleConnectionManager.getInstance().isPostDisconnectedDevice(device));
        }

        LocalNotificationManager.INSTANCE.sendNotification(this.createConnectionStateNotification(device, ble, 0));
        this.mBinder.onDeviceDisconnected(device);
    }

    /**
     * Reason 3 only broadcasts the -1 state with no device type and leaves the manager and the
     * managed entry in place. Every other reason takes the same path as the one-argument overload.
     */
    public void onDeviceDisconnected(BluetoothDevice device, int reason) {
        if (reason == 3) {
            LocalNotificationManager.INSTANCE.sendNotification(this.createConnectionStateNotification(device, (BleDeviceBase) null, -1));
        } else {
            BleDeviceBase deviceBaseManager = this.mBleManagers.get(device);
            if (deviceBaseManager != null) {
                deviceBaseManager.deviceDisconnected(BleConnectionManager.getInstance().isPostDisconnectedDevice(device));
            }

            LocalNotificationManager.INSTANCE.sendNotification(this.createConnectionStateNotification(device, deviceBaseManager, 0));
            this.mBinder.onDeviceDisconnected(device);
        }

    }

    /**
     * No notification is sent for a failed connection; listeners learn of it only through later
     * state callbacks.
     */
    public void onDeviceFailedToConnect(BluetoothDevice device, int reason) {
    }

    /**
     * Ready is reported as a separate action carrying only the device.
     */
    public void onDeviceReady(BluetoothDevice device) {
        LocalNotification notification = new LocalNotification(BROADCAST_DEVICE_READY, new Bundle());
        notification.getData().putParcelable(EXTRA_DEVICE, device);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    private LocalNotification createBondStateNotification(BluetoothDevice device, int bondState) {
        LocalNotification notification = new LocalNotification(BROADCAST_BOND_STATE, new Bundle());
        notification.getData().putParcelable(EXTRA_DEVICE, device);
        notification.getData().putInt(EXTRA_BOND_STATE, bondState);
        return notification;
    }

    /**
     * The three bonding callbacks map onto BluetoothDevice bond states: required becomes
     * BOND_BONDING, bonded becomes BOND_BONDED, and failed becomes BOND_NONE.
     */
    public void onBondingRequired(BluetoothDevice device) {
        LocalNotificationManager.INSTANCE.sendNotification(this.createBondStateNotification(device, BluetoothDevice.BOND_BONDING));
    }

    public void onBonded(BluetoothDevice device) {
        LocalNotificationManager.INSTANCE.sendNotification(this.createBondStateNotification(device, BluetoothDevice.BOND_BONDED));
    }

    public void onBondingFailed(BluetoothDevice device) {
        LocalNotificationManager.INSTANCE.sendNotification(this.createBondStateNotification(device, BluetoothDevice.BOND_NONE));
    }

    private void onRunningSACCalibrationStepChanged(BluetoothDevice device, boolean calibrationStep) {
        LocalNotification notification = new LocalNotification(BROADCAST_SENSORS_RSC, new Bundle());
        notification.getData().putParcelable(EXTRA_DEVICE, device);
        notification.getData().putBoolean(EXTRA_SENSORS_RSC_CALIBRATION_STEP, calibrationStep);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    /**
     * Logs "null" instead of failing when the device is null, and still sends the notification
     * with a null device.
     */
    private void onStatCapData(BluetoothDevice device, float pressure, int temp, int battery, long updateTime) {
        this.logLine("onStatCapDataChanged", "device: " + (device != null ? device.getAddress() : "null"));
        LocalNotification notification = new LocalNotification(BROADCAST_SENSORS_STATCAP, new Bundle());
        notification.getData().putParcelable(EXTRA_DEVICE, device);
        notification.getData().putFloat(EXTRA_SENSORS_STATCAP_PRESSURE, pressure);
        notification.getData().putInt(EXTRA_SENSORS_STATCAP_TEMP, temp);
        notification.getData().putInt(EXTRA_SENSORS_STATCAP_BATTERY, battery);
        notification.getData().putLong(EXTRA_SENSORS_STATCAP_UPDATE_TIME, updateTime);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    /**
     * The state int comes from KnownDeviceHandler. A null device and null MAC are used for the
     * remove-all case, with state 4.
     */
    private void onKnownDeviceStateChanged(BluetoothDevice device, int state, String macAddress) {
        LocalNotification notification = new LocalNotification(BROADCAST_KNOWN_DEVICE, new Bundle());
        notification.getData().putParcelable(EXTRA_DEVICE, device);
        notification.getData().putInt(EXTRA_KNOWN_DEVICE_STATE, state);
        notification.getData().putString(EXTRA_KNOWN_DEVICE_MAC_ADDRESS, macAddress);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    /**
     * Temporary-device state. The removal paths here send 3, the save and update paths forward
     * KnownDeviceHandler's result, and remove-all sends 4 with a null device.
     */
    private void onTemporaryDeviceStateChanged(BluetoothDevice device, int state) {
        LocalNotification notification = new LocalNotification(BROADCAST_TEMPORARY_DEVICE, new Bundle());
        notification.getData().putParcelable(EXTRA_DEVICE, device);
        notification.getData().putInt(EXTRA_TEMPORARY_DEVICE_STATE, state);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    /**
     * Uses the known-device action but a different state key, so receivers of
     * BROADCAST_KNOWN_DEVICE must check which key is present. The states are 2 for refreshed and 3
     * for expired.
     */
    private void onTemporaryKnownDeviceStateChanged(BluetoothDevice device, int state) {
        logLine("onTemporaryKnownDeviceStateChanged()", "device: " + getBleDeviceName(device, "onTemporaryKnownDeviceStateChanged") + " | state: " + state);
        LocalNotification notification = new LocalNotification(BROADCAST_KNOWN_DEVICE, new Bundle());
        notification.getData().putParcelable(EXTRA_DEVICE, device);
        notification.getData().putInt(EXTRA_KNOWN_DEVICE_TEMPORARY_STATE, state);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    /**
     * Identifies the device by MAC only, with no BluetoothDevice and no device type, unlike
     * createConnectionStateNotification.
     */
    private void onDeviceModifiedConnectionStateChanged(String macAddress, int state) {
        LocalNotification notification = new LocalNotification(BROADCAST_CONNECTION_STATE, new Bundle());
        notification.getData().putInt(EXTRA_MODIFIED_CONNECTION_STATE, state);
        notification.getData().putString(EXTRA_DEVICE_MAC_ADDRESS, macAddress);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    /**
     * Used when a device without a manager is reported disconnected. The device type is always
     * sent as 0.
     */
    private void onDeviceConnectionStateChanged(String macAddress, int state, BluetoothDevice device) {
        LocalNotification notification = new LocalNotification(BROADCAST_CONNECTION_STATE, new Bundle());
        notification.getData().putInt(EXTRA_DEVICE_EDEVICE_TYPE, 0);
        notification.getData().putInt(EXTRA_MODIFIED_CONNECTION_STATE, state);
        notification.getData().putString(EXTRA_DEVICE_MAC_ADDRESS, macAddress);
        notification.getData().putParcelable(EXTRA_DEVICE, device);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    private void sendRestartAdapterEvent() {
        LocalNotificationManager.INSTANCE.sendNotification(BROADCAST_ADAPTER_RESTART_EVENT);
    }

    /**
     * BleDeviceBase can be returned as the Nordic BleManager type because it is a subtype of it.
     */
    protected no.nordicsemi.android.ble.BleManager getBleManager(BluetoothDevice device) {
        return this.mBleManagers.get(device);
    }

    protected boolean isConnected(BluetoothDevice device) {
        BleDeviceBase ble = this.mBleManagers.get(device);
        return ble != null && ble.isConnected();
    }

    /**
     * The id is assigned on the caller's thread and returned at once; the session only takes
     * effect once its queued task runs. Because the found-device list is cleared by an earlier
     * task on the same executor, that clear always happens before the session's first results.
     */
    private int startScanSession(ScanSession scanSession) {
        this.mScanSessionExecutor.execute(this.mCurrentFoundedDevice::clear);
        int sessionId = this.generateNewSessionId();
        scanSession.setId(sessionId);
        // The scan type is used as an index into DefEnums.ScanType's public fields, so a value
        // outside that range throws here. The duration is logged in whole seconds, for example
        // 15500 ms prints as 15.
        BLELogger.BLEEvents.logBLE("Start BLE Scan(), " +
                "type: " + DefEnums.ScanType.class.getFields()[scanSession.getScanType()].getName()+
                ((scanSession.getDeviceFilterList() != null) ? ", FilterList list: " + scanSession.getDeviceFilterList().toString() : "")
                +", duration " + scanSession.getDuration() / 1000 + "sec, session Id:" + scanSession.getId());

        this.mScanSessionExecutor.execute(() -> {
            this.addScanSession(scanSession);
        });
        return sessionId;
    }

    /**
     * The removal is queued behind any pending add for the same id, so stopping right after
     * starting still finds the session.
     */
    private void stopScanSession(int sessionId) {
        this.mScanSessionExecutor.execute(() -> {
            this.removeScanSession(sessionId);
        });
    }

    /**
     * Registers the session, reconciles the scanner configuration, and schedules automatic removal
     * after the session's duration. A duration of Integer.MAX_VALUE ms, about 24.8 days, also
     * marks the scan as infinite in isChangedScanData.
     */
    private void addScanSession(ScanSession scanSession) {
        int sessionId = scanSession.getId();
        this.mScanSessionList.put(sessionId, scanSession);
        this.updateSessionData();
        ScheduledFuture futureStop = this.mScanSessionExecutor.schedule(() -> {
            this.removeScanSession(sessionId);
        }, (long)scanSession.getDuration(), TimeUnit.MILLISECONDS);
        this.mScanSessionFutureList.put(sessionId, futureStop);
    }

    /**
     * Can be called more than once for the same id: once from an explicit stop and once from the
     * timer. The second call finds nothing and does nothing. cancel(false) lets a removal that is
     * already running finish.
     */
    private void removeScanSession(int sessionId) {
        ScheduledFuture sessionFuture = (ScheduledFuture)this.mScanSessionFutureList.get(sessionId);
        if (sessionFuture != null) {
            sessionFuture.cancel(false);
            this.mScanSessionFutureList.delete(sessionId);
        }

        ScanSession session = (ScanSession)this.mScanSessionList.get(sessionId);
        if (session != null) {
            session.endSession();
            this.mScanSessionList.delete(sessionId);
            this.updateSessionData();
        }

    }

    /**
     * With no sessions left the scan stops. Otherwise it restarts when the scanner is idle or the
     * merged configuration changed; if it is idle and nothing changed, the stored settings from
     * the last change are reused.
     */
    private void updateSessionData() {
        if (this.mScanSessionList.size() == 0) {
            this.stopScan();
        } else {
            boolean scanIsChanged = this.isChangedScanData();
            if (!BleScanner.getInstance().isScanning() || scanIsChanged) {
                this.startScan(this.mNewScanIsAllScan, this.mNewScanIsInfinityScan, this.mNewScanFilterList);
            }
        }

    }

    /**
     * The processed results are keyed by session id; only sessions that are still registered and
     * have a listener receive their list. Each delivered device also gets an RSSI model queued on
     * the data executor, if it does not already have one.
     */
    private void sendScanResultToSessions(SparseArray scanResultList) {
        for(int i = 0; i < this.mScanSessionList.size(); ++i) {
            int sessionId = this.mScanSessionList.keyAt(i);
            List<ExtendedBluetoothDevice> deviceList = (List<ExtendedBluetoothDevice>) scanResultList.get(sessionId);
            if (deviceList != null) {
                ScanSession session = (ScanSession) this.mScanSessionList.get(sessionId);
                if (session != null && session.getSessionListener() != null) {
                    for (ExtendedBluetoothDevice eb: deviceList) {
                        if(!mCurrentFoundedDevice.contains(eb.getMacAddress())) {
                            String protocolVer = "";
                            // Adds the protocol version to the log line; for example, protocol
                            // type 2 appends " (V2)".
                            if (BleHelper.getInstance().isGPSTProtocolDeviceType(eb.getDeviceType()))
                                protocolVer = " (V" + eb.getDeviceType().getProtocolType() + ")";

                            BLELogger.BLEEvents.logBLE("Founded device: "+eb.getDeviceType().getTypeEnum().name()+protocolVer+" (" + eb.getMacAddress() + ") " + (eb.getName() != null ? eb.getName() : "null"));
                            mCurrentFoundedDevice.add(eb.getMacAddress());
                        }
                    }
                    session.getSessionListener().onScanSessionResult(sessionId, session.getScanType(), deviceList);
                    for(ExtendedBluetoothDevice device:deviceList) {
                        KnownDevice knownDevice = device.createKnownDevice();
                        this.mDeviceDataExecutor.execute(() -> this.addDeviceRssiModel(knownDevice));
                    }
                }
            }
        }

    }

    /**
     * Merges every live session into one scanner configuration and compares it with the scanner's
     * current one. For example, one session filtering by MAC plus one all-scan session yields an
     * all-scan with an empty filter list. The comparison uses ArrayList.equals, so the same
     * filters in a different order count as a change.
     */
    private boolean isChangedScanData() {
        ArrayList<ScanDeviceFilter> sessionMacFilterList = new ArrayList();
        ArrayList<ScanDeviceFilter> serviceScanFilterList = new ArrayList(BleScanner.getInstance().getScanFilterList());
        boolean newScanIsAllScan = false;
        boolean newScanIsWatchdog = false;
        boolean changed = false;

        boolean hasGPSTireSession = false;
        for (int i = 0; i < this.mScanSessionList.size(); ++i) {
            int sessionId = this.mScanSessionList.keyAt(i);
            ScanSession session = (ScanSession) this.mScanSessionList.get(sessionId);
            if (session != null) {
                if (session.getDuration() == Integer.MAX_VALUE) {
                    newScanIsWatchdog = true;
                }

                if (BleHelper.getInstance().isAllScanType(session.getScanType())) {
                    newScanIsAllScan = true;
                } else {
                    // filter type 0: by MAC address, 1: by UUID
                    switch (session.getFilterType()) {
                        case 0: {
                            if (session.getDeviceFilterList() != null) {
                                for (ScanDeviceFilter df : session.getDeviceFilterList()) {
                                    if (df.getMacAddress() != null) {
                                        sessionMacFilterList.add(df);
                                    }
                                }
                            }
                            // A MAC-filtered session whose device type has connecting type 3
                            // forces the change flag, so the scanner restarts on every add or
                            // removal while such a session exists.
                            if (session.getDeviceType()!= null && BTSettingsBase.getInstance().getDeviceDeviceConnectingType(session.getDeviceType()) == 3) {
                                hasGPSTireSession = true;
                            }
                            break;
                        }
                        // UUID filters go into the same list as MAC filters; the scanner receives
                        // one combined list.
                        case 1: {
                            if (session.getDeviceFilterList() != null) {
                                for (ScanDeviceFilter df : session.getDeviceFilterList()) {
                                    if (df.getUuid()!= null) {
                                        sessionMacFilterList.add(df);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        if (newScanIsAllScan != BleScanner.getInstance().isAllScan() ||
                newScanIsWatchdog != BleScanner.getInstance().isInfinityScan() ||
                !serviceScanFilterList.equals(sessionMacFilterList) ||
                hasGPSTireSession) {
            changed = true;
        }

        if (changed) {
            this.mNewScanIsAllScan = newScanIsAllScan;
            this.mNewScanIsInfinityScan = newScanIsWatchdog;
            // An all-scan drops every filter, so the filter list is sent empty.
            this.mNewScanFilterList = this.mNewScanIsAllScan ? new ArrayList() : sessionMacFilterList;
        }

        return changed;
    }

    /**
     * Runs 1, 2, …, 200 and then back to 1; for example, 199 becomes 200, and 200 becomes 1. It
     * runs on the caller's thread, not on the session executor.
     */
    private int generateNewSessionId() {
        if (this.mLastSessionId == SCAN_SESSION_ID_MAX) {
            this.mLastSessionId = 1;
        } else {
            ++this.mLastSessionId;
        }

        return this.mLastSessionId;
    }

    /**
     * Listeners are attached before starting, so this service receives the scan's own state
     * change.
     */
    private void startScan(boolean isAllScan, boolean isInfinityScan, ArrayList<ScanDeviceFilter> macFilterList) {
        BleScanner.getInstance().addScanResultListener(this);
        BleScanner.getInstance().addScanStateListener(this);
        BleScanner.getInstance().startScan(isAllScan, isInfinityScan, macFilterList);
    }

    /**
     * RSSI expiry futures for the last scan's devices are cancelled before the scanner stops, and
     * both listeners are detached after it stops.
     */
    private void stopScan() {
        this.removeLastScanDeviceDeviceListRssi();
        BleScanner.getInstance().stopScan();
        BleScanner.getInstance().removeScanResultListener();
        BleScanner.getInstance().removeScanStateListener();
    }

    /**
     * Hands each batch to the single-thread result executor, so batches are processed one at a
     * time in order and the scanner's thread is not blocked.
     */
    public void onBatchScanResults(final List<ScanResult> results) {
        this.mScanResultExecutor.execute(() -> {
            this.processScanResult(results);
        });
    }

    @Override
    public void onScanLogMessage(String logString) {
        if (logString == null) return;
        this.onExternalProcessLogEvent(logString);
    }

    /**
     * The session snapshot is taken by running clone on the session executor and waiting for it,
     * so the batch sees every session change queued before it. If the wait is interrupted or
     * fails, the batch is dropped. With no sessions, the temporary and RSSI lists are not
     * processed either.
     */
    private void processScanResult(final List<ScanResult> results) {
        SparseArray sessionList;
        try {
            sessionList = this.mScanSessionExecutor.submit(() -> this.mScanSessionList.clone()).get();
        } catch (InterruptedException | ExecutionException e) {
            return;
        }
        if (sessionList.size() > 0) {
            SparseArray scanResultList = ScanResultProcessor.getInstance().processScanResult(results, sessionList);
            if (scanResultList.size() > 0) {
                // Delivery goes back through the session executor because it reads the live
                // session list and the found-device list.
                this.mScanSessionExecutor.execute(() -> {
                    this.sendScanResultToSessions(scanResultList);
                });
            }

            this.processScanTemporaryDeviceList();
            this.processScanKnownDeviceListRssi();
            this.processLastScanDeviceDeviceListRssi();
        }

    }

    public void onScanStateChanged(boolean isScanning) {
        LocalNotification notification = new LocalNotification(BROADCAST_SCAN_STATE, new Bundle());
        notification.getData().putBoolean(EXTRA_SCAN_STATE, isScanning);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    /**
     * Only devices that are neither saved nor stored as known are handled as temporary; known
     * devices have their own RSSI and connect paths.
     */
    private void processScanTemporaryDeviceList() {
        if (ScanResultProcessor.getInstance().getTemporaryDeviceList().size() > 0) {
            Iterator iterator = ScanResultProcessor.getInstance().getTemporaryDeviceList().iterator();

            while(iterator.hasNext()) {
                ExtendedBluetoothDevice temporaryDevice = (ExtendedBluetoothDevice)iterator.next();
                if (!this.isTemporaryKnownDevice(temporaryDevice)) {
                    this.processTemporaryDevice(temporaryDevice, false, false);
                }
            }
        }

    }

    /**
     * Read as (managed and saved) or (has a known-device record).
     */
    private boolean isTemporaryKnownDevice(ExtendedBluetoothDevice device) {
        return this.mManagedDevices.containsKey(device.getDevice()) && this.mManagedDevices.get(device.getDevice()).isSaved() || KnownDeviceHandler.getInstance().getKnownDevice(device.getMacAddress()) != null;
    }

    /**
     * Three cases. A manual reconnection restarts the expiry and may store the device. A device
     * not yet managed is added, restored from its stored temporary record when it is kept after
     * the delay, and saved unless it was loaded from storage at start-up. A device already managed
     * is merged into the existing entry, which has its expiry restarted and its stored copy
     * updated.
     */
    private void processTemporaryDevice(ExtendedBluetoothDevice device, boolean isManualReconnection, boolean isFromInitLoad) {
        this.logLine("processTemporaryDevice()", "device: " + device.getName() + " | isSwitchedDevice: " + isManualReconnection + " | isInitLoad: " + isFromInitLoad);
        if (isManualReconnection) {
            this.addTemporaryDeviceFuture(device, false);
            if (device.isStoreTemporaryDevice()) {
                this.saveTemporaryDevice(device.createKnownDevice());
            }
        } else if (!this.mManagedDevices.containsKey(device.getDevice())) {
            if (!isFromInitLoad && device.isStoreTemporaryDeviceAfterDelay()) {
                KnownDevice knownDevice = KnownDeviceHandler.getInstance().getTemporaryDevice(device.getMacAddress());
                if (knownDevice != null) {
                    device.initUpdateDevice(knownDevice);
                }
            }

            this.mManagedDevices.put(device.getDevice(), device);
            this.addTemporaryDeviceFuture(device, false);
            if (!isFromInitLoad && device.isStoreTemporaryDevice()) {
                this.saveTemporaryDevice(device.createKnownDevice());
            }
        } else {
            ExtendedBluetoothDevice bluetoothDevice = this.mManagedDevices.get(device.getDevice());
            if (bluetoothDevice != null) {
                bluetoothDevice.updateDevice(device);
                this.updateTemporaryDeviceFuture(bluetoothDevice);
                if (bluetoothDevice.isStoreTemporaryDevice()) {
                    this.updateTemporaryDevice(bluetoothDevice.createKnownDevice());
                }
            }
        }

    }

    /**
     * Schedules the expiry only when time remains; a delay of 0 or less schedules nothing, so the
     * device stays until it is removed by another path. When the task fires, a known device only
     * loses its temporary-known state, while any other device is removed completely.
     */
    private void addTemporaryDeviceFuture(ExtendedBluetoothDevice temporaryDevice, boolean isKnownDevice) {
        this.logLine("addTemporaryDeviceFuture()", "device: " + temporaryDevice.getName());
        int delay = this.getTempDeviceRestDelay(temporaryDevice);
        this.logLine("addTemporaryDeviceFuture()", "delay: " + delay);
        if (delay > 0) {
            ScheduledFuture future = this.mTemporaryExecutor.schedule(() -> {
                this.logLine("addTemporaryDeviceFuture()", "end of delay: " + temporaryDevice.getName());
                if (isKnownDevice) {
                    this.removeTemporaryKnownDevice(temporaryDevice);
                } else {
                    this.removeTemporaryDeviceFuture(temporaryDevice, false);
                }

            }, (long)delay, TimeUnit.MILLISECONDS);
            // put replaces any older future for the device without cancelling it, so callers
            // cancel first where a future may already exist.
            synchronized (this.mTemporaryDeviceFutureList) {
                this.mTemporaryDeviceFutureList.put(temporaryDevice.getDevice(), future);
            }
        }

    }

    /**
     * Always cancels and forgets the device's expiry. When isTemporaryKnownDevice is false it also
     * drops the device and its manager, deletes the stored temporary record unless the device is
     * kept after the delay, and broadcasts temporary state 3.
     */
    private void removeTemporaryDeviceFuture(ExtendedBluetoothDevice device, boolean isTemporaryKnownDevice) {
        synchronized (this.mTemporaryDeviceFutureList) {
            ScheduledFuture future = (ScheduledFuture)this.mTemporaryDeviceFutureList.get(device.getDevice());
            if (future != null) {
                future.cancel(false);
                this.logLine("removeTemporaryDeviceFuture()", "device: " + device.getName() + " | justFuture: " + isTemporaryKnownDevice);
                this.mTemporaryDeviceFutureList.remove(device.getDevice());
            }
        }

        if (!isTemporaryKnownDevice) {
            this.logLine("removeTemporaryDeviceFuture() - removeManagedDevice", "device: " + device.getName() + " | justFuture: " + isTemporaryKnownDevice);
            this.mBinder.removeManagedDevice(device.getDevice());
            if (!device.isStoreTemporaryDeviceAfterDelay()) {
                this.deleteTemporaryDevice(device.createKnownDevice());
            }

            this.onTemporaryDeviceStateChanged(device.getDevice(), 3);
        }

    }

    /**
     * Passing true keeps the device managed while the old timer is cancelled, and then a fresh
     * timer starts from the updated timestamp.
     */
    private void updateTemporaryDeviceFuture(ExtendedBluetoothDevice device) {
        this.logLine("updateTemporaryDeviceFuture()", "device: " + device.getName());
        this.removeTemporaryDeviceFuture(device, true);
        this.addTemporaryDeviceFuture(device, false);
    }

    /**
     * Remaining time is last update + delay − now. For example, last update 10000, delay 30000 and
     * now 25000 leaves 15000 ms; if now were 45000, the result would be −5000 and no timer would
     * be scheduled. A missing delay or timestamp gives −1.
     */
    private int getTempDeviceRestDelay(ExtendedBluetoothDevice device) {
        return device.getTemporaryDelay() > 0 && device.getLastTemporaryUpdateTime() > 0L ? (int)(device.getLastTemporaryUpdateTime() + device.getTemporaryDelay() - System.currentTimeMillis()) : -1;
    }

    /**
     * The broadcast device is looked up among managed devices by MAC, so it is null when the
     * device is not managed.
     */
    private void saveTemporaryDevice(KnownDevice knownDevice) {
        int state = KnownDeviceHandler.getInstance().addTemporaryDevice(knownDevice);
        this.onTemporaryDeviceStateChanged(this.mBinder.getBluetoothDevice(knownDevice.getMacAddress()), state);
    }

    private void updateTemporaryDevice(KnownDevice knownDevice) {
        int state = KnownDeviceHandler.getInstance().setTemporaryDevice(knownDevice);
        this.onTemporaryDeviceStateChanged(this.mBinder.getBluetoothDevice(knownDevice.getMacAddress()), state);
    }

    private void deleteTemporaryDevice(KnownDevice knownDevice) {
        KnownDeviceHandler.getInstance().removeTemporaryDevice(knownDevice);
    }

    /**
     * Both synchronized blocks lock the same map, and Java monitors are reentrant, so the nested
     * lock inside removeTemporaryDeviceFuture does not block. The new timer is scheduled in
     * known-device mode, so on expiry only state 3 is broadcast and the device stays managed.
     */
    private void updateTemporaryKnownDevice(ExtendedBluetoothDevice device) {
        this.logLine("updateTemporaryKnownDevice()", "device: " + device.getName());
        synchronized (this.mTemporaryDeviceFutureList) {
            if (this.mTemporaryDeviceFutureList.containsKey(device.getDevice())) {
                this.removeTemporaryDeviceFuture(device, true);
            }
        }

        this.addTemporaryDeviceFuture(device, true);
        this.onTemporaryKnownDeviceStateChanged(device.getDevice(), 2);
    }

    /**
     * Cancels the timer without removing the device, then reports the temporary-known state as
     * ended.
     */
    private void removeTemporaryKnownDevice(ExtendedBluetoothDevice device) {
        this.logLine("removeTemporaryKnownDevice()", "device: " + device.getName());
        this.removeTemporaryDeviceFuture(device, true);
        this.onTemporaryKnownDeviceStateChanged(device.getDevice(), 3);
    }

    /**
     * The session must carry a device type, because its name is logged before the session starts.
     * The connecting type is only logged.
     */
    public int onScanSessionRequest(ScanSession scanSession, int connectingType) {
        this.logLine("onScanSessionRequest()", "session: " + scanSession.getDeviceType().name() + " | " + scanSession.getScanType() + " | connectingType: " + connectingType);
        return this.startScanSession(scanSession);
    }

    public void onScanSessionStop(int sessionId) {
        this.logLine("onScanSessionStop()", "sessionId: " + sessionId);
        this.stopScanSession(sessionId);
    }

    /**
     * The listener-type value in EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE identifies the event under
     * one shared action: 0 engine, 1 firmware prepare finished, 2 update finished, 3 update
     * failed, 4 data event, 5 dialog, 6 RSSI, 8 external log.
     */
    public void onEngineNotification(int engineNotificationType, int engineNotificationInfoType) {
        LocalNotification notification = new LocalNotification(BROADCAST_BLE_DEVICE_BASE_LISTENER, new Bundle());
        notification.getData().putInt(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 0);
        notification.getData().putInt(EXTRA_ENGINE_NOTIFICATION_TYPE, engineNotificationType);
        notification.getData().putInt(EXTRA_ENGINE_NOTIFICATION_INFO_TYPE, engineNotificationInfoType);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    public void onFirmwareUpdatePrepareFinished() {
        LocalNotification notification = new LocalNotification(BROADCAST_BLE_DEVICE_BASE_LISTENER, new Bundle());
        notification.getData().putInt(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 1);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    public void onFirmwareUpdateProcessFinished() {
        LocalNotification notification = new LocalNotification(BROADCAST_BLE_DEVICE_BASE_LISTENER, new Bundle());
        notification.getData().putInt(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 2);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    public void onFirmwareUpdateProcessFailed() {
        LocalNotification notification = new LocalNotification(BROADCAST_BLE_DEVICE_BASE_LISTENER, new Bundle());
        notification.getData().putInt(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 3);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    /**
     * Data events are sent from the data executor, which keeps them in order with RSSI work and
     * off the calling thread.
     */
    public void onNewDataEvent(DataEvent dataEvent) {
        this.mDeviceDataExecutor.execute(() -> {
            LocalNotification notification = new LocalNotification(BROADCAST_BLE_DEVICE_BASE_LISTENER, new Bundle());
            notification.getData().putInt(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 4);
            notification.getData().putParcelable(EXTRA_DATA_EVENT, dataEvent);
            LocalNotificationManager.INSTANCE.sendNotification(notification);
        });
    }

    /**
     * The MAC is added only when it is non-null; receivers must handle a missing key.
     */
    public void onShowDialog(int dialogType, String macAddress) {
        LocalNotification notification = new LocalNotification(BROADCAST_BLE_DEVICE_BASE_LISTENER, new Bundle());
        notification.getData().putInt(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 5);
        notification.getData().putInt(EXTRA_SHOW_DIALOG_TYPE, dialogType);
        if (macAddress != null) {
            notification.getData().putString(EXTRA_KNOWN_DEVICE_MAC_ADDRESS, macAddress);
        }

        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    /**
     * The event type is 1 when the device was still connecting and 0 otherwise.
     */
    public void onDirectDisconnect(BluetoothDevice device, boolean connectingState) {
        LocalNotification notification = new LocalNotification(BROADCAST_DEVICE_CONNECTION_EVENT, new Bundle());
        notification.getData().putParcelable(EXTRA_DEVICE, device);
        notification.getData().putInt(EXTRA_DEVICE_CONNECTION_EVENT_TYPE, connectingState ? 1 : 0);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    /**
     * Queued on the data executor, because the RSSI map and its futures are only handled there.
     */
    public void onNewDeviceRssi(BluetoothDevice device, int rssi) {
        this.mDeviceDataExecutor.execute(() -> {
            this.updateDeviceRssi(device, rssi);
        });
    }

    @Override
    public void onExternalProcessLogEvent(String logString) {
        LocalNotification notification = new LocalNotification(BROADCAST_BLE_DEVICE_BASE_LISTENER, new Bundle());
        notification.getData().putInt(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 8);
        notification.getData().putString(EXTRA_EXTERNAL_PROCESS_LOG, logString);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    /**
     * Runs once on the data executor after onCreate. It builds a model for each stored known
     * device that KnownDeviceHandler returns for filter type 0.
     */
    private void initRssiHandler() {
        List<KnownDevice> knownDeviceList = this.mBinder.getKnownDevices(0);
        Iterator<KnownDevice> iterator = knownDeviceList.iterator();

        while(iterator.hasNext()) {
            KnownDevice knownDevice = iterator.next();
            this.addDeviceRssiModel(knownDevice);
        }

    }

    /**
     * Each RSSI update is queued separately, so the data executor applies them in list order.
     */
    private void processScanKnownDeviceListRssi() {
        Iterator<ExtendedBluetoothDevice> iterator = ScanResultProcessor.getInstance().getKnownDeviceRssiList().iterator();

        while (iterator.hasNext()) {
            ExtendedBluetoothDevice knownDeviceRssi = iterator.next();
            this.mDeviceDataExecutor.execute(() -> {
                this.updateDeviceRssi(knownDeviceRssi.getDevice(), knownDeviceRssi.getRssi());
            });
        }

    }

    /**
     * The device is read from the map on this thread and captured by the queued task, so later
     * changes to the map do not affect it.
     */
    private void processLastScanDeviceDeviceListRssi() {
        Iterator<String> iterator = ScanResultProcessor.getInstance().getLastScanDeviceList().keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            ExtendedBluetoothDevice device = ScanResultProcessor.getInstance().getLastScanDeviceList().get(key);
            this.mDeviceDataExecutor.execute(() -> {
                this.updateDeviceRssi(device.getDevice(), device.getRssi());
            });
        }

    }

    /**
     * The queued tasks cancel each last-scan device's RSSI expiry future, which stops those
     * devices from being reported stale after the scan ends.
     */
    private void removeLastScanDeviceDeviceListRssi() {
        Iterator<String> iterator = ScanResultProcessor.getInstance().getLastScanDeviceList().keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            ExtendedBluetoothDevice device = ScanResultProcessor.getInstance().getLastScanDeviceList().get(key);
            this.mDeviceRssiMap.remove(device);
            this.mDeviceDataExecutor.execute(() -> this.removeDeviceRssi(device.getMacAddress(), false));
        }

    }

    /**
     * Adds a model only for a non-null device whose MAC is not already tracked and whose type has
     * a positive RSSI update delay. The stored RSSI and its update time seed the model, so a
     * still-valid value gets a timer for its remaining life.
     */
    private void addDeviceRssiModel(KnownDevice knownDevice) {
        if (knownDevice != null && !this.mDeviceRssiMap.containsKey(knownDevice.getMacAddress()) && BleHelper.getInstance().getDeviceRssiUpdateDelay(knownDevice.getDeviceType()) > 0) {
            String macAddress = knownDevice.getMacAddress();
            DeviceRssiModel deviceRssiModel = new DeviceRssiModel(knownDevice.getRssiUpdateTime(), knownDevice.getRssi(), knownDevice.getDeviceType());
            this.mDeviceRssiMap.put(macAddress, deviceRssiModel);
            this.addDeviceRssiFuture(macAddress, deviceRssiModel);
        }
    }

    /**
     * Drops the model and cancels its timer, so the device gets no further stale or live RSSI
     * broadcasts.
     */
    private void removeDeviceRssiModel(KnownDevice knownDevice) {
        if (this.mDeviceRssiMap.containsKey(knownDevice.getMacAddress())) {
            this.mDeviceRssiMap.remove(knownDevice.getMacAddress());
            this.removeDeviceRssi(knownDevice.getMacAddress(), false);
        }
    }

    /**
     * A timer is set only while the model holds a valid RSSI with validity time left. When it
     * fires, it forgets its own future and broadcasts DEVICE_NO_RSSI with state 1. The model stays
     * in the map, so the next update starts a new timer.
     */
    private void addDeviceRssiFuture(final String macAddress, final DeviceRssiModel deviceRssiModel) {
        if (deviceRssiModel.isValidRssi() && deviceRssiModel.getRemainedValidityTime() > 0L) {
            this.logLine("DeviceRssi", "addDeviceRssiFuture(): RemainedValidityTime - " + deviceRssiModel.getRemainedValidityTime());
            ScheduledFuture futureRssi = this.mDeviceDataExecutor.schedule(() -> {
                this.logLine("DeviceRssi", "addDeviceRssiFuture() - schedule ended");
                this.removeDeviceRssi(macAddress, false);
                this.onDeviceRssi(this.mBinder.getBluetoothDevice(macAddress), BleHelper.DEVICE_NO_RSSI, 1);
            }, deviceRssiModel.getRemainedValidityTime(), TimeUnit.MILLISECONDS);
            this.mDeviceRssiFutureList.put(macAddress, futureRssi);
        }
    }

    /**
     * Only cancels and forgets the expiry future; the model in mDeviceRssiMap is not touched.
     */
    private void removeDeviceRssi(String macAddress, boolean isUpdate) {
        ScheduledFuture rssiFuture = (ScheduledFuture)this.mDeviceRssiFutureList.get(macAddress);
        if (rssiFuture != null) {
            rssiFuture.cancel(false);
            this.mDeviceRssiFutureList.remove(macAddress);
        }
    }

    /**
     * Ignores devices without a model. Otherwise it stores the value, restarts the expiry from the
     * refreshed model, writes the value to the known record, and broadcasts it with state 0.
     */
    private void updateDeviceRssi(BluetoothDevice device, int rssi) {
        if (this.mDeviceRssiMap.containsKey(device.getAddress())) {
            DeviceRssiModel deviceRssiModel = this.mDeviceRssiMap.get(device.getAddress());
            if (deviceRssiModel != null) {
                deviceRssiModel.setRssi(rssi);
                this.removeDeviceRssi(device.getAddress(), true);
                this.addDeviceRssiFuture(device.getAddress(), deviceRssiModel);
            }

            this.updateKnownDevice(device, rssi);
            this.onDeviceRssi(device, rssi, 0);
        }
    }

    /**
     * SRAM devices are not written back. The stored name replaces the live name before saving; a
     * device without a known record is not written back.
     */
    private void updateKnownDevice(BluetoothDevice device, int rssi) {
        ExtendedBluetoothDevice extendedBluetoothDevice = this.mBinder.getDevice(device);
        if (extendedBluetoothDevice != null && extendedBluetoothDevice.getDeviceType().getTypeEnum() != DeviceTypeEnum.SRAM) {
            // The live managed object keeps the new RSSI even when the early return below skips
            // saving.
            extendedBluetoothDevice.setRssi(rssi);
            KnownDevice knownDevice = KnownDeviceHandler.getInstance().getKnownDevice(device.getAddress());
            if (knownDevice == null) {
                return;
            }
            extendedBluetoothDevice.setName(knownDevice.getName());
            KnownDevice newKnownDevice = extendedBluetoothDevice.createKnownDevice();
            KnownDeviceHandler.getInstance().setKnownDevice(newKnownDevice);
        }
    }

    /**
     * State 0 is a fresh reading; state 1 is the expiry broadcast, sent with DEVICE_NO_RSSI.
     */
    private void onDeviceRssi(BluetoothDevice device, int rssi, int state) {
        LocalNotification notification = new LocalNotification(BROADCAST_BLE_DEVICE_BASE_LISTENER, new Bundle());
        notification.getData().putParcelable(EXTRA_DEVICE, device);
        notification.getData().putInt(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 6);
        notification.getData().putInt(EXTRA_DEVICE_RSSI, rssi);
        notification.getData().putInt(EXTRA_DEVICE_RSSI_STATE, state);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    private void onDfuEvent(DfuEvent dfuEvent) {
        LocalNotification notification = new LocalNotification(BROADCAST_DFU_EVENT, new Bundle());
        notification.getData().putParcelable(EXTRA_DFU_EVENT, dfuEvent);
        LocalNotificationManager.INSTANCE.sendNotification(notification);
    }

    /**
     * Every line gets the prefix "BleService - method - ", so log filters can match on it.
     */
    private void logLine(String method, String line) {
        BLELogger.BLEEvents.logBLE("BleService - " + method + " - " + line);
    }

    /**
     * Fires on the handler's thread after the app has been in the background for the delay. It
     * marks the sensors as stopped and disconnects every sensor known device of SRAM type that has
     * a MAC.
     */
    private final Runnable mSRAMSensorTimer = () -> {
        this.mSRAMSensorsStopped = true;
        for (KnownDevice kd : BleManager.getInstance().getSensorKnownDevices()) {
            if (kd.getMacAddress() != null) {
                if (kd.getDeviceType().getTypeEnum() == DeviceTypeEnum.SRAM) {
                    BleManager.getInstance().disconnectDevice(kd.getMacAddress());
                }
            }
        }
    };

    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Runs only when SRAM sensors are supported, the feature setting is exactly "true", and
        // the adapter is on; otherwise lifecycle events are ignored.
        if (BTSettingsBase.getInstance().isSupportedSRAMSensors() && GTMapViewer.getInstance().getSetting("SRAMSensorFeatureActive").equals("true")) {
            if (isBleEnabled()) {
                if (event == Lifecycle.Event.ON_START) {
                    // Returning to the foreground cancels a pending timer, so a short trip to the
                    // background disconnects nothing.
                    mSRAMSensorHandler.removeCallbacks(mSRAMSensorTimer);
                    if (mSRAMSensorsStopped) {
                        mSRAMSensorsStopped = false;
                        for (KnownDevice kd :BleHelper.getInstance().getSRAMSensorKnownDevice()) {
                            // Only MACs containing a colon are reconnected, and devices already
                            // connected are skipped.
                            if ((kd.getMacAddress().contains(":"))) {
                                if (!BleManager.getInstance().isDeviceConnected(kd.getMacAddress())) {
                                    BleManager.getInstance().connectToKnownDevice(kd);
                                }
                            }
                        }
                    }
                } else if (event == Lifecycle.Event.ON_STOP) {
                    // 60 * 1000 = 60000 ms before the sensors are disconnected.
                    mSRAMSensorHandler.postDelayed(mSRAMSensorTimer, 60 * 1000); //1min
                }
            }
        }
    }

    private boolean isBleEnabled() {
        // Emulators are treated as always enabled, so the SRAM logic can be run there.
        if (GTUtils.isEmulator()) {
            return true;
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) ApplicationBase.getAppInstance().getApplicationContext().getSystemService(BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            //Check adapter is enabled or not
            return bluetoothAdapter.isEnabled();
        }
    }

    /**
     * getName may throw SecurityException when Bluetooth permission is missing. The name then
     * becomes a marker text that includes origin, so the log shows which caller hit it.
     */
    private String getBleDeviceName(BluetoothDevice device, String origin) {
        String name="";
        try {
            name = device.getName();
        } catch (SecurityException e) {
            e.printStackTrace();
            name = "---security exception from: com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService."+origin+"---";
        }
        return name;
    }

    /**
     * The API that bound clients call. Its synchronized methods lock this single binder instance,
     * so connect, disconnect and the lookups cannot run at the same time.
     */
    public class LocalBinder extends Binder {
        /**
         * When positive, connect passes it to each newly created manager; reset sets it back to 0,
         * which disables that.
         */
        private long mTestAutoConnectStartTime;

        public LocalBinder() {
        }

        public void setTestAutoConnectionStartTime() {
            this.mTestAutoConnectStartTime = System.currentTimeMillis();
        }

        public void resetTestAutoConnectionStartTime() {
            this.mTestAutoConnectStartTime = 0L;
        }

        /**
         * The methods from here to getDeviceIsTryToConnect forward to the BleConnectionManager
         * singleton with no service state involved.
         */
        public void initBleConnectionManager() {
            BleConnectionManager.getInstance().initServiceConnection();
        }

        public int getModifiedConnectionState(String macAddress) {
            return BleConnectionManager.getInstance().getModifiedConnectionState(macAddress);
        }

        public boolean getDeviceIsTryToConnect(String macAddress) {
            return BleConnectionManager.getInstance().getDeviceIsTryToConnect(macAddress);
        }

        public void onModifiedConnectionStateChanged(String macAddress, int state) {
            BleService.this.onDeviceModifiedConnectionStateChanged(macAddress, state);
        }

        /**
         * Returns null instead of failing when the service is already torn down or the device is
         * null.
         */
        public final ExtendedBluetoothDevice getDevice(BluetoothDevice device) {
            return BleService.this.mManagedDevices != null && device != null ? BleService.this.mManagedDevices.get(device) : null;
        }

        /**
         * A linear search comparing each key's address to the string exactly, so the MAC's letter
         * case must match the system's form.
         */
        public final ExtendedBluetoothDevice getDevice(String macAddress) {
            ExtendedBluetoothDevice result;
            synchronized(this) {
                Iterator iterator = BleService.this.mManagedDevices.keySet().iterator();

                BluetoothDevice key;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    key = (BluetoothDevice)iterator.next();
                } while(!key.getAddress().equals(macAddress));

                result = BleService.this.mManagedDevices.get(key);
            }

            return result;
        }

        /**
         * Compares names read through getBleDeviceName, so a key whose name is missing or blocked
         * by permission will not match a real name.
         */
        public final ExtendedBluetoothDevice getDeviceByName(String deviceName) {
            ExtendedBluetoothDevice result;
            synchronized(this) {
                Iterator iterator = BleService.this.mManagedDevices.keySet().iterator();

                BluetoothDevice key;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    key = (BluetoothDevice)iterator.next();
                } while(!BleService.this.getBleDeviceName(key,"ExtendedBluetoothDevice").equals(deviceName));

                result = BleService.this.mManagedDevices.get(key);
            }

            return result;
        }

        /**
         * A read-only live view: later changes to the map show through it, and iterating a
         * ConcurrentHashMap view never throws ConcurrentModificationException.
         */
        public final Collection<ExtendedBluetoothDevice> getManagedDevices() {
            return Collections.unmodifiableCollection(BleService.this.mManagedDevices.values());
        }

        /**
         * Connect, reconnect stop, scan-list clearing and disconnect requests are handed to
         * BleConnectionManager, which later calls back into connect and disconnect here.
         */
        public void connectDevices(List<KnownDevice> deviceList, int connectType) {
            BleConnectionManager.getInstance().prepareDevicesToConnect(deviceList, connectType);
        }

        public void stopReconnectToDevice(KnownDevice knownDevice) {
            BleConnectionManager.getInstance().deleteDeviceFromPreparedDeviceList(knownDevice);
        }

        /**
         * Passes the last issued session id, which need not belong to a session that is still
         * active.
         */
        public void clearDeviceScanList() {
            BleConnectionManager.getInstance().clearDeviceScanList(BleService.this.mLastSessionId);
        }

        public void disconnectKnownDevices(List<KnownDevice> deviceList, boolean forceDisconnect) {
            BleConnectionManager.getInstance().processDisconnectKnownDevices(deviceList, forceDisconnect);
        }

        public void disconnectBluetoothDevices(List<BluetoothDevice> deviceList, boolean forceDisconnect) {
            BleConnectionManager.getInstance().processDisconnectDevices(deviceList, forceDisconnect);
        }

        public void debugDisconnectBluetoothDevice(BluetoothDevice device) {
            BleConnectionManager.getInstance().debugDisconnectBluetoothDevices(device);
        }

        public final Collection<BleDeviceBase> getManagedManagers() {
            return Collections.unmodifiableCollection(BleService.this.mBleManagers.values());
        }

        public final BleDeviceBase getManagedManager(BluetoothDevice device) {
            return BleService.this.mBleManagers.get(device);
        }

        /**
         * Proceeds when the device has no manager yet, or is of SRAM type even if it has one. An
         * already managed device is being promoted, so its temporary timer is cancelled and
         * temporary state 3 is broadcast. A manager is created only when missing; if that fails,
         * it returns with the device already added to the managed map.
         */
        public synchronized void connect(ExtendedBluetoothDevice extendedBluetoothDevice, ConnectionDevice connectionDevice) {
            BleService.this.logLine("connect", String.format("device: %s | %s", extendedBluetoothDevice.getName() + "", extendedBluetoothDevice.getMacAddress()));
            if (!BleService.this.mBleManagers.containsKey(extendedBluetoothDevice.getDevice()) || extendedBluetoothDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.SRAM) {
                if (!BleService.this.mManagedDevices.containsKey(extendedBluetoothDevice.getDevice())) {
                    BleService.this.mManagedDevices.put(extendedBluetoothDevice.getDevice(), extendedBluetoothDevice);
                } else {
                    ExtendedBluetoothDevice device = BleService.this.mManagedDevices.get(extendedBluetoothDevice.getDevice());
                    if (device != null) {
                        BleService.this.mTemporaryExecutor.execute(() -> {
                            BleService.this.removeTemporaryDeviceFuture(device, true);
                            BleService.this.onTemporaryDeviceStateChanged(extendedBluetoothDevice.getDevice(), 3);
                        });
                    }
                }

                BleDeviceBase deviceBaseManager = BleService.this.mBleManagers.get(extendedBluetoothDevice.getDevice());
                if (deviceBaseManager == null) {
                    deviceBaseManager = BleConnectionManager.getInstance().getBleDeviceManager(extendedBluetoothDevice, extendedBluetoothDevice.getDeviceType());
                    if (deviceBaseManager == null) {
                        return;
                    }

                    if (this.mTestAutoConnectStartTime > 0L) {
                        deviceBaseManager.setAutoConnectionStartTime(this.mTestAutoConnectStartTime);
                    }

                    // The manager is stored before the observers are attached, so callbacks for it
                    // can find it in the map.
                    BleService.this.mBleManagers.put(extendedBluetoothDevice.getDevice(), deviceBaseManager);
                    deviceBaseManager.setConnectionObserver(BleService.this);
                    deviceBaseManager.setBondingObserver(BleService.this);
                }

                DataPathHelper.getInstance().isDebugFolderExist();
                // Advertising devices report through the advertise listener as well as the base
                // listener.
                if (BleHelper.getInstance().isDeviceAdvertiser(deviceBaseManager.getDeviceConnectingType())) {
                    deviceBaseManager.addAdvertiseDeviceListener(BleService.this);
                }

                deviceBaseManager.addBleDeviceBaseListener(BleService.this);
                deviceBaseManager.connectDevice(extendedBluetoothDevice.getDevice(), connectionDevice.getConnectionItem(), connectionDevice.isEnableDirectReconnection());
            }
        }

        /**
         * A connectable manager is told to disconnect only when it is not already disconnected,
         * while a non-connectable one always is. Without a manager, only a known BafangSDK e-bike
         * gets a disconnected broadcast. In every case the device is then removed from both maps.
         */
        public synchronized void disconnect(BluetoothDevice device) {
            BleDeviceBase ble = BleService.this.mBleManagers.get(device);
            if (ble != null) {
                if (ble.isConnectableDevice()) {
                    if (ble.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
                        ble.disconnectDevice(device);
                    }
                } else {
                    ble.disconnectDevice(device);
                }

                ble.removeBleDeviceBaseListener();
                ble.removeBleDeviceDataListener();
            } else {
                KnownDevice eb = BleManager.getInstance().getKnownEbikeByMac(device.getAddress());
                if (eb != null && eb.getDeviceType().getTypeEnum() == DeviceTypeEnum.BafangSDK) {
                    if (BleConnectionManager.getInstance().getDeviceIsTryToConnect(eb.getMacAddress())) {
                        BleConnectionManager.getInstance().clearDeviceScanList(BleService.this.mLastSessionId);
                    }
                    BleService.this.onDeviceConnectionStateChanged(device.getAddress(), BluetoothProfile.STATE_DISCONNECTED, device);
                }
            }

            this.removeManagedDevice(device);
        }

        /**
         * Needs an existing manager; without one nothing happens.
         */
        public synchronized void debugDisconnect(BluetoothDevice device) {
            BleDeviceBase ble = BleService.this.mBleManagers.get(device);
            if (ble != null) {
                ble.debugDisconnectDevice();
            }
        }

        /**
         * Managed tire-pressure devices are deactivated and turned into temporary devices. Stored
         * known ones are converted only when none are managed. Either way the engine tire data is
         * reset for both flag values. Removing entries while looping is allowed, since
         * ConcurrentHashMap iterators never throw on concurrent change.
         */
        public synchronized void disableActiveTirePressureSensors() {
            boolean rsp = false;
            Iterator iterator = BleService.this.mManagedDevices.keySet().iterator();

            BluetoothDevice key;
            while(iterator.hasNext()) {
                key = (BluetoothDevice)iterator.next();
                ExtendedBluetoothDevice device = BleService.this.mManagedDevices.get(key);
                if (BleHelper.getInstance().isTirePressureDevice(device.getDeviceType())) {
                    rsp = true;
                    ((TirePressureBluetoothDevice)device).getTirePressureSettings().setActive(false);
                    this.switchManagedDeviceToTemporary(device.getDevice());
                }
            }

            if (!rsp) {
                iterator = this.getKnownDevices(0).iterator();

                while(iterator.hasNext()) {
                    KnownDevice knownDevice = (KnownDevice)iterator.next();
                    if (BleHelper.getInstance().isTirePressureDevice(knownDevice.getDeviceType())) {
                        KnownTirePressureDevice tpd = (KnownTirePressureDevice)knownDevice;
                        tpd.getTirePressureSettings().setActive(false);
                        BleService.this.saveTemporaryDevice(knownDevice);
                        this.removeKnownDevice(knownDevice, false);
                    }
                }
            }

            BleHelper.getInstance().setTirePressureEngineData(true, "");
            BleHelper.getInstance().setTirePressureEngineData(false, "");
        }

        /**
         * The order matters. The known-device timer is cancelled first, then BleConnectionManager
         * is told, the known record is removed without forcing a disconnect, and the device is
         * re-entered as a manual reconnection with a new expiry. Only then is it disconnected,
         * under the same rules as disconnect.
         */
        public synchronized void switchManagedDeviceToTemporary(BluetoothDevice device) {
            if (BleService.this.mManagedDevices.containsKey(device)) {
                ExtendedBluetoothDevice eb = BleService.this.mManagedDevices.get(device);
                if (eb != null) {
                    BleService.this.removeTemporaryKnownDevice(eb);
                    BleConnectionManager.getInstance().postDeviceSetToTemporary(eb);
                    this.removeKnownDevice(eb.createKnownDevice(), false);
                    BleService.this.processTemporaryDevice(eb, true, false);
                }
            }

            BleDeviceBase ble = BleService.this.mBleManagers.get(device);
            if (ble != null) {
                if (ble.isConnectableDevice()) {
                    if (ble.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
                        ble.disconnectDevice(device);
                    }
                } else {
                    ble.disconnectDevice(device);
                }
            }

        }

        /**
         * True only when a manager exists and reports itself connected.
         */
        public final boolean isConnected(BluetoothDevice device) {
            BleDeviceBase deviceBase = BleService.this.mBleManagers.get(device);
            return deviceBase != null && deviceBase.isConnected();
        }

        /**
         * Only devices present in both maps count; the result is true as soon as one manager of
         * the given type is connected.
         */
        public final synchronized boolean isConnected(DeviceTypeEnum deviceTypeEnum) {
            Iterator iterator = BleService.this.mManagedDevices.keySet().iterator();

            BleDeviceBase deviceBase;
            do {
                BluetoothDevice device;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    device = (BluetoothDevice)iterator.next();
                    deviceBase = BleService.this.mBleManagers.get(device);
                } while(deviceBase == null);
            } while(deviceBase.getDeviceType() == null || !deviceBase.getDeviceType().getTypeEnum().equals(deviceTypeEnum) || !deviceBase.isConnected());

            return true;
        }

        public final synchronized boolean isConnected(String macAddress) {
            Iterator iterator = BleService.this.mManagedDevices.keySet().iterator();

            BleDeviceBase deviceBase;
            do {
                BluetoothDevice device;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    device = (BluetoothDevice)iterator.next();
                    deviceBase = BleService.this.mBleManagers.get(device);
                } while(deviceBase == null);
            } while(deviceBase.getBluetoothDevice() == null || !deviceBase.getBluetoothDevice().getAddress().equals(macAddress) || !deviceBase.isConnected());

            return true;
         }

        /**
         * The manager's device must be non-null here; unlike the MAC overload of isConnected, this
         * loop does not check for null.
         */
        public final synchronized boolean isConnecting(String macAddress) {
            Iterator iterator = BleService.this.mManagedDevices.keySet().iterator();

            BleDeviceBase deviceBase;
            do {
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    BluetoothDevice device = (BluetoothDevice)iterator.next();
                    deviceBase = BleService.this.mBleManagers.get(device);
                } while(deviceBase == null);
            } while(!deviceBase.getBluetoothDevice().getAddress().equals(macAddress) || deviceBase.getConnectionState() != BluetoothProfile.STATE_CONNECTING);

            return true;
        }

        public final boolean isReady(BluetoothDevice device) {
            BleDeviceBase deviceBase = BleService.this.mBleManagers.get(device);
            return deviceBase != null && deviceBase.isReady();
        }

        public final int getConnectionState(BluetoothDevice device) {
            BleDeviceBase deviceBase = BleService.this.mBleManagers.get(device);
            // 0 is BluetoothProfile.STATE_DISCONNECTED, returned when the device has no manager.
            return deviceBase != null ? deviceBase.getConnectionState() : 0;
        }

        /**
         * Searches the manager map, not the managed map. For external-SDK types the SDK's own
         * connected flag is turned into STATE_CONNECTED or STATE_DISCONNECTED.
         */
        public final int getConnectionState(String macAddress) {
            Iterator iterator = BleService.this.mBleManagers.keySet().iterator();

            BleDeviceBase deviceBase;
            BluetoothDevice device;
            do {
                if (!iterator.hasNext()) {
                    return 0;
                }

                device = (BluetoothDevice)iterator.next();

                deviceBase = BleService.this.mBleManagers.get(device);
            } while(deviceBase == null || !device.getAddress().equals(macAddress));

            if (BleManager.getInstance().isExternalSDK(deviceBase.getDeviceType().getTypeEnum())) {
                return BleManager.getInstance().isExternalSDKConnected(deviceBase.getDeviceType().getTypeEnum()) ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
            } else {
                return deviceBase.getConnectionState();
            }
        }

        public final void setActivityIsChangingConfiguration(boolean activityIsChangingConfiguration) {
            BleService.this.mActivityIsChangingConfiguration = activityIsChangingConfiguration;
        }

        /**
         * Returns the new session id at once; pass it to stopScan to end the session before its
         * duration runs out.
         */
        public int startScan(ScanSession scanSession) {
            return BleService.this.startScanSession(scanSession);
        }

        public void stopScan(int sessionId) {
            BleService.this.stopScanSession(sessionId);
        }

        /**
         * Blocks the caller until the data executor answers, so the result reflects every RSSI
         * update queued before it; if interrupted or failing, it returns false. It must not be
         * called from the data executor itself, because that single thread would then wait on its
         * own queue.
         */
        public boolean isDeviceRssiValid(String macAddress) {
            Future future = BleService.this.mDeviceDataExecutor.submit(new IsDeviceRssiValidCallable(macAddress, BleService.this.mDeviceRssiMap));

            boolean rssiValid = false;
            try {
                rssiValid = (Boolean)future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            return rssiValid;
        }

        /**
         * Both tasks run in order on the single data thread, so a missing model is created before
         * the read. A MAC that is not managed gives a null known device, which addDeviceRssiModel
         * ignores; the result then defaults to DEVICE_NO_RSSI.
         */
        public int getDeviceRssi(String macAddress) {
            ExtendedBluetoothDevice device = this.getDevice(macAddress);
            KnownDevice knownDevice = device != null ? device.createKnownDevice() : null;
            BleService.this.mDeviceDataExecutor.execute(() -> BleService.this.addDeviceRssiModel(knownDevice));
            Future future = BleService.this.mDeviceDataExecutor.submit(new GetDeviceRssiCallable(macAddress, BleService.this.mDeviceRssiMap));
            int rssi = BleHelper.DEVICE_NO_RSSI;

            try {
                rssi = (Integer)future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            return rssi;
        }

        public void runDeviceCommand(DeviceCommand command) {
            BleConnectionManager.getInstance().handleDeviceCommand(command);
        }

        public List<KnownDevice> getKnownDevices(int deviceFilterType) {
            return KnownDeviceHandler.getInstance().getKnownDevices(deviceFilterType);
        }

        /**
         * Broadcasts the state KnownDeviceHandler returns, then starts RSSI tracking for the
         * device.
         */
        public void addKnownDevice(KnownDevice device) {
            int state = KnownDeviceHandler.getInstance().addKnownDevice(device);
            BleService.this.onKnownDeviceStateChanged(this.getBluetoothDevice(device.getMacAddress()), state, device.getMacAddress());
            BleService.this.mDeviceDataExecutor.execute(() -> BleService.this.addDeviceRssiModel(device));
        }

        /**
         * Updates the stored record and broadcasts, but does not touch RSSI tracking.
         */
        public void setKnownDevice(KnownDevice device) {
            int state = KnownDeviceHandler.getInstance().setKnownDevice(device);
            BleService.this.onKnownDeviceStateChanged(this.getBluetoothDevice(device.getMacAddress()), state, device.getMacAddress());
        }

        /**
         * With forceDisconnectDevice the device is disconnected through BleConnectionManager
         * first. The state is broadcast only while the device is managed, and its RSSI model is
         * dropped on the data executor.
         */
        public void removeKnownDevice(KnownDevice device, boolean forceDisconnectDevice) {
            if (forceDisconnectDevice) {
                this.disconnectKnownDevices(new ArrayList<KnownDevice>() {
                    {
                        this.add(device);
                    }
                }, true);
            }

            int state = KnownDeviceHandler.getInstance().removeKnownDevice(device);
            if (this.getBluetoothDevice(device.getMacAddress()) != null) {
                BleService.this.onKnownDeviceStateChanged(this.getBluetoothDevice(device.getMacAddress()), state, device.getMacAddress());
            }

            BleService.this.mDeviceDataExecutor.execute(() -> BleService.this.removeDeviceRssiModel(device));
        }

        /**
         * Disconnects every stored known device, clears storage, and broadcasts state 4 with no
         * device.
         */
        public void removeAllKnownDevice() {
            this.disconnectKnownDevices(KnownDeviceHandler.getInstance().getKnownDevices(0), true);
            KnownDeviceHandler.getInstance().removeKnownDevices();
            BleService.this.onKnownDeviceStateChanged((BluetoothDevice)null, 4, (String)null);
        }

        public List<KnownDevice> getActiveTemporaryDevices() {
            return KnownDeviceHandler.getInstance().getActiveTemporaryDevices();
        }

        /**
         * Clears only stored temporary records; devices already managed stay until their timers
         * fire.
         */
        public void removeAllTemporaryDevice() {
            KnownDeviceHandler.getInstance().removeTemporaryDevices();
            BleService.this.onTemporaryDeviceStateChanged((BluetoothDevice)null, 4);
        }

        /**
         * Recreates stored temporary devices as init loads, so they are tracked and timed but not
         * saved again. getRemoteDevice throws IllegalArgumentException for a malformed MAC.
         */
        public void loadTemporaryDevices() {
            BluetoothAdapter btAd = BluetoothAdapter.getDefaultAdapter();
            Iterator iterator = KnownDeviceHandler.getInstance().getActiveTemporaryDevices().iterator();

            while(iterator.hasNext()) {
                KnownDevice kd = (KnownDevice)iterator.next();
                BluetoothDevice device = btAd.getRemoteDevice(kd.getMacAddress());
                if (device != null) {
                    BleService.this.processTemporaryDevice(kd.createExtendedBluetoothDevice(device), false, true);
                }
            }

        }

        /**
         * Collects the devices first, because removeTemporaryDeviceFuture with false removes
         * entries from the map being scanned.
         */
        public synchronized void unloadTemporaryDevices() {
            List<ExtendedBluetoothDevice> devices = new ArrayList();
            Iterator iterator = BleService.this.mManagedDevices.values().iterator();

            while(iterator.hasNext()) {
                ExtendedBluetoothDevice device = (ExtendedBluetoothDevice)iterator.next();
                if (!device.isSaved() && device.isTemporaryManagedDevice()) {
                    devices.add(device);
                }
            }

            iterator = devices.iterator();

            while(iterator.hasNext()) {
                ExtendedBluetoothDevice device = (ExtendedBluetoothDevice)iterator.next();
                BleService.this.removeTemporaryDeviceFuture(device, false);
            }

        }

        public void updateTemporaryKnownDevice(ExtendedBluetoothDevice device) {
            BleService.this.updateTemporaryKnownDevice(device);
        }

        /**
         * Attaches the managed BluetoothDevice for the MAC, which is null when the device is not
         * managed.
         */
        public void sendDfuEvent(DfuEvent dfuEvent, String macAddress) {
            DfuEvent event = dfuEvent.withDevice(this.getBluetoothDevice(macAddress));
            BleService.this.onDfuEvent(event);
        }

        public void onStatCapDataChanged(BluetoothDevice device, float pressure, int temp, int battery, long updateTime) {
            BleService.this.onStatCapData(device, pressure, temp, battery, updateTime);
        }

        public void onCalibrationStepChanged(BluetoothDevice device, boolean calibrationStep) {
            BleService.this.onRunningSACCalibrationStepChanged(device, calibrationStep);
        }

        /**
         * Removes and closes only the manager; the managed entry stays.
         */
        public synchronized void removeDevice(BluetoothDevice device) {
            BleDeviceBase ble = BleService.this.mBleManagers.remove(device);
            if (ble != null) {
                ble.closeDevice();
            }

        }

        /**
         * Temporary managed devices survive a disconnect and leave only through their expiry. The
         * service stops itself once no client is bound and nothing is managed.
         */
        private synchronized void onDeviceDisconnected(BluetoothDevice device) {
            ExtendedBluetoothDevice eDevice = BleService.this.mManagedDevices.get(device);
            if (eDevice == null || !eDevice.isTemporaryManagedDevice()) {
                this.removeManagedDevice(device);
            }

            if (!BleService.this.mBound && BleService.this.mManagedDevices.isEmpty()) {
                BleService.this.stopSelf();
            }

        }

        private synchronized void onDeviceNotSupported(BluetoothDevice device) {
            this.removeManagedDevice(device);
            this.removeDevice(device);
            BleService.this.logLine("onDeviceNotSupported()", "remove device from lists");
        }

        /**
         * Returns the key object from the managed map, so it is identical to the key used by both
         * maps; null when the MAC is not managed.
         */
        public BluetoothDevice getBluetoothDevice(String macAddress) {
            synchronized(this) {
                Iterator iterator = BleService.this.mManagedDevices.keySet().iterator();

                BluetoothDevice key;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    key = (BluetoothDevice)iterator.next();
                } while(!key.getAddress().equals(macAddress));

                return key;
            }
        }

        /**
         * The manager is told about the disconnect before it is closed. The method is not
         * synchronized itself; most callers hold the binder's lock.
         */
        private void removeManagedDevice(BluetoothDevice device) {
            BleService.this.mManagedDevices.remove(device);
            BleDeviceBase ble = BleService.this.mBleManagers.remove(device);
            if (ble != null) {
                ble.deviceDisconnected(false);
                ble.closeDevice();
            }

        }

        public void setLEVConnectionState(BluetoothDevice device, int state, DeviceType deviceType) {
            LEVManager.getInstance().setLEVConnectionState(device, state, deviceType);
        }

        public void restartBluetoothAdapter() {
            BleService.this.sendRestartAdapterEvent();
        }

        /**
         * Asks listeners to show dialog type 1, with no MAC attached.
         */
        public void sendConnectionPrioritySetErrorEvent() {
            BleService.this.onShowDialog(1, null);
        }

        public void stopService() {
            BleService.this.stopSelf();
        }

        /**
         * Null log lines are dropped before they are broadcast.
         */
        public void sendExternalLogBroadcast(String logString) {
            if (logString == null) return;
            BleService.this.onExternalProcessLogEvent(logString);
        }
    }
}
