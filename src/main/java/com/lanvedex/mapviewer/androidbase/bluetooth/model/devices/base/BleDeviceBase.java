/*
 * Wraps one Bluetooth LE device on top of the Nordic BLE manager. Depending on a per-type
 * connecting type, it either opens a GATT connection, drives repeated scan sessions for a device
 * that is only advertising, or hands the device to LEVManager. Library callbacks pass through
 * private relays into empty protected hooks that subclasses override, and results go out to a data
 * listener and a base listener. Three UUID-keyed maps hold the characteristics used for
 * read/write, notifications and indications, and disconnect clears or resets them. Two
 * single-thread executors carry RSSI polling, advertiser scan scheduling and data processing until
 * closeDevice shuts them down. For a GATT device, disconnecting first unsubscribes every
 * notification and only then drops the link, with a 3000 ms timeout as a fallback.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.AdvertiseDeviceListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceBaseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleConnectionManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ConnectionItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanDeviceFilter;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;
import com.lanvedex.mapviewer.androidbase.bluetooth.utils.UtilsKtKt;
import com.lanvedex.mapviewer.androidbase.handler.ComputerUpdateHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.ConnectRequest;
import no.nordicsemi.android.ble.callback.ConnectionParametersUpdatedCallback;
import no.nordicsemi.android.ble.data.Data;

/**
 * Subclasses must implement the five abstract hooks declared further down. Those hooks are
 * package-private, so a subclass has to live in this package. Every other hook is an empty
 * protected method that a subclass may override.
 */
public abstract class BleDeviceBase extends LoggableBleDevice implements ScanSessionListener {

    /**
     * Milliseconds that disconnectDevice(BluetoothDevice) waits for notifications to be disabled
     * before mDisconnectTimeoutRunnable forces the disconnect.
     */
    private static final long DISCONNECT_TIMEOUT_DELAY = 3000;

    /**
     * Only characteristics stored here can be read or written, and a UUID that is missing makes
     * the call a silent no-op. The map is replaced in init and cleared in onDeviceDisconnected.
     */
    private HashMap<UUID, BluetoothGattCharacteristic> mCharacteristicHashMap = new HashMap<>();
    private DeviceType mDeviceType;
    /**
     * Set false whenever a scan session is requested, and true when a result for the current
     * session arrives or when the session is stopped on purpose. onScanSessionEnded reads it to
     * decide whether to restart the initial scan.
     */
    private boolean mIsReceiveScanResult;

    /**
     * Set to retry number + 1 when a connect attempt fails with status 133. Reset to 0 in init and
     * on every successful connection.
     */
    private int mConnect133IssueCounter;

    // Manager params
    private int mConnectionRetryNumber;
    /**
     * The restart delay, the connection timeout and the retry number above are copied from the
     * ConnectionItem of the latest connectDevice call. They are only applied to the connect
     * request for connecting type 0.
     */
    private int mConnectionDelay;
    private int mConnectionTimeout;
    private boolean mIsEnableDirectReconnection;

    // advertiser
    private int mCurrentScanSessionId;
    /**
     * Runs the advertiser scan requests one at a time. mCurrentScanSessionId holds the id the
     * advertise listener returned for the running session, and -1 means none is running.
     */
    private ScheduledExecutorService mAdvertiserExecutor;
    private AdvertiseDeviceListener mAdvertiseDeviceListener;
    /**
     * The delayed follow-up scan scheduled after a scan result. It is cancelled on each newer
     * result, on stopAdvertiserHandler and on shutdownExecutors.
     */
    private ScheduledFuture mAdvertiserScanRequestFuture;
    /**
     * Device given to connectDevice for connecting types 1 and 2. getBluetoothDevice returns it
     * when the superclass holds no device.
     */
    private BluetoothDevice mAdvertiserDevice;

    // disconnect timeout
    private final Handler mDisconnectTimeoutHandler;
    /**
     * Posted on the main-looper handler above; when it runs, it forces disconnectDevice() even if
     * some notifications are still subscribed.
     */
    private Runnable mDisconnectTimeoutRunnable;

    // rssi
    private int mRssiUpdateDelay;
    /**
     * Future of the next one-shot RSSI read. Every access goes through mRssiLock, because the
     * future is written from the calling thread and from the data process executor.
     */
    private ScheduledFuture mRssiFuture;
    /**
     * Guards mRssiFuture so that a stop request and the self-rescheduling in readDeviceRssi do not
     * interleave.
     */
    private final Object mRssiLock = new Object();

    // listeners
    private BleManager.BleManagerGattCallback mGattCallback;
    /**
     * Set once in the constructor; it receives save-data requests and GATT errors.
     */
    private BleDeviceDataListener mBleDeviceDataListener;
    /**
     * Receives data events, RSSI values, firmware-update and dialog notices; every notify method
     * drops its event while this is null.
     */
    private BleDeviceBaseListener mBleDeviceBaseListener;

    /**
     * The concurrent maps let the loops over these entries keep running while
     * handleDisabledNotification removes entries or callbacks flip the flags, without a
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap<UUID, NotificationItem> mNotificationCharacteristicHashMap;
    private ConcurrentHashMap<UUID, IndicationItem> mIndicationCharacteristicHashMap;

    /**
     * A value of -1 for the priority makes setConnectionPriorityListener and
     * removeConnectionPriorityListener do nothing.
     */
    private int mConnectionPriorityDuringConnectedInterval;
    private int mConnectionPriorityMinimumTimeoutDuringConnectedInterval;

    /**
     * Single thread shared by RSSI polling, RSSI delivery and advertiser data processing, so these
     * run in order and never at the same time. Subclasses may submit their own work to it.
     */
    protected ScheduledExecutorService mDataProcessExecutor;
    /**
     * Chooses the branch in connectDevice and disconnectDevice: 0 opens a GATT connection, 1 and 2
     * use the advertiser scan loop, 3 goes through LEVManager, and any other value does nothing
     * but RSSI handling.
     */
    private int mDeviceConnectingType;

    private String mDeviceFirmware;
    private String mDeviceSerial;
    /**
     * Only when this flag is set does checkExternalProcessLog forward codes to the base listener.
     */
    private boolean mIsUseExternalDataProcess;

    /**
     * Both executors are created once here and are only shut down in shutdownExecutors; nothing in
     * this class creates them again, so after closeDevice the instance cannot schedule new RSSI or
     * advertiser work.
     */
    public BleDeviceBase(Context context, DeviceType deviceType, BleDeviceDataListener deviceDataListener) {
        super(context);
        mDataProcessExecutor = Executors.newSingleThreadScheduledExecutor();
        mCurrentScanSessionId = -1;
        mAdvertiserExecutor = Executors.newSingleThreadScheduledExecutor();
        mAdvertiserDevice = null;
        // Bound to the main looper, so the disconnect timeout runs on the main thread whatever
        // thread started it.
        mDisconnectTimeoutHandler = new Handler(Looper.getMainLooper());
        mDisconnectTimeoutRunnable = () -> {
            log(Log.INFO, "BleDeviceBase - disconnect timeout ended");
            disconnectDevice();
        };
        init(deviceType, deviceDataListener);
    }

    /**
     * Loads every per-type setting from the BleHelper singleton and resets the firmware string,
     * the serial string and the 133 counter. The three characteristic maps are created again here
     * and replace the map set in the field initializer.
     */
    private void init(DeviceType deviceType, BleDeviceDataListener deviceDataListener) {

        mDeviceConnectingType = BleHelper.getInstance().getDeviceDeviceConnectingType(deviceType);
        mDeviceType = deviceType;
        setConnect133IssueCounter(0);
        mRssiUpdateDelay = BleHelper.getInstance().getDeviceRssiUpdateDelay(deviceType);
        addBleDeviceDataListener(deviceDataListener);
        setDeviceFirmware("");
        setDeviceSerial("");
        mIsUseExternalDataProcess = BleHelper.getInstance().useExternalDataProcess();

        mCharacteristicHashMap = new HashMap<>();
        mNotificationCharacteristicHashMap = new ConcurrentHashMap<>();
        mIndicationCharacteristicHashMap = new ConcurrentHashMap<>();

        mConnectionPriorityDuringConnectedInterval = BleHelper.getInstance().getDeviceConnectionPriorityDuringConnectedInterval(deviceType);
        mConnectionPriorityMinimumTimeoutDuringConnectedInterval = BleHelper.getInstance().getDeviceConnectionPriorityMinimumTimeoutDuringConnectedInterval(deviceType);
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        // Prefers the device held by the superclass's GATT connection. For connecting types 1 and
        // 2, connectDevice never calls connect, so the advertiser device is used instead.
        if (super.getBluetoothDevice() != null) {
            return super.getBluetoothDevice();
        }
        return mAdvertiserDevice;
    }

    /**
     * True only for connecting type 0, the one branch of connectDevice that issues a GATT connect
     * request.
     */
    public boolean isConnectableDevice() {
        return mDeviceConnectingType == 0;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public int getDeviceConnectingType() {
        return mDeviceConnectingType;
    }

    /**
     * Called at the start of each connectDevice. The retry, delay and timeout of that very attempt
     * therefore come from its own ConnectionItem, and the retry number stays stored for the
     * disconnect log.
     */
    private void setConnectionParams(ConnectionItem connectionItem, boolean isEnableDirectReconnection) {
        mIsEnableDirectReconnection = isEnableDirectReconnection;

        mConnectionDelay = connectionItem.getManagerRestartDelay();
        mConnectionTimeout = connectionItem.getManagerConnectionTimeout();
        mConnectionRetryNumber = connectionItem.getManagerRestartNumber();
    }

    protected BleDeviceDataListener getBleDeviceDataListener() {
        return mBleDeviceDataListener;
    }

    // ********************************* ADVERTISER ******************************** //
    private boolean isInfinityAdvertiserScanSession() {
        // With the default init duration of 60000 this is false. A subclass that returns -1 gets
        // an initial scan of Integer.MAX_VALUE and no scheduled follow-up scans.
        return (getAdvertiserScanInitDuration() == -1);
    }


    protected boolean isEnableDirectReconnection() {
        return mIsEnableDirectReconnection;
    }

    public void setDeviceFirmware(String firmware) {
        mDeviceFirmware = firmware;
    }

    /**
     * Returns nothing; it sends the stored firmware string to the base listener as data event 19.
     * Nothing happens when no base listener is set.
     */
    public void getFirmware() {
        notifyDataEvent(new DataEvent(19).withStringParam(mDeviceFirmware));
    }

    /**
     * Only subclasses can store the serial, which getSerial then reports.
     */
    protected void setDeviceSerial(String serial) {
        mDeviceSerial = serial;
    }

    /**
     * Sends the stored serial string as data event 20 through notifyDataEvent.
     */
    public void getSerial() {
        notifyDataEvent(new DataEvent(20).withStringParam(mDeviceSerial));
    }

    public int getConnect133IssueCounter() {
        return mConnect133IssueCounter;
    }

    public void setConnect133IssueCounter(int connect133IssueCounter) {
        mConnect133IssueCounter = connect133IssueCounter;
    }

    protected boolean isUseExternalDataProcess() {
        return mIsUseExternalDataProcess;
    }

    protected int getDeviceConnectionPriorityDuringConnectedInterval() {
        return mConnectionPriorityDuringConnectedInterval;
    }

    protected int getDeviceConnectionPriorityMinimumTimeoutDuringConnectedInterval() {
        return mConnectionPriorityMinimumTimeoutDuringConnectedInterval;
    }

    // advertise interface methods
    public void addAdvertiseDeviceListener(AdvertiseDeviceListener advertiseDeviceListener) {
        mAdvertiseDeviceListener = advertiseDeviceListener;
    }

    private void removeAdvertiseDeviceListener() {
        mAdvertiseDeviceListener = null;
    }

    private void notifyAdvertiseDeviceConnected() {
        if (mAdvertiseDeviceListener != null)
            mAdvertiseDeviceListener.onDeviceConnected(getBluetoothDevice());
    }

    private void notifyAdvertiseDeviceDisconnected() {
        if (mAdvertiseDeviceListener != null)
            mAdvertiseDeviceListener.onDeviceDisconnected(getBluetoothDevice());
    }

    /**
     * Clears the result flag before the listener starts the session, so only a result from this
     * new session can set it again. The id the listener returns becomes the current session id
     * that the scan callbacks match against.
     */
    private void notifyAdvertiserDeviceScanRequest(@NonNull ScanSession scanSession) {
        if (mAdvertiseDeviceListener != null) {
            log(Log.INFO, "notifyAdvertiserDeviceScanRequest() ");
            mIsReceiveScanResult = false;
            mCurrentScanSessionId = mAdvertiseDeviceListener.onScanSessionRequest(scanSession, mDeviceConnectingType);
        }
    }

    /**
     * stopAdvertiserHandler calls this only while mCurrentScanSessionId is not -1.
     */
    private void notifyAdvertiserDeviceScanStopRequest() {
        if (mAdvertiseDeviceListener != null) {
            log(Log.INFO, "notifyAdvertiserDeviceScanStopRequest() ");
            mAdvertiseDeviceListener.onScanSessionStop(mCurrentScanSessionId);
        }
    }


    // basic device interface methods
    public void addBleDeviceBaseListener(BleDeviceBaseListener bleDeviceBaseListener) {
        mBleDeviceBaseListener = bleDeviceBaseListener;
    }

    public void removeBleDeviceBaseListener() {
        mBleDeviceBaseListener = null;
    }

    protected void notifyEngineNotification(int id, int status) {
        if (mBleDeviceBaseListener != null)
            mBleDeviceBaseListener.onEngineNotification(id, status);
    }

    protected void notifyFirmwareUpdatePrepareFinished() {
        if (mBleDeviceBaseListener != null)
            mBleDeviceBaseListener.onFirmwareUpdatePrepareFinished();
    }

    protected void notifyFirmwareUpdateProcessFinished() {
        if (mBleDeviceBaseListener != null)
            mBleDeviceBaseListener.onFirmwareUpdateProcessFinished();
    }

    protected void notifyFirmwareUpdateProcessFailed() {
        if (mBleDeviceBaseListener != null)
            mBleDeviceBaseListener.onFirmwareUpdateProcessFailed();
    }

    protected void notifyShowDialog(int id, String text) {
        if (mBleDeviceBaseListener != null)
            mBleDeviceBaseListener.onShowDialog(id, text);
    }

    /**
     * Passes the current device, which for connecting types 1 and 2 may be the advertiser device.
     */
    protected void notifyDirectDisconnect(boolean isOn) {
        if (mBleDeviceBaseListener != null)
            mBleDeviceBaseListener.onDirectDisconnect(getBluetoothDevice(), isOn);
    }

    /**
     * Stamps the current device and the device type's EDeviceType onto the event before handing it
     * on. getDeviceType() must therefore be non-null.
     */
    protected void notifyDataEvent(DataEvent dataEvent) {
        if (mBleDeviceBaseListener != null) {
            dataEvent.withDevice(getBluetoothDevice());
            dataEvent.withEDeviceType(getDeviceType().getEDeviceType());
            mBleDeviceBaseListener.onNewDataEvent(dataEvent);
        }
    }

    private void notifyNewDeviceRssi(BluetoothDevice device, int rssi) {
        if (mBleDeviceBaseListener != null) {
            mBleDeviceBaseListener.onNewDeviceRssi(device, rssi);
        }
    }

    private void notifyExternalProcessLog(String code) {
        if (mBleDeviceBaseListener != null) {
            mBleDeviceBaseListener.onExternalProcessLogEvent(code);
        }
    }


    // device notification
    private void addBleDeviceDataListener(BleDeviceDataListener bleDeviceDataListener) {
        mBleDeviceDataListener = bleDeviceDataListener;
    }

    public void removeBleDeviceDataListener() {
        mBleDeviceDataListener = null;
    }

    protected void notifySaveDeviceDataRequest() {
        if (mBleDeviceDataListener != null)
            mBleDeviceDataListener.onSaveDeviceDataRequest(getBluetoothDevice());
    }

    /**
     * connectionRetryNumber is the configured retry number + 1 at the only call site. With retry
     * 3, for example, the listener receives 4.
     */
    private void notifyGattError(@NonNull BluetoothDevice device, int connectionRetryNumber) {
        if (mBleDeviceDataListener != null)
            mBleDeviceDataListener.onGattError(device, connectionRetryNumber);
    }

    // ********************************* ********* ******************************** //

    @NonNull
    @Override
    protected BleManager.BleManagerGattCallback getGattCallback() {
        // Created lazily and cached, so the library always gets the same callback object. In
        // initialize, initializeRequests runs first, so the subclass's requests enter the queue
        // before the notification and indication subscriptions.
        if (mGattCallback == null) {
            mGattCallback = new BleManager.BleManagerGattCallback() {
                @Override
                protected void initialize() {
                    initializeRequests();
                    enableNotifications();
                    enableIndications();
                }

                @Override
                protected boolean isRequiredServiceSupported(@NonNull BluetoothGatt bluetoothGatt) {
                    return isRequiredServicesSupported(bluetoothGatt);
                }

                @Override
                protected boolean isOptionalServiceSupported(@NonNull BluetoothGatt bluetoothGatt) {
                    return isOptionalServicesSupported(bluetoothGatt);
                }

                @Override
                protected void onDeviceReady() {
                    // The subclass hook runs before the library's own ready handling.
                    deviceReady();
                    super.onDeviceReady();
                }

                @Override
                protected void onManagerReady() {
                    managerReady();
                }

                @Override
                protected void onDeviceDisconnected() {
                    // Only the read/write characteristic cache is cleared on disconnect. Reads and
                    // writes to a UUID are then ignored until it is added again. The notification
                    // and indication maps are kept, but their subscribed and enabled flags are reset.
                    mCharacteristicHashMap.clear();
                    // Clearing the flags lets enableIndications re-enable every indication on the
                    // next connection. enableNotifications, however, picks entries only by their
                    // init-subscriber flag.
                    for (NotificationItem item : mNotificationCharacteristicHashMap.values())
                        item.setSubscribed(false);
                    for (IndicationItem item : mIndicationCharacteristicHashMap.values())
                        item.setIndicationEnabled(false);
                }

                @Override
                protected void onServicesInvalidated() {

                }
            };
        }
        return mGattCallback;
    }

    /**
     * Shuts down the executors; it does not disconnect the device and does not cancel a pending
     * disconnect timeout.
     */
    public void closeDevice() {
        shutdownExecutors();
    }

    /**
     * The RSSI future is cancelled with interruption and cleared before its executor is shut down.
     * shutdownNow drops queued tasks, so a pending RSSI read or scan request never runs.
     */
    protected void shutdownExecutors() {

        if (mRssiFuture != null) {
            mRssiFuture.cancel(true);
            mRssiFuture = null;
        }

        // Stop data process executor
        if (!mDataProcessExecutor.isShutdown()) {
            mDataProcessExecutor.shutdownNow();
        }

        if (mAdvertiserScanRequestFuture != null) {
            mAdvertiserScanRequestFuture.cancel(true);
            mAdvertiserScanRequestFuture = null;
        }

        if (!mAdvertiserExecutor.isShutdown()) {
            mAdvertiserExecutor.shutdownNow();
        }
    }

    /******************************************** CONNECTION CALLS *****************************************************/

    public void deviceDisconnected(boolean manual) {
        // Log disconnected state
        long now = System.currentTimeMillis();
        // Logs the time since the connecting timestamp and since the test start timestamp, plus
        // the retry number from the last connectDevice call.
        log(Log.INFO, "DISCONNECTING: " + (now - mTestConnectionGapTimestamp) + ", DISCONNECTED: " + (now - mTestConnectionStartTimestamp)
                + ", retry: " + mConnectionRetryNumber + ", ConnectionStateChange: DISCONNECTED");

        ComputerUpdateHandler.getInstance().instantComputerUpdate();
        // Removes a pending disconnect timeout so it cannot fire against a later connection once
        // this disconnect has already happened.
        stopDisconnectTimeout();
    }

    public void deviceConnected() {
        log(Log.INFO, "BleDeviceBase - ConnectionStateChange: CONNECTED");

        ComputerUpdateHandler.getInstance().instantComputerUpdate();

        // Reset connect 133 issue counter
        setConnect133IssueCounter(0);
        testConnected();
    }

    public void deviceConnecting() {
        // Logs how long the device was away since the previous connecting event, then moves the
        // timestamp to now. deviceDisconnected then measures its disconnecting time from this
        // moment.
        long now = System.currentTimeMillis();
        log(Log.INFO, "DISCONNECTED -> CONNECTING: " + (now - mTestConnectionGapTimestamp) + "ms, ConnectionStateChange: CONNECTING");
        mTestConnectionGapTimestamp = now;
    }

    public void deviceDisconnecting() {
        log(Log.INFO, "BleDeviceBase - ConnectionStateChange: DISCONNECTING");
        testDisconnecting();
    }

    public void deviceBonded(BluetoothDevice device) {
        log(Log.INFO, "deviceBonded");
    }

    /**
     * Called from the library's onDeviceReady, before the library's own handling.
     */
    abstract void deviceReady();

    /**
     * Called first in initialize, so its requests are queued ahead of the subscriptions.
     */
    abstract void initializeRequests();

    /**
     * Called from the library's onManagerReady.
     */
    abstract void managerReady();

    /**
     * Its result is returned as is to the library, which decides from it whether the device is
     * supported.
     */
    abstract boolean isRequiredServicesSupported(@NonNull BluetoothGatt gatt);

    abstract boolean isOptionalServicesSupported(@NonNull BluetoothGatt gatt);

    public void error(String message, int errorCode) {

    }
    /******************************************** BLE LOW LEVEL *****************************************************/

    public void addCharacteristic(@NonNull final BluetoothGattCharacteristic characteristic) {
        // An entry is skipped only when this same characteristic object is already stored. A
        // different object with the same UUID replaces the stored one.
        if (!mCharacteristicHashMap.containsValue(characteristic)) {
            log(Log.INFO, "addCharacteristic: " + characteristic.getUuid().toString());
            mCharacteristicHashMap.put(characteristic.getUuid(), characteristic);
        }
    }

    /**
     * The first registration per UUID wins, and a later call cannot change initSubscriber. Entries
     * with initSubscriber set are subscribed automatically in initialize; the others only through
     * enableNotification.
     */
    public void addNotificationCharacteristic(@NonNull final BluetoothGattCharacteristic characteristic, boolean initSubscriber) {
        if (!mNotificationCharacteristicHashMap.containsKey(characteristic.getUuid())) {
            mNotificationCharacteristicHashMap.put(characteristic.getUuid(), new NotificationItem(characteristic, initSubscriber));
        }
    }


    /**
     * The first registration per UUID wins, and every entry is enabled automatically in
     * initialize.
     */
    public void addIndicationCharacteristic(@NonNull final BluetoothGattCharacteristic characteristic) {
        if (!mIndicationCharacteristicHashMap.containsKey(characteristic.getUuid())) {
            mIndicationCharacteristicHashMap.put(characteristic.getUuid(), new IndicationItem(characteristic));
        }
    }

    /**
     * Does nothing when the UUID is not cached, for example right after a disconnect has cleared
     * the map. Completion and failure reach the subclass through onWriteRequestCompleted and
     * onWriteRequestFailed.
     */
    public void writeCharacteristic(UUID characteristicUUID, byte[] data) {
        if (mCharacteristicHashMap.containsKey(characteristicUUID)) {
            BluetoothGattCharacteristic characteristic = mCharacteristicHashMap.get(characteristicUUID);
            writeCharacteristic(characteristic, data)
                    .done(device -> writeRequestCompleted(device, characteristicUUID, data))
                    .fail((device, status) -> writeRequestFailed(device, status, characteristicUUID))
                    .enqueue();
        }
    }

    private void writeRequestCompleted(BluetoothDevice device, UUID charachteristicUUID, byte[] data) {
        onWriteRequestCompleted(device, charachteristicUUID, data);
    }

    private void writeRequestFailed(BluetoothDevice device, int status, UUID characteristicUUID) {
        onWriteRequestFailed(device, status, characteristicUUID);
        // A failed write is logged through BLELogger, while a failed read is only logged through
        // log().
        BLELogger.BLEEvents.logBLE("writeRequestFailed - device: " + (device != null ? device.getAddress() : "null")
                + " - characteristicUUID: " + characteristicUUID + " Statuis: " + status);
    }

    /**
     * The value reaches dataReceived through the with() callback, before done() calls
     * readRequestCompleted. A UUID that is not cached is ignored.
     */
    public void readCharacteristic(UUID characteristicUUID) {
        if (mCharacteristicHashMap.containsKey(characteristicUUID)) {
            BluetoothGattCharacteristic characteristic = mCharacteristicHashMap.get(characteristicUUID);
            readCharacteristic(characteristic)
                    .with((device, data) -> dataReceived(device, characteristicUUID, data))
                    .done(device -> readRequestCompleted(device, characteristicUUID))
                    .fail((device, status) -> readRequestFailed(device, status, characteristicUUID))
                    .enqueue();
        }
    }

    private void dataReceived(BluetoothDevice device, UUID characteristicUUID, Data data) {
        onDataReceived(device, characteristicUUID, data);
        // The computer update runs after the subclass has handled the value.
        ComputerUpdateHandler.getInstance().instantComputerUpdate();
    }

    private void readRequestCompleted(BluetoothDevice device, UUID characteristicUUID) {
        onReadRequestCompleted(device, characteristicUUID);
    }

    private void readRequestFailed(BluetoothDevice device, int status, UUID characteristicUUID) {
        onReadRequestFailed(device, status, characteristicUUID);
        log(Log.INFO, "readRequestFailed - device: " + (device != null ? device.getAddress() : "null")
                + " - characteristicUUID: " + characteristicUUID + " - status: " + status);
    }

    protected void onWriteRequestCompleted(BluetoothDevice device, UUID characteristicUUID, byte[] data) {

    }

    protected void onWriteRequestFailed(BluetoothDevice device, int status, UUID characteristicUUID) {

    }

    protected void onReadRequestCompleted(BluetoothDevice device, UUID characteristicUUID) {

    }

    protected void onReadRequestFailed(BluetoothDevice device, int status, UUID characteristicUUID) {

    }

    protected void onDataReceived(BluetoothDevice device, UUID characteristicUUID, Data data) {

    }

    /******************************************** INDICATIONS *****************************************************/
    private class IndicationItem {
        /**
         * Non-static inner class that holds one registered indication characteristic and whether
         * its indication has been enabled.
         */
        private BluetoothGattCharacteristic mCharacteristic;
        /**
         * Set true only when the enable request succeeds, and reset to false in
         * onDeviceDisconnected.
         */
        private boolean mIndicationEnabled;

        public IndicationItem(BluetoothGattCharacteristic characteristic) {
            mCharacteristic = characteristic;
            mIndicationEnabled = false;
        }

        public BluetoothGattCharacteristic getCharacteristic() {
            return mCharacteristic;
        }

        public boolean isIndicationEnabled() {
            return mIndicationEnabled;
        }

        public void setIndicationEnabled(boolean initIndicationEnabled) {
            mIndicationEnabled = initIndicationEnabled;
        }
    }

    /**
     * Called from initialize; it queues an enable request for every registered indication that is
     * not yet enabled. Does nothing while not connected.
     */
    private void enableIndications() {

        if (isConnected()) {
            for (Map.Entry<UUID, IndicationItem> entry : mIndicationCharacteristicHashMap.entrySet()) {
                IndicationItem indicationItem = entry.getValue();
                if (!indicationItem.isIndicationEnabled()) {
                    enableIndication(entry.getKey(), indicationItem.getCharacteristic());
                }
            }
        }
    }

    /**
     * Finds the entry by comparing each key and stops at the first match. An unregistered UUID, an
     * already enabled indication or a missing connection leads to no request and no callback.
     */
    public void enableIndication(UUID characteristictUUID) {
        if (isConnected()) {
            log(Log.INFO, "enableIndication: " + characteristictUUID.toString());
            for (Map.Entry<UUID, IndicationItem> entry : mIndicationCharacteristicHashMap.entrySet()) {
                if (entry.getKey().equals(characteristictUUID)) {
                    IndicationItem indicationItem = entry.getValue();
                    if (!indicationItem.isIndicationEnabled()) {
                        enableIndication(entry.getKey(), indicationItem.getCharacteristic());
                    }
                    break;
                }
            }
        }
    }

    private void enableIndication(UUID characteristicUUID, BluetoothGattCharacteristic characteristic) {
        // The data callback is registered before the enable request is queued, so indications that
        // arrive right after enabling already reach indicationDataReceived.
        setIndicationCallback(characteristic)
                .with((device, data) -> indicationDataReceived(device, characteristicUUID, data));
        enableIndications(characteristic)
                .done(device -> {
                    // Looks the item up again, because the map may have changed between queuing
                    // the request and its completion.
                    IndicationItem indicationItem = mIndicationCharacteristicHashMap.get(characteristicUUID);
                    if (indicationItem != null)
                        indicationItem.setIndicationEnabled(true);
                    enableIndicationCompleted(device, characteristicUUID);
                })
                .fail((device, status) -> enableIndicationFailed(device, status, characteristicUUID))
                .enqueue();
    }

    /**
     * The subclass hook runs before the log line. The same order holds for the failure path below.
     */
    private void enableIndicationCompleted(BluetoothDevice device, UUID characteristicUUID) {
        onEnableIndicationCompleted(device, characteristicUUID);
        log(Log.INFO, "enableIndicationCompleted - device: "
                + (device != null ? device.getAddress() : "null") + " - characteristicUUID: " + characteristicUUID);
    }

    private void enableIndicationFailed(BluetoothDevice device, int status, UUID characteristicUUID) {
        onEnableIndicationFailed(device, status, characteristicUUID);
        log(Log.INFO, "enableIndicationFailed - device: "
                + (device != null ? device.getAddress() : "null") + " - characteristicUUID: " + characteristicUUID);
    }

    protected void onEnableIndicationCompleted(BluetoothDevice device, UUID characteristicUUID) {

    }

    protected void onEnableIndicationFailed(BluetoothDevice device, int status, UUID characteristicUUID) {

    }

    /**
     * Unlike notificationDataReceived, there is no SRAM check and no computer update here.
     */
    private void indicationDataReceived(BluetoothDevice device, UUID characteristicUUID, Data data) {
        onIndicationDataReceived(device, characteristicUUID, data);
    }

    protected void onIndicationDataReceived(BluetoothDevice device, UUID characteristicUUID, Data data) {

    }
    /******************************************** NOTIFICATIONS *****************************************************/

    private class NotificationItem {
        private BluetoothGattCharacteristic mCharacteristic;
        /**
         * Fixed at creation; enableNotifications subscribes only entries with this flag set.
         */
        private boolean mIsInitSubscriber;
        /**
         * Set true when subscribing succeeds and false in onDeviceDisconnected.
         * allNotificationDisabled and disableNotifications read it.
         */
        private boolean mIsSubscribed;

        public NotificationItem(BluetoothGattCharacteristic characteristic, boolean isInitSubscriber) {
            mCharacteristic = characteristic;
            mIsInitSubscriber = isInitSubscriber;
            mIsSubscribed = false;
        }

        public BluetoothGattCharacteristic getCharacteristic() {
            return mCharacteristic;
        }

        public boolean isInitSubscriber() {
            return mIsInitSubscriber;
        }

        public boolean isSubscribed() {
            return mIsSubscribed;
        }

        public void setSubscribed(boolean initNotification) {
            mIsSubscribed = initNotification;
        }
    }

    /**
     * Called from initialize; it picks entries by their init-subscriber flag, not by their
     * subscribed flag. Does nothing while not connected.
     */
    private void enableNotifications() {
        if (isConnected()) {
            for (Map.Entry<UUID, NotificationItem> entry : mNotificationCharacteristicHashMap.entrySet()) {
                NotificationItem notificationItem = entry.getValue();
                if (notificationItem.isInitSubscriber()) {
                    subscribeNotification(entry.getKey(), notificationItem.getCharacteristic());
                }
            }
        }
    }

    /**
     * A registered entry that is not yet subscribed is subscribed. One that is already subscribed
     * is logged and reported to onEnableNotificationFailed with status 0, and no request is
     * queued. The loop keeps scanning after that report, but map keys are unique, so no second
     * entry can match.
     */
    public void enableNotification(UUID characteristictUUID) {
        if (isConnected()) {
            log(Log.INFO, "enableNotification: " + characteristictUUID.toString());
            for (Map.Entry<UUID, NotificationItem> entry : mNotificationCharacteristicHashMap.entrySet()) {
                if (entry.getKey().equals(characteristictUUID)) {
                    NotificationItem notificationItem = entry.getValue();
                    if (!notificationItem.isSubscribed()) {
                        subscribeNotification(entry.getKey(), notificationItem.getCharacteristic());
                        break;
                    } else {
                        BLELogger.BLEEvents.logBLE("Already subscribed characteristic: " + characteristictUUID);
                        enableNotificationFailed(getBluetoothDevice(), 0, characteristictUUID);
                    }
                }
            }
        }
    }

    private void subscribeNotification(UUID characteristicUUID, BluetoothGattCharacteristic characteristic) {
        // The callback is set before the subscription request is queued, so the first notification
        // after enabling is already routed to notificationDataReceived.
        setNotificationCallback(characteristic)
                .with((device, data) -> notificationDataReceived(device, characteristicUUID, data));
        enableNotifications(characteristic)
                .done(device -> {
                    // The item may have been removed by handleDisabledNotification by the time
                    // this runs, so a missing entry is skipped.
                    NotificationItem notificationItem = mNotificationCharacteristicHashMap.get(characteristicUUID);
                    if (notificationItem != null)
                        notificationItem.setSubscribed(true);
                    enableNotificationCompleted(device, characteristicUUID);
                })
                .fail((device, status) -> enableNotificationFailed(device, status, characteristicUUID))
                .enqueue();
    }

    private void enableNotificationCompleted(BluetoothDevice device, UUID characteristicUUID) {
        onEnableNotificationCompleted(device, characteristicUUID);
        log(Log.INFO, "enableNotificationCompleted - device: "
                + (device != null ? device.getAddress() : "null") + " - characteristicUUID: " + characteristicUUID);
    }

    private void enableNotificationFailed(BluetoothDevice device, int status, UUID characteristicUUID) {
        onEnableNotificationFailed(device, status, characteristicUUID);
        log(Log.INFO, "enableNotificationFailed - device: "
                + (device != null ? device.getAddress() : "null") + " - characteristicUUID: " + characteristicUUID);
    }

    protected void onEnableNotificationCompleted(BluetoothDevice device, UUID characteristicUUID) {

    }

    protected void onEnableNotificationFailed(BluetoothDevice device, int status, UUID characteristicUUID) {

    }

    private void notificationDataReceived(BluetoothDevice device, UUID characteristicUUID, @NonNull Data data) {

        // For SRAM devices the app-level BleManager (named in full because the Nordic BleManager
        // is imported) must know this device. If it does not, the data is dropped and a disconnect
        // is queued.
        if(getDeviceType().getTypeEnum() == DeviceTypeEnum.SRAM) {
            if (com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager.getInstance().getDevice(device) == null){
                BLELogger.BLEEvents.logBLE("Device not in managed device (Force Disconnect) - notificationDataReceived - disconnect ");
                disconnect().enqueue();
                return;
            }
        }
        onNotificationDataReceived(device, characteristicUUID, data);

        // Every device type except SRAM triggers an instant computer update after the subclass
        // hook.
        switch (getDeviceType().getTypeEnum()) {
            case SRAM:
                // No instant computer update for SRAM devices
                break;
            default:
                ComputerUpdateHandler.getInstance().instantComputerUpdate();
                break;
        }
    }

    protected void onNotificationDataReceived(BluetoothDevice device, UUID characteristicUUID, Data data) {

    }

    /**
     * Queues one disable request per subscribed notification. Success and failure both end in
     * handleDisabledNotification, so a failing characteristic still counts as done and cannot hold
     * back the disconnect.
     */
    private void disableNotifications() {

        if (isConnected()) {
            for (Map.Entry<UUID, NotificationItem> entry : mNotificationCharacteristicHashMap.entrySet()) {
                if (entry.getValue().isSubscribed()) {
                    final UUID uuid = entry.getKey();
                    disableNotifications(entry.getValue().getCharacteristic())
                            .done(device -> disableNotificationCompleted(device, uuid))
                            .fail((device, status) -> disableNotificationFailed(device, status, uuid))
                            .enqueue();
                }
            }
        }
    }


    private void disableNotificationCompleted(BluetoothDevice device, UUID characteristicUUID) {
        handleDisabledNotification(characteristicUUID);
        onDisableNotificationCompleted(device, characteristicUUID);
    }

    private void disableNotificationFailed(BluetoothDevice device, int status, UUID characteristicUUID) {
        handleDisabledNotification(characteristicUUID);
        onDisableNotificationFailed(device, status, characteristicUUID);
        log(Log.INFO, "disableNotificationFailed - device: "
                + (device != null ? device.getAddress() : "null") + " - characteristicUUID: " + characteristicUUID);
    }

    protected void onDisableNotificationCompleted(BluetoothDevice device, UUID characteristicUUID) {

    }

    protected void onDisableNotificationFailed(BluetoothDevice device, int status, UUID characteristicUUID) {

    }

    /**
     * Removes the entry entirely, so after a disconnect of this kind the characteristic has to be
     * registered again before it can be subscribed. Example: with A and B subscribed, finishing A
     * leaves B subscribed and nothing else happens; finishing B empties the map, which cancels the
     * timeout and disconnects.
     */
    private void handleDisabledNotification(@NonNull UUID characteristicUUID) {
        mNotificationCharacteristicHashMap.remove(characteristicUUID);
        if (allNotificationDisabled()) {
            // Everything disabled, now disconnect
            log(Log.INFO, "BleDeviceBase - allNotificationDisabled");
            stopDisconnectTimeout();
            disconnectDevice();
        }
    }

    /**
     * Also true for an empty map, and for a map whose entries were registered but never
     * subscribed.
     */
    private boolean allNotificationDisabled() {
        for (NotificationItem item : mNotificationCharacteristicHashMap.values()) {
            if (item.isSubscribed())
                return false;
        }

        return true;
    }

    /******************************************** LOW LEVEL METHODS *****************************************************/

    private int getManagerConnectionState() {
        return getConnectionState();
    }

    /**
     * Every call stores new connection parameters first and may start the RSSI updater, even when
     * the branch chosen below sends no request.
     */
    public void connectDevice(BluetoothDevice device, ConnectionItem connectionItem, boolean isEnableDirectReconnection) {

        setConnectionParams(connectionItem, isEnableDirectReconnection);

        switch (mDeviceConnectingType) {
            case 0:
                // Skipped when already connected or when no device is given, so a repeated call
                // never queues a second connect.
                if (!isConnected() && device != null) {
                    log(Log.INFO, "BleDeviceBase - connectDevice() : CONNECTABLE_DEVICE");
                    ConnectRequest connectRequest = connect(device)
                            .fail((failedDevice, status) -> {
                                // On this status the data listener is told retry + 1 and the 133
                                // counter is set to the same value.
                                if (status == 133) { // GATT_ERROR
                                    log(Log.INFO, "BleDeviceBase - connection fail callback - GATT_ERROR");
                                    notifyGattError(device, mConnectionRetryNumber + 1);
                                    setConnect133IssueCounter(mConnectionRetryNumber + 1);
                                } else if (status == -5) { // FAIL_REASON_TIMEOUT
                                    testFailedConnection(status);
                                } else if (status == 19 && BleHelper.getInstance().isTQBike(getDeviceType())) {
                                    // Status 19 is handled here only for device types that
                                    // BleHelper reports as TQBike: the app manager disconnects the
                                    // device and publishes pairing event 19. Any other status gets
                                    // only the library's own handling.
                                    testFailedConnection(status);
                                    com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager.getInstance().disconnectDevice(device);
                                    com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager.getInstance().notifyBlePairingEventChanged(19);
                                }
                            });
                    // Retry and timeout are set only for a positive retry number; with 0 the
                    // request keeps the library defaults. Example: retry 2 and delay 500 allow up
                    // to two more attempts, 500 ms apart.
                    if (mConnectionRetryNumber > 0) {
                        connectRequest.retry(mConnectionRetryNumber, mConnectionDelay)
                                .timeout(mConnectionTimeout);
                    }
                    // The test timing starts before the request is queued, so the measured time
                    // covers the whole attempt.
                    testStartConnection();
                    connectRequest.enqueue();
                }
                break;
            case 1:
            case 2:
                // Devices of types 1 and 2 are never connected over GATT; the device is only
                // remembered and reported as connected. The scan loop starts only if an advertise
                // listener was set before this call.
                mAdvertiserDevice = device;
                notifyAdvertiseDeviceConnected();
                if (mAdvertiseDeviceListener != null)
                    startAdvertiserHandler();
                break;
            case 3:
                log(Log.INFO, "BleDeviceBase - connectDevice() : EXTERNAL_SDK_SUPPORTED_DEVICE");
                LEVManager.getInstance().notifyExternalSDKDeviceConnecting(device);
                break;
            default:
                break;
        }

        // Started whatever the connecting type, as long as a positive RSSI delay is configured for
        // the device type.
        if (mRssiUpdateDelay > 0) {
            startRssiUpdater();
        }
    }

    /**
     * Type 0 with no subscribed notification (including an empty map) disconnects at once.
     * Otherwise it disables the notifications and arms the 3000 ms timeout, and whichever finishes
     * first disconnects. Nothing happens when the state is already disconnected.
     */
    public void disconnectDevice(BluetoothDevice device) {
        switch (mDeviceConnectingType) {
            case 0:
                if (getConnectionState() != BluetoothGatt.STATE_DISCONNECTED) {
                    testStartDisconnection();

                    if (allNotificationDisabled()) {
                        // All notification has been disabled (or it was empty), disconnect now
                        disconnectDevice();
                    } else {
                        disableNotifications();
                        startDisconnectTimeout();
                    }
                }
                break;
            case 1:
            case 2:
                // Stopping the advertiser loop also removes the advertise listener, so one must be
                // set again before the next connectDevice for these types.
                stopAdvertiserHandler();
                mAdvertiserDevice = null;
                break;
            case 3:
                testStartDisconnection();
                LEVManager.getInstance().notifyExternalSDKDeviceDisconnecting(device);
                break;
            default:
                break;
        }

        // Stops the polling chain whatever branch ran above.
        if (mRssiUpdateDelay > 0) {
            stopRssiUpdater();
        }
    }

    private void startDisconnectTimeout() {
        log(Log.INFO, "BleDeviceBase - startDisconnectTimeout");
        // A second call queues the runnable again; removeCallbacks in stopDisconnectTimeout
        // removes every pending copy at once.
        mDisconnectTimeoutHandler.postDelayed(mDisconnectTimeoutRunnable, DISCONNECT_TIMEOUT_DELAY);
    }

    private void stopDisconnectTimeout() {
        log(Log.INFO, "BleDeviceBase - stopDisconnectTimeout");
        mDisconnectTimeoutHandler.removeCallbacks(mDisconnectTimeoutRunnable);
    }

    private void disconnectDevice() {
        // A disconnect is also queued while a connection is still being set up, which cancels that
        // attempt; in any other state the call only logs.
        if (isConnected() || getConnectionState() == BluetoothGatt.STATE_CONNECTING) {
            log(Log.INFO, "BleDeviceBase - disconnect device - enqueue()");
            disconnect().enqueue();
        } else {
            log(Log.INFO, "BleDeviceBase - disconnect device - ALREADY DISCONNECTED");
        }
    }

    public void debugDisconnectDevice() {
        disconnectDevice();
    }

    /**
     * The MTU request is ignored while not connected; the result is not reported.
     */
    protected void setMaxMTUSize(int size) {
        if (isConnected()) {
            requestMtu(size).enqueue();
        }
    }

    /**
     * Ignored while not connected. Success is reported to the app-level BleManager, and failure
     * also to BleConnectionManager.
     */
    protected void setConnectionPriority(int priority) {
        if (isConnected())
            requestConnectionPriority(priority)
                    .done(this::onSetConnectionPrioritySuccess)
                    .fail(this::onSetConnectionPriorityFailed)
                    .enqueue();
    }

    private void onSetConnectionPrioritySuccess(BluetoothDevice device) {
        com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager.getInstance().notifySetConnectionPrioritySuccess(device);
    }

    private void onSetConnectionPriorityFailed(BluetoothDevice device, int status) {
        BLELogger.BLEEvents.logBLE("onSetConnectionPriorityFAILED status: " + status + ", mac: " + device.getAddress());
        com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager.getInstance().notifySetConnectionPriorityFailed(device, status);
        BleConnectionManager.getInstance().onConnectionPrioritySetFailed(device);
    }

    /**
     * The same -1 check in both methods keeps the connection-parameters listener untouched for
     * device types without a priority setting.
     */
    protected void setConnectionPriorityListener(@NonNull ConnectionParametersUpdatedCallback connectionParametersUpdatedCallback) {
        if (mConnectionPriorityDuringConnectedInterval == -1)
            return;
        log(Log.INFO, "setConnectionPriorityListener - Set connection priority listener");
        setConnectionParametersListener(connectionParametersUpdatedCallback);
    }

    protected void removeConnectionPriorityListener() {
        if (mConnectionPriorityDuringConnectedInterval == -1)
            return;

        log(Log.INFO, "removeConnectionPriorityListener - Remove connection priority listener");
        setConnectionParametersListener(null);
    }

    /*********************************************** RSSI *************************************************************/

    private void startRssiUpdater() {
        // Schedules one read after mRssiUpdateDelay milliseconds; every run of readDeviceRssi
        // schedules the next one, so polling continues as a chain.
        synchronized (mRssiLock) {
            mRssiFuture = UtilsKtKt.scheduleIfNotShutdown(mDataProcessExecutor, () -> {
                readDeviceRssi();
                return null;
            }, mRssiUpdateDelay, TimeUnit.MILLISECONDS);
        }
    }

    private void stopRssiUpdater() {
        synchronized (mRssiLock) {
            // cancel(false) does not interrupt a read that is already running. That read sees
            // isCancelled and does not schedule another one, which ends the chain.
            if (mRssiFuture != null)
                mRssiFuture.cancel(false);
        }
    }

    /**
     * Reads and reschedules only while the app-level BleManager has at least one RSSI listener.
     * With no listener the chain ends and starts again only at the next connectDevice.
     */
    private void readDeviceRssi() {
        if (com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager.getInstance().hasDeviceRssiStateListenerListener()
                || com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager.getInstance().hasConstantDeviceRssiStateListener()) {
            readRssi().with(this::onNewRssi).done(this::onRssiRequestCompleted).fail(this::onRssiRequestFailed).enqueue();
            synchronized (mRssiLock) {
                // Continues unless the current future was cancelled. If stopRssiUpdater cancels
                // while a read is running, the check fails and polling stops.
                if (mRssiFuture == null || !mRssiFuture.isCancelled())
                    startRssiUpdater();
            }
        }
    }

    private void onRssiRequestCompleted(BluetoothDevice device) {

    }

    private void onRssiRequestFailed(BluetoothDevice device, int statusCode) {

    }

    /**
     * Moves delivery onto the data process executor, so the listener never runs on the library's
     * callback thread.
     */
    protected void onNewRssi(final BluetoothDevice device, int rssi) {
        UtilsKtKt.executeIfNotShutdown(mDataProcessExecutor, () -> {
            notifyNewDeviceRssi(device, rssi);
            return null;
        });
    }

    /*********************************************** ADVERTISER *************************************************************/

    private void startAdvertiserHandler() {
        log(Log.INFO, "startAdvertiserHandler() ");
        // Cleared before the first scan is queued, so only a result from the new session can
        // count.
        mIsReceiveScanResult = false;
        UtilsKtKt.executeIfNotShutdown(mAdvertiserExecutor, () -> {
            sendAdvertiserDeviceScan(true);
            return null;
        });
    }

    /**
     * Cancels the pending follow-up scan and stops the running session; marking a result first
     * keeps onScanSessionEnded from starting a new initial scan. Then it reports the device as
     * disconnected and drops the advertise listener.
     */
    private void stopAdvertiserHandler() {
        log(Log.INFO, "stopAdvertiserHandler() ");
        if (mAdvertiserScanRequestFuture != null) {
            mAdvertiserScanRequestFuture.cancel(false);
            mAdvertiserScanRequestFuture = null;
        }

        // Stop scan session request, if any
        if (mCurrentScanSessionId != -1) {
            mIsReceiveScanResult = true;
            notifyAdvertiserDeviceScanStopRequest();
        }

        // Remove device from connected state, which will notify listeners
        notifyAdvertiseDeviceDisconnected();
        removeAdvertiseDeviceListener();
    }

    private void sendAdvertiserDeviceScan(boolean isInitialScan) {
        log(Log.INFO, "sendAdvertiserDeviceScan()" + "isInitialScan: " + isInitialScan);
        // Nothing is requested without a device, so getAdvertiserScanSession never runs with a
        // null device.
        if (getBluetoothDevice() != null) {
            final ScanSession scanSession = getAdvertiserScanSession();
            if (isInitialScan) {
                // Example with the defaults: the initial scan uses 60000 and each follow-up uses
                // 8000. If the init duration is -1, the initial scan uses Integer.MAX_VALUE.
                scanSession.withDuration(isInfinityAdvertiserScanSession()
                        ? Integer.MAX_VALUE
                        : getAdvertiserScanInitDuration());
            } else {
                scanSession.withDuration(getAdvertiserScanDuration());
            }
            notifyAdvertiserDeviceScanRequest(scanSession);
        }
    }

    protected int getAdvertiserScanDuration() {
        return 8000;
    }

    /**
     * Delay in milliseconds, as scheduled in onScanSessionResult, between the last scan result and
     * the next follow-up scan. The default 180000 ms is three minutes.
     */
    protected int getAdvertiserScanDelayTime() {
        return 180000;
    }

    protected int getAdvertiserScanInitDuration() {
        return 60000;
    }

    /**
     * The filter is built from the device's address, so a device must be present
     * (sendAdvertiserDeviceScan checks this). Subclasses may override the whole session.
     */
    protected ScanSession getAdvertiserScanSession() {
        return new ScanSession(8, mDeviceType.getTypeEnum(), this)
                .withFilterType(0)
                .withDeviceFilter(new ScanDeviceFilter(getDeviceType(), getBluetoothDevice().getAddress(), null));
    }

    /**
     * Only the current session counts, and its id is cleared first. Without a result, another
     * initial scan is queued, so a device that is not found keeps being scanned for in 60000-long
     * sessions. With a result, the follow-up already scheduled in onScanSessionResult takes over.
     */
    @Override
    public void onScanSessionEnded(int sessionId, int statusCode, int deviceNumber,
                                   @NonNull DeviceTypeEnum deviceTypeEnum) {
        // Check if it's same session
        if (mCurrentScanSessionId == sessionId) {
            mCurrentScanSessionId = -1;

            if (!mIsReceiveScanResult) {// No result, start init scan request
                log(Log.INFO, "onAdvertiseScanSessionEnded() with no result - start init session");
                UtilsKtKt.executeIfNotShutdown(mAdvertiserExecutor, () -> {
                    sendAdvertiserDeviceScan(true);
                    return null;
                });
            } else {
                log(Log.INFO, "onAdvertiseScanSessionEnded() ");
            }
        }
    }

    /**
     * Each result for the current session is processed on the data process executor and pushes the
     * next follow-up scan back. With the defaults, the next 8000-long scan starts 180000 ms after
     * the last result. If that scan ends without a result, onScanSessionEnded falls back to the
     * initial scan.
     */
    @Override
    public void onScanSessionResult(int sessionId, int eventType, @NonNull List<ExtendedBluetoothDevice> extendedBluetoothDevices) {
        if (mCurrentScanSessionId == sessionId) {
            log(Log.INFO, "onAdvertiseScanSessionResult() ");
            mIsReceiveScanResult = true;
            UtilsKtKt.executeIfNotShutdown(mDataProcessExecutor, () -> {
                processAdvertiserData(extendedBluetoothDevices);
                return null;
            });

            // An endless session needs no follow-up, because its initial scan already lasts
            // Integer.MAX_VALUE.
            if (!isInfinityAdvertiserScanSession()) {
                if (mAdvertiserScanRequestFuture != null) {
                    // Cancel previous scheduled task, if any
                    mAdvertiserScanRequestFuture.cancel(false);
                    log(Log.INFO, "onAdvertiseScanSessionResult() cancel previous scheduled task");
                }

                log(Log.INFO, "onAdvertiseScanSessionResult() schedule next scan session with delay: " + getAdvertiserScanDelayTime());
                mAdvertiserScanRequestFuture = UtilsKtKt.scheduleIfNotShutdown(mAdvertiserExecutor, () -> {
                    sendAdvertiserDeviceScan(false);
                    return null;
                }, getAdvertiserScanDelayTime(), TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Runs on the data process executor, one batch at a time, in the order the results arrived.
     */
    protected void processAdvertiserData(List<ExtendedBluetoothDevice> extendedBluetoothDevices) {

    }


    /*********************************************** INHERITED METHODS *************************************************************/

    @Override
    protected void checkExternalProcessLog(@NonNull String code) {
        // Codes are dropped unless BleHelper enabled external data processing when this instance
        // was initialised.
        if (!mIsUseExternalDataProcess)
            return;

        notifyExternalProcessLog(code);
    }
}
