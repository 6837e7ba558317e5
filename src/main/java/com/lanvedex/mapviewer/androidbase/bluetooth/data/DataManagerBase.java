/*
 * Drives a Bluetooth LE device session through ordered phases of characteristic operations and
 * passes results and data to a listener and to subclass hooks. isRequiredServicesSupported matches
 * the services and characteristics that subclasses declare against the connected GATT.
 * onDeviceReady then starts either authentication or the phase sequence: initial list, optional
 * init time loop, data list, then an optional repeating data time loop or the stopped state. In
 * the list phases the listener gets one operation at a time, and the GATT result callbacks, run on
 * a single-thread data executor, remove, retry or requeue it before the next one starts. Phase
 * starts and loop ticks run on a separate single-thread process executor, and both executors share
 * the characteristic map and phase list.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BitConverter;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.DataManagerListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettingDesc;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DeviceCommand;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalGeneralInfoDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.utils.UtilsKtKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.ble.callback.ConnectionParametersUpdatedCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class DataManagerBase implements ConnectionParametersUpdatedCallback {
    private static final String LOG_TAG = "DataManagerBase";

    /**
     * Minimum gap, 20 000 ms, between two connection priority requests made from
     * onConnectionUpdated; a callback 15 000 ms after the last request is ignored, one 25 000 ms
     * after may set it again.
     */
    private static final int CONNECTION_PRIORITY_SET_INTERVAL_MS = 20 * 1000;

    //region Variable declarations
    private DeviceType mDeviceType;

    /**
     * Standard Bluetooth battery service (0x180F) and its battery level characteristic (0x2A19),
     * registered only when isUseDefaultBatteryService returns true.
     */
    protected static final UUID BT_SERVICE_BATTERY = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    protected static final UUID BT_CHAR_BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");

    /**
     * Service UUID to whether the connected GATT exposes it; rebuilt by initServices and emptied
     * by stopProcess, so lookups after a stop report false.
     */
    private HashMap<UUID, Boolean> mAvailableServices = new HashMap<>();

    private HashMap<UUID, CharacteristicItem> mCharacteristicHashMap = new HashMap<>(); //CharacteristicUUID - CharacteristicItem

    /**
     * UUIDs still to run in the current list phase; the entry at index 0 is the operation in
     * flight, and it leaves the list only through finishEventPhaseItem or a reload.
     */
    private List<UUID> mCurrentPhaseUuidList = new ArrayList<>();

    /**
     * Milliseconds onDeviceReady waits before starting the first phase; zero or less starts it
     * right away.
     */
    protected int mPhaseProcessStartDelay;

    private DataManagerListener mDataManagerListener;

    /**
     * Selects the loops after the list phases: 1 adds the data time loop, 2 the init time loop, 3
     * both, and 0 or any other value neither.
     */
    private int mFunctionalType;

    /**
     * Delay in milliseconds before each time loop tick; 0 lets each tick follow the previous one
     * as soon as the process executor is free.
     */
    private int mTimeLoopDelay;

    /**
     * Pending time loop tick; set to null at the start of every tick and by shutdownExecutors,
     * while stopTimeLoopProcess only cancels it and leaves the reference in place.
     */
    private ScheduledFuture<?> mCurrentTimeLoopFuture;

    /**
     * Volatile because the public and protected stop methods may run outside the process executor
     * that reads it; cleared at each tick start so only a stop made during that tick blocks the
     * reschedule.
     */
    private volatile boolean mTimeLoopStopRequested;

    /**
     * Only the latest custom timer is held here; starting a second timer replaces the reference,
     * so stopCustomTimer can cancel only the newest one.
     */
    private ScheduledFuture<?> mCustomTimerFuture;
    /**
     * Each is a single-threaded scheduler, so tasks on one of them never overlap: the data
     * executor runs GATT result handling and outgoing operations, the process executor runs phase
     * starts, time loop ticks and custom timers.
     */
    private final ScheduledExecutorService mDataExecutor, mProcessExecutor;
    // -1 authentication, 0 initial, 1 init time loop, 2 data process, 3 data time loop, 10 stopped
    private int mCurrentPhase;
    /**
     * When true, onNewRssi forwards RSSI values as ExternalGeneralInfoDataEvent.
     */
    private boolean mIsUseExternalDataProcess;
    /**
     * Arrival flags are reset by initParams for each new service check; once a flag is set, the
     * serial, firmware and motor frame check methods stop sending their DataEvent again.
     */
    private boolean mBikeIdArrived;
    private boolean mLEVSerialArrived;
    private boolean mLEVMotorFrameIdArrived;
    private boolean mLEVFirmwareVersionArrived;

    //Connection priority section
    private int mConnectionPriorityDuringConnectedInterval;
    /**
     * A connection update timeout below this value triggers a priority request; 0 lets every
     * timeout qualify.
     */
    private int mConnectionPriorityMinimumTimeoutDuringConnectedInterval;
    /**
     * Time of the last priority request; because it starts at 0, the 20 s gap never holds back the
     * first qualifying callback.
     */
    private long mConnectionPrioritySetLastTimestamp = 0;

    //Synchronize UUID characteristic read
    private final ArrayList<UUID> mReadRequestQueue = new ArrayList<>();
    //endregion

    //region Constructors
    public DataManagerBase() {
        this(0, 0, 0);
    }

    public DataManagerBase(int functionalType) {
        this(functionalType, 0, 0);
    }

    public DataManagerBase(int functionalType, int timeLoopDelay) {
        this(functionalType, timeLoopDelay, 0);
    }

    /**
     * The executors are final and created only here, so once shut down they are never replaced for
     * this instance.
     */
    public DataManagerBase(int functionalType, int timeLoopDelay, int phaseProcessStartDelay) {
        mFunctionalType = functionalType;
        mDataExecutor = Executors.newSingleThreadScheduledExecutor();
        mProcessExecutor = Executors.newSingleThreadScheduledExecutor();
        mTimeLoopDelay = timeLoopDelay;
        mPhaseProcessStartDelay = phaseProcessStartDelay;
        // initParams calls the overridable authenticationNeeded here, before any subclass
        // constructor body has run, so an override must not rely on subclass fields.
        initParams();
    }
    //endregion

    public ScheduledFuture<?> getProcessExecutor() {
        // Returns the pending time loop future, not an executor; null whenever
        // mCurrentTimeLoopFuture is null.
        return mCurrentTimeLoopFuture;
    }

    public void shutdownExecutors() {
        if (!mDataExecutor.isShutdown()) {
            // shutdownNow drops queued data tasks and tries to interrupt a running one, so pending
            // GATT results and scheduled writes are discarded.
            mDataExecutor.shutdownNow();
        }
        if (mCustomTimerFuture != null) {
            // cancel(true) may interrupt a timer or tick already running on the process executor,
            // which is shut down right after.
            mCustomTimerFuture.cancel(true);
            mCustomTimerFuture = null;
        }
        if (mCurrentTimeLoopFuture != null) {
            mCurrentTimeLoopFuture.cancel(true);
            mCurrentTimeLoopFuture = null;
        }
        processShutdown();
    }

    private void processShutdown() {
        if (!mProcessExecutor.isShutdown()) {
            mProcessExecutor.shutdownNow();
        }
    }

    private void dataExecuteIfNotShutdown(Runnable runnable) {
        // Wraps the Runnable as a value-returning lambda for the UtilsKtKt helper; the null return
        // carries no value.
        UtilsKtKt.executeIfNotShutdown(mDataExecutor, () -> {
            runnable.run();
            return null;
        });
    }

    private void processExecuteIfNotShutdown(Runnable runnable) {
        UtilsKtKt.executeIfNotShutdown(mProcessExecutor, () -> {
            runnable.run();
            return null;
        });
    }

    /**
     * Returns the helper's ScheduledFuture, which callers store so they can cancel later ticks or
     * timers.
     */
    private ScheduledFuture<?> processScheduleIfNotShutdown(Runnable runnable, long delay, TimeUnit timeUnit) {
        return UtilsKtKt.scheduleIfNotShutdown(mProcessExecutor, () -> {
            runnable.run();
            return null;
        }, delay, timeUnit);
    }

    public void setDataManagerListener(DataManagerListener listener) {
        mDataManagerListener = listener;
    }

    public void removeDataManagerListener() {
        mDataManagerListener = null;
    }

    //region Listeners
    private void notifyEnableIndication(BluetoothGattCharacteristic characteristic) {
        // Each notify method forwards to the listener when one is set and otherwise does nothing,
        // so events raised before setDataManagerListener or after removeDataManagerListener are
        // lost.
        if (mDataManagerListener != null) {
            mDataManagerListener.onEnableIndication(characteristic);
        }
    }

    private void notifyListenerSubscribeNotification(BluetoothGattCharacteristic characteristic) {
        if (mDataManagerListener != null) {
            mDataManagerListener.onSubscribeNotification(characteristic);
        }
    }

    private void notifyListenerReadCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mDataManagerListener != null) {
            mDataManagerListener.onReadCharacteristic(characteristic);
        }
    }

    private void notifyListenerWriteCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        if (mDataManagerListener != null) {
            mDataManagerListener.onWriteCharacteristic(characteristic, data);
        }
    }

    private void notifyListenerFirmwareUpdatePrepareFinished() {
        if (mDataManagerListener != null) {
            mDataManagerListener.onFirmwareUpdatePrepareFinished();
        }
    }

    private void notifyListenerFirmwareUpdateProcessFinished() {
        if (mDataManagerListener != null) {
            mDataManagerListener.onFirmwareUpdateProcessFinished();
        }
    }

    private void notifyListenerFirmwareUpdateProcessFailed() {
        if (mDataManagerListener != null) {
            mDataManagerListener.onFirmwareUpdateProcessFailed();
        }
    }

    private void notifyListenerSetConnectionPriority(int priorityType) {
        if (mDataManagerListener != null) {
            mDataManagerListener.onSetConnectionPriority(priorityType);
        }
    }

    private void notifyListenerSetMaxMTUSize(int type) {
        if (mDataManagerListener != null) {
            mDataManagerListener.onSetMaxMTUSize(type);
        }
    }

    private void notifyListenerLog(String line, String detail) {
        if (mDataManagerListener != null) {
            mDataManagerListener.onLog(line, detail);
        }
    }

    private String notifyListenerGetDeviceName() {
        // Without a listener the name and address queries return an empty string and the
        // connection queries return false.
        if (mDataManagerListener != null) {
            return mDataManagerListener.onGetDeviceName();
        }
        return "";
    }

    private String notifyListenerGetDeviceAddress() {
        if (mDataManagerListener != null) {
            return mDataManagerListener.onGetDeviceAddress();
        }
        return "";
    }

    private void notifyListenerShowDialog(int type, String alertText) {
        if (mDataManagerListener != null) {
            mDataManagerListener.onShowDialog(type, alertText);
        }
    }

    private boolean notifyListenerIsDeviceConnected() {
        if (mDataManagerListener != null) {
            return mDataManagerListener.isDeviceConnected();
        }
        return false;
    }

    private boolean notifyListenerIsEnableDirectReconnection() {
        if (mDataManagerListener != null) {
            return mDataManagerListener.isEnableDirectReconnection();
        }
        return false;
    }

    private void notifyListenerDirectDisconnect(boolean reconnect) {
        if (mDataManagerListener != null) {
            mDataManagerListener.onDirectDisconnect(reconnect);
        }
    }

    private void notifyListenerDataEvent(DataEvent dataEvent) {
        if (mDataManagerListener != null) {
            mDataManagerListener.onDataEvent(dataEvent);
        }
    }

    private void notifyListenerSetDeviceFirmware(String firmware) {
        if (mDataManagerListener != null) {
            mDataManagerListener.onSetDeviceFirmware(firmware);
        }
    }

    private void notifyListenerSetDeviceSerial(String serial) {
        if (mDataManagerListener != null) {
            mDataManagerListener.onSetDeviceSerial(serial);
        }
    }
    //endregion

    private void initParams() {
        // Resets per-connection state: arrival flags, the time loop, the phase list and the
        // characteristic map, but not mAvailableServices, which initServices clears itself.
        setBikeIdArrived(false);
        setLEVSerialArrived(false);
        setLEVMotorFrameIdArrived(false);
        setLEVFirmwareVersionArrived(false);
        stopTimeLoopProcess();
        // Starting at -1 makes onDeviceReady run startAuthenticationPhase instead of the phase
        // sequence until authenticationSuccessful sets 0.
        mCurrentPhase = this.authenticationNeeded() ? -1 : 0;
        mCurrentPhaseUuidList = new ArrayList<>();
        mCharacteristicHashMap.clear();
    }

    /**
     * Helper if the required characteristic is may blocked, not found or not available in the program
     */
    private boolean isUsableCharacteristic(UUID characteristicUUid) {
        // Gate for every GATT result callback and every outgoing operation; an unknown UUID or one
        // whose item is not enabled is logged as an error and dropped.
        CharacteristicItem characteristicItem = mCharacteristicHashMap.get(characteristicUUid);
        if (characteristicItem != null && characteristicItem.isEnabledToUse()) {
            return true;
        }

        logLine("ERROR", "CharacteristicUUID not allowed: " + characteristicUUid.toString());
        return false;
    }

    private boolean isAvailableInitPhase() {
        // True when at least one enabled phase-0 item would produce an operation, the same test
        // loadPhaseCharacteristics applies in phase 0.
        for (UUID key : mCharacteristicHashMap.keySet()) {
            CharacteristicItem characteristicItem = mCharacteristicHashMap.get(key);
            if (characteristicItem != null && characteristicItem.isEnabledToUse() && characteristicItem.getCharacteristicPhaseType() == 0 && isOperationItem(characteristicItem)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isServiceAvailable(UUID serviceUuid) {
        // Unknown services count as unavailable; containsKey guards against unboxing a missing
        // entry.
        if (mAvailableServices.containsKey(serviceUuid)) {
            return mAvailableServices.get(serviceUuid);
        }
        return false;
    }

    protected boolean isCharacteristicAvailable(UUID characteristicUuid) {
        CharacteristicItem characteristicItem = mCharacteristicHashMap.get(characteristicUuid);
        return characteristicItem != null && characteristicItem.isEnabledToUse();
    }

    private boolean isOperationItem(CharacteristicItem item) {
        // Type 5 items never run in the phase lists, whatever their data.
        if (item.getCharacteristicDataType() == 5) {
            return false;
        }
        // a write item is only an operation if it has data or needs an indication
        return item.getCharacteristicDataType() != 2 || item.getData() != null || item.isEnableIndication();
    }

    protected boolean isBikeIdArrived() {
        return this.mBikeIdArrived;
    }

    protected void setBikeIdArrived(boolean arrived) {
        this.mBikeIdArrived = arrived;
    }

    protected boolean isLEVSerialArrived() {
        return this.mLEVSerialArrived;
    }

    protected void setLEVSerialArrived(boolean arrived) {
        this.mLEVSerialArrived = arrived;
    }

    protected void checkSerial() {
        // The serial comes from GTMapViewer once per connection; the placeholder "--" or a blank
        // value leaves the flag unset so a later call can try again, and a usable one goes out as
        // DataEvent 15.
        if (!isLEVSerialArrived()) {
            String serial = GTMapViewer.getInstance().getEbikeSerial();
            if (!"--".equals(serial) && !serial.trim().isEmpty()) {
                setLEVSerialArrived(true);
                sendDataEvent(new DataEvent(15).withStringParam(serial));
            }
        }
    }

    protected boolean isLEVMotorFrameIdArrived() {
        return this.mLEVMotorFrameIdArrived;
    }

    protected void setLEVMotorFrameIdArrived(boolean arrived) {
        this.mLEVMotorFrameIdArrived = arrived;
    }

    protected boolean isLEVFirmwareVersionArrived() {
        return this.mLEVFirmwareVersionArrived;
    }

    protected void setLEVFirmwareVersionArrived(boolean arrived) {
        this.mLEVFirmwareVersionArrived = arrived;
    }

    protected void checkFirmwareVersion() {
        // sendFirmwareVersion applies the same "--" and blank filter and sets the flag itself.
        if (!isLEVFirmwareVersionArrived()) {
            sendFirmwareVersion(GTMapViewer.getInstance().getEbikeMotorVersion());
        }
    }

    protected void checkMotorFrameId() {
        if (!isLEVMotorFrameIdArrived()) {
            sendMotorFrameId(GTMapViewer.getInstance().getEbikeMotorFrameId());
        }
    }

    protected int getCharacteristicCategoryId(int categoryType, UUID characteristicUuid) {
        CharacteristicItem characteristicItem = mCharacteristicHashMap.get(characteristicUuid);
        // -1 marks an unknown characteristic UUID.
        return characteristicItem != null ? characteristicItem.getCategoryTypeId(categoryType) : -1;
    }

    protected CharacteristicItem getCharacteristicByCategory(int categoryType, int categoryId) {
        // Returns the first match in HashMap iteration order, which is unspecified, or null when
        // no item has that category id.
        for (CharacteristicItem characteristicItem : mCharacteristicHashMap.values()) {
            if (characteristicItem.getCategoryTypeId(categoryType) == categoryId) {
                return characteristicItem;
            }
        }
        return null;
    }

    public void setDeviceType(DeviceType deviceType) {
        mDeviceType = deviceType;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    protected boolean isEventListHandlerPhase() {
        // Phases 0 and 2 are the list phases: only in them do operations queue behind the list and
        // do result callbacks advance it.
        return mCurrentPhase == 0 ||
                mCurrentPhase == 2;
    }

    private boolean isInitialPhase() {
        return mCurrentPhase == 0;
    }

    public void setIsUseExternalDataProcess(boolean isUseExternalDataProcess) {
        mIsUseExternalDataProcess = isUseExternalDataProcess;
    }

    protected boolean isUseExternalDataProcess() {
        return mIsUseExternalDataProcess;
    }

    protected abstract List<UUID> addUsingServices();

    protected abstract void addInitialCharacteristics(final List<CharacteristicItem> items);

    protected abstract void addOtherCharacteristics(final List<CharacteristicItem> items);

    public void setDeviceConnectionPriorityDuringConnectedInterval(int connectionPriority) {
        mConnectionPriorityDuringConnectedInterval = connectionPriority;
    }

    public void setDeviceConnectionPriorityMinimumTimeoutDuringConnectedInterval(int connectionPriorityMinimumTimeout) {
        mConnectionPriorityMinimumTimeoutDuringConnectedInterval = connectionPriorityMinimumTimeout;
    }

    private void initServices(BluetoothGatt gatt, List<UUID> serviceUuids) {
        // Each declared service is recorded as present or absent on this GATT; a null list leaves
        // the map empty.
        mAvailableServices.clear();
        if (serviceUuids != null) {
            for (UUID serviceUuid : serviceUuids) {
                boolean serviceIsAvailable = gatt.getService(serviceUuid) != null;
                this.logLine("initServices()", "Service: " + serviceUuid.toString() + " - isAvailable: " + serviceIsAvailable);
                mAvailableServices.put(serviceUuid, serviceIsAvailable);
            }
        }
    }

    protected boolean isUseDefaultBatteryService() {
        return false;
    }

    private void initInitialCharacteristics(BluetoothGatt gatt, List<CharacteristicItem> initialCharacteristicItems) {
        if (initialCharacteristicItems != null && initialCharacteristicItems.size() > 0) {
            this.addCharacteristicItems(gatt, initialCharacteristicItems);
        }
        // Added after the subclass items, so the battery item replaces any earlier item keyed by
        // the battery level UUID.
        if (isUseDefaultBatteryService()) {
            this.addCharacteristicItems(gatt, new ArrayList<CharacteristicItem>() {{
                add(new CharacteristicItem(
                        BT_SERVICE_BATTERY, BT_CHAR_BATTERY_LEVEL,
                        0,
                        0));
            }});
        }
    }

    private void addCharacteristicItems(BluetoothGatt gatt, List<CharacteristicItem> characteristicItems) {
        for (CharacteristicItem characteristicItem : characteristicItems) {
            // Every item enters the map, even when its service is missing; in that case
            // setEnabledToUse is not called, so the item keeps whatever enabled state it was built
            // with.
            BluetoothGattService bluetoothGattService = gatt.getService(characteristicItem.getServiceUuid());
            if (bluetoothGattService != null) {
                characteristicItem.setCharacteristic(bluetoothGattService.getCharacteristic(characteristicItem.getCharacteristicUuid()));
                characteristicItem.setEnabledToUse(characteristicItem.getCharacteristic() != null);
            }
            // A later item with the same characteristic UUID replaces an earlier one, so other
            // characteristics override initial ones.
            mCharacteristicHashMap.put(characteristicItem.getCharacteristicUuid(), characteristicItem);
        }
    }

    private void initOtherCharacteristics(BluetoothGatt gatt, List<CharacteristicItem> otherCharacteristicItems) {
        if (otherCharacteristicItems != null && otherCharacteristicItems.size() > 0) {
            this.addCharacteristicItems(gatt, otherCharacteristicItems);
        }
    }

    public boolean isRequiredServicesSupported(BluetoothGatt bluetoothGatt) {
        // Resets all connection state first, then builds the maps from subclass declarations in
        // this order: services, initial items with the optional battery item, other items. The
        // result is true in every case; missing services only show up as unavailable entries.
        this.initParams();

        this.initServices(bluetoothGatt, this.addUsingServices());

        List<CharacteristicItem> initialCharacteristicItems = new ArrayList<>();
        this.addInitialCharacteristics(initialCharacteristicItems);
        this.initInitialCharacteristics(bluetoothGatt, initialCharacteristicItems);

        List<CharacteristicItem> otherCharacteristicItems = new ArrayList<>();
        this.addOtherCharacteristics(otherCharacteristicItems);
        this.initOtherCharacteristics(bluetoothGatt, otherCharacteristicItems);

        return true;
    }

    /**
     * Called after a successful authentication; moves to the initial phase and starts the event list handler.
     */
    protected void authenticationSuccessful() {
        mCurrentPhase = 0;
        onDeviceReady();
    }

    public void onDeviceReady() {
        // The whole decision runs on the process executor, and each branch posts its work as a
        // further task, so any phase work already queued runs first.
        processExecuteIfNotShutdown(() -> {
            if (mCurrentPhase == -1) {
                processExecuteIfNotShutdown(this::startAuthenticationPhase);
            } else {
                // DataEvent 0 carries the isAvailableTranzXServiceControl result and goes out
                // before the start delay, not after it.
                sendDataEvent(new DataEvent(0).withBooleanParam(isAvailableTranzXServiceControl()));
                if (mPhaseProcessStartDelay > 0) {
                    // The phase is read when the task runs, so a phase change during the delay
                    // decides which phase starts.
                    processScheduleIfNotShutdown(() -> startEventPhase(mCurrentPhase), mPhaseProcessStartDelay, TimeUnit.MILLISECONDS);
                } else {
                    processExecuteIfNotShutdown(() -> startEventPhase(mCurrentPhase));
                }
            }
        });
    }

    protected boolean isAvailableTranzXServiceControl() {
        return false;
    }

    public void onNewRssi(int newRssi) {
        if (isUseExternalDataProcess()) {
            sendDataEvent(new ExternalGeneralInfoDataEvent().withRssi(newRssi));
        }
    }

    public void onDeviceDisconnected() {
        try {
            // stopProcess normally runs on the process executor, after queued phase work; if the
            // helper throws RejectedExecutionException it runs on the calling thread instead.
            UtilsKtKt.executeIfNotShutdownOrSimpleInvokeBlock(mProcessExecutor, () -> {
                stopProcess(true);
                return null;
            });
        } catch (RejectedExecutionException e) {
            Log.w(LOG_TAG, e.getMessage());
            stopProcess(true);
        }
    }

    public void onError(String message, int errorCode) {
        this.logLine("onError()", "message: " + message + " | errorCode: " + errorCode);
    }

    /**
     * Stops the time loop, clears the characteristic state and shuts down the process executor.
     */
    private void stopProcess(boolean withPhaseSet) {
        this.logLine("stopProcess()", "");

        if (withPhaseSet) {
            // Phase 10 is not a list phase, so later result callbacks and operations no longer
            // touch the list.
            mCurrentPhase = 10;
        }
        // Only functional types 1, 2 and 3 run a time loop, so only they need it stopped here.
        if (isDataLoopFunctionalType() || isInitLoopFunctionalType()) {
            stopTimeLoopProcess();
        }
        mCurrentPhaseUuidList.clear();
        // With the maps empty, every UUID fails isUsableCharacteristic, so GATT callbacks arriving
        // after the stop are logged and ignored.
        mCharacteristicHashMap.clear();
        mAvailableServices.clear();

        // The data executor keeps running; only shutdownExecutors stops it.
        processShutdown();
    }

    /**
     * Loads the usable operation items of the current phase.
     */
    private void loadPhaseCharacteristics() {
        // The list is rebuilt in HashMap iteration order, so operations within one phase do not
        // follow declaration order.
        mCurrentPhaseUuidList.clear();
        for (UUID key : mCharacteristicHashMap.keySet()) {
            CharacteristicItem characteristicItem = mCharacteristicHashMap.get(key);
            if (characteristicItem != null && characteristicItem.getCharacteristicPhaseType() == mCurrentPhase && characteristicItem.isEnabledToUse() && isOperationItem(characteristicItem)) {
                mCurrentPhaseUuidList.add(key);
            }
        }
    }

    private void addRequestToPhase(UUID characteristicUUID, int dataType, byte[] data) {
        CharacteristicItem characteristicItem = mCharacteristicHashMap.get(characteristicUUID);
        // Type and data are overwritten even when the UUID is already queued; then no second entry
        // is added, and the queued run uses the new values unless it is already in flight.
        characteristicItem.setCharacteristicDataType(dataType);
        characteristicItem.setData(data);
        if (!mCurrentPhaseUuidList.contains(characteristicUUID)) {
            mCurrentPhaseUuidList.add(characteristicUUID);
        } else {
            BLELogger.BLEEvents.logBLE("Item already in queen: " + characteristicUUID);
        }
    }

    private void startEventPhase(int phaseTypeId) {
        // The start hook runs before the list is loaded. In phase 1 the list items wait until
        // stopInitTimeLoopPhase, because the time loop is scheduled instead of the list.
        mCurrentPhase = phaseTypeId;
        switch (mCurrentPhase) {
            case 0:
                this.startInitProcessPhase();
                break;
            case 1:
                this.startInitTimeLoopProcessPhase();
                break;
            case 2:
                this.startDataProcessPhase();
                break;
        }
        this.loadPhaseCharacteristics();

        if (mCurrentPhase == 1) {
            this.scheduleTimeLoopProcess();
        } else if (mCurrentPhaseUuidList.size() > 0) {
            processEventPhaseItem();
        } else {
            // An empty list ends the phase at once, so a phase with no usable items still moves
            // on.
            stepEventPhase();
        }
    }

    private void stepEventPhase() {
        // Worked sequences: type 3 goes 0, 1, 2, then 3 with the data loop; type 1 goes 0, 2, 3;
        // type 2 goes 0, 1, 2, 10 with stopProcess; type 0 goes 0, 2, 10 without stopProcess.
        if (mCurrentPhase == 0) {
            endInitProcessPhase();
            if (this.isInitLoopFunctionalType()) {
                startEventPhase(1);
            } else {
                startEventPhase(2);
            }
        } else if (mCurrentPhase == 1) {
            endInitTimeLoopProcessPhase();
            startEventPhase(2);
        } else {
            endDataProcessPhase();
            if (mFunctionalType == 0) {
                mCurrentPhase = 10;
            } else if (isDataLoopFunctionalType()) {
                mCurrentPhase = 3;
                // Phase 3 then calls nextTimePeriodCheck on every tick until the loop is stopped.
                scheduleTimeLoopProcess();
            } else {
                mCurrentPhase = 10;
                stopProcess(false);
            }
        }
    }

    private boolean isDataLoopFunctionalType() {
        return mFunctionalType == 1 || mFunctionalType == 3;
    }

    private boolean isInitLoopFunctionalType() {
        return mFunctionalType == 3 || mFunctionalType == 2;
    }

    private void processEventPhaseItem() {
        // Only the head of the list is issued; the next one waits for its result callback. An item
        // missing from the map issues nothing.
        CharacteristicItem characteristicItem = mCharacteristicHashMap.get(mCurrentPhaseUuidList.get(0));
        if (characteristicItem != null) {
            processEventItem(characteristicItem);
        }
    }

    private void processEventItem(CharacteristicItem characteristicItem) {
        // Types 0 and 3 subscribe, 1 reads, 4 enables an indication, and 2 writes its data or,
        // with no data, enables an indication when flagged; any other type issues nothing.
        switch (characteristicItem.getCharacteristicDataType()) {
            case 0:
            case 3:
                this.notifyListenerSubscribeNotification(characteristicItem.getCharacteristic());
                break;
            case 1:
                notifyListenerReadCharacteristic(characteristicItem.getCharacteristic());
                break;
            case 2:
                if (characteristicItem.getData() != null) {
                    this.notifyListenerWriteCharacteristic(characteristicItem.getCharacteristic(), characteristicItem.getData());
                } else if (characteristicItem.isEnableIndication()) {
                    this.notifyEnableIndication(characteristicItem.getCharacteristic());
                }
                break;
            case 4:
                this.notifyEnableIndication(characteristicItem.getCharacteristic());
                break;
        }
    }

    protected void finishEventPhaseItem(UUID characteristicUUID, boolean success, int dataType) {
        // Results that arrive outside phases 0 and 2 do not move the list.
        if (isEventListHandlerPhase()) {
            CharacteristicItem characteristicItem = mCharacteristicHashMap.get(characteristicUUID);

            if (characteristicItem != null) {
                if (success) {
                    mCurrentPhaseUuidList.remove(characteristicUUID);
                    nextEventPhaseItem();
                } else {
                    // Worked retry: with 2 retries left, a failure sets 1 and leaves the item at
                    // index 0, so nextEventPhaseItem issues it again; at 0 it is either requeued
                    // or dropped.
                    if (characteristicItem.getRemainingRetryNumber() > 0) {
                        characteristicItem.setRemainingRetryNumber(characteristicItem.getRemainingRetryNumber() - 1);
                    } else if (characteristicItem.isNeededBeforeNextPhase() && neededBeforeNextPhaseCharacteristicItemRetry(characteristicItem)) {
                        //Find the index of the current UUID in the mCurrentPhaseUuidList
                        int uuidIndex = -1;
                        for (int i = 0; i < mCurrentPhaseUuidList.size(); i++) {
                            if (mCurrentPhaseUuidList.get(i).equals(characteristicUUID)) {
                                uuidIndex = i;
                                break;
                            }
                        }
                        // Requeue example: in [A, B, C] a failed A becomes [B, C, A] with its
                        // retry count refilled from getRetryNumber.
                        if (uuidIndex > -1) {
                            characteristicItem.setRemainingRetryNumber(characteristicItem.getRetryNumber());
                            mCurrentPhaseUuidList.remove(uuidIndex);
                            mCurrentPhaseUuidList.add(characteristicUUID);
                        }
                    } else {
                        // Otherwise the failed item is dropped and the phase continues without it.
                        mCurrentPhaseUuidList.remove(characteristicUUID);
                    }
                    // Every failure path continues with whatever is now at index 0, so a retry or
                    // requeue is issued without waiting.
                    nextEventPhaseItem();
                }
            }
        }
    }

    private void nextEventPhaseItem() {
        if (mCurrentPhaseUuidList.size() > 0) {
            processEventPhaseItem();
        } else {
            stepEventPhase();
        }
    }

    public void scheduleTimeLoopProcess() {
        // Each call schedules one tick and keeps only the newest future; timePeriodCheck skips its
        // own reschedule when a hook has already called this.
        mCurrentTimeLoopFuture = processScheduleIfNotShutdown(this::timePeriodCheck, mTimeLoopDelay, TimeUnit.MILLISECONDS);
    }

    private void stopTimeLoopProcess() {
        // The flag is set even when no tick is pending, so a stop requested from inside a hook
        // also keeps timePeriodCheck from rescheduling.
        mTimeLoopStopRequested = true;
        if (mCurrentTimeLoopFuture != null) {
            // cancel(true) may interrupt a tick that is running.
            mCurrentTimeLoopFuture.cancel(true);
            BLELogger.BLEEvents.logBLE("stopTimeLoopProcess");
        }
    }

    public void stopTimeLoopProcess(boolean interrupt) {
        mTimeLoopStopRequested = true;
        if (mCurrentTimeLoopFuture != null) {
            // The public variant lets the caller choose whether a running tick is interrupted.
            mCurrentTimeLoopFuture.cancel(interrupt);
            BLELogger.BLEEvents.logBLE("stopTimeLoopProcess interrupt");
        }
    }

    /**
     * The future is cleared before the tick. The loop continues only because each tick schedules
     * the next one unless the loop was stopped or rescheduled during the tick; if a hook throws,
     * no further tick is scheduled.
     */
    private void timePeriodCheck() {
        mCurrentTimeLoopFuture = null;
        mTimeLoopStopRequested = false;
        // Phase 1 ticks call nextInitTimePeriodCheck; every other phase, normally 3, calls
        // nextTimePeriodCheck.
        if (mCurrentPhase == 1) {
            this.nextInitTimePeriodCheck();
        } else {
            this.nextTimePeriodCheck();
        }

        if (!mTimeLoopStopRequested && mCurrentTimeLoopFuture == null) {
            this.scheduleTimeLoopProcess();
        }
    }

    protected void stopInitTimeLoopPhase() {
        // Lets subclasses leave phase 1: after the loop stops, any phase-1 list items are issued,
        // and with none the sequence moves on to phase 2.
        stopTimeLoopProcess();
        nextEventPhaseItem();
    }

    /**
     * Characteristic operation results
     */
    public void onReadRequestCompleted(BluetoothDevice device, UUID characteristicUUID) {
        // Public GATT callbacks filter with isUsableCharacteristic on the caller's thread and then
        // work on the data executor, so results are handled one at a time in the order they were
        // posted.
        if (isUsableCharacteristic(characteristicUUID)) {
            dataExecuteIfNotShutdown(() -> {
                onReadRequestCompleted(characteristicUUID);
            });
        }
    }

    public void onReadRequestFailed(BluetoothDevice device, int status, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) {
            dataExecuteIfNotShutdown(() -> {
                onReadRequestFailed(characteristicUUID, status);
            });
        }
    }

    public void onWriteRequestCompleted(BluetoothDevice device, UUID characteristicUUID, byte[] value) {
        // This log line runs before the usability check and reads mDeviceType, so setDeviceType
        // must be called before any write completes; BitConverter formats the bytes, with spaces
        // turned into dashes.
        BLELogger.BLEEvents.logBLE("(" + device.getAddress() + ") " + mDeviceType.getTypeEnum().name() + " - Bytes written to " + characteristicUUID.toString() + ", value: " + BitConverter.toString(value).trim().replace(" ", "-"));
        if (isUsableCharacteristic(characteristicUUID)) {
            dataExecuteIfNotShutdown(() -> {
                onWriteRequestCompleted(characteristicUUID);
            });
        }
    }

    public void onWriteRequestFailed(BluetoothDevice device, int status, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) {
            dataExecuteIfNotShutdown(() -> {
                onWriteRequestFailed(characteristicUUID, status);
            });
        }
    }

    public void onDataReceived(BluetoothDevice device, UUID characteristicUUID, Data data) {
        if (isUsableCharacteristic(characteristicUUID)) {
            dataExecuteIfNotShutdown(() -> {
                onDataReceived(mCharacteristicHashMap.get(characteristicUUID), data);
            });
        }
    }

    public void onIndicationDataReceived(BluetoothDevice device, UUID characteristicUUID, Data data) {
        if (isUsableCharacteristic(characteristicUUID)) {
            dataExecuteIfNotShutdown(() -> {
                onIndicationDataReceived(mCharacteristicHashMap.get(characteristicUUID), data);
            });
        }
    }

    public void onNotificationDataReceived(BluetoothDevice device, UUID characteristicUUID, Data data) {
        if (isUsableCharacteristic(characteristicUUID)) {
            dataExecuteIfNotShutdown(() -> {
                onNotificationDataReceived(mCharacteristicHashMap.get(characteristicUUID), data);
            });
        }
    }

    private synchronized void addReadRequestToQueue(UUID characteristicUUID) {
        // Reads are serialised: only a read added to an empty queue is issued here, and later ones
        // wait for checkReadRequestQueue. Example: with A in flight, adding B gives [A, B] and no
        // read; A's result removes A and issues B.
        this.logLine("FIRST_CHARACTERISTIC_READ", String.format("addReadRequestToQueue (%d): %s", mReadRequestQueue.size(), characteristicUUID.toString()));
        mReadRequestQueue.add(characteristicUUID);
        if (mReadRequestQueue.size() == 1) {
            this.readCharacteristic(characteristicUUID);
        }
    }

    private synchronized void checkReadRequestQueue(UUID characteristicUUID) {
        // Only the head's result advances the queue; results for other UUIDs leave it unchanged.
        if (mReadRequestQueue.size() > 0 && mReadRequestQueue.get(0).equals(characteristicUUID)) {
            mReadRequestQueue.remove(0);
            this.logLine("FIRST_CHARACTERISTIC_READ", String.format("check queue (%d): %s", mReadRequestQueue.size(), characteristicUUID.toString()));
            if (mReadRequestQueue.size() > 0) {
                this.readCharacteristic(mReadRequestQueue.get(0));
            }
        }
    }

    public void onEnableNotificationCompleted(BluetoothDevice device, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) {
            // Two tasks on the single data executor run in this order: first the list phase
            // advances, then a read is queued for an item whose stored type is 3.
            dataExecuteIfNotShutdown(() -> {
                onEnableNotificationCompleted(characteristicUUID);
            });

            dataExecuteIfNotShutdown(() -> {
                CharacteristicItem characteristicItem = mCharacteristicHashMap.get(characteristicUUID);
                if (characteristicItem != null && characteristicItem.getCharacteristicDataType() == 3) {
                    addReadRequestToQueue(characteristicUUID);
                }
            });
        }
    }

    public void onEnableNotificationFailed(BluetoothDevice device, int status, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) {
            dataExecuteIfNotShutdown(() -> {
                onEnableNotificationFailed(characteristicUUID, status);
            });
        }
    }

    public void onEnableIndicationCompleted(BluetoothDevice device, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) {
            dataExecuteIfNotShutdown(() -> {
                onEnableIndicationCompleted(characteristicUUID);
            });
        }
    }

    public void onEnableIndicationFailed(BluetoothDevice device, int status, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) {
            dataExecuteIfNotShutdown(() -> {
                onEnableIndicationFailed(characteristicUUID, status);
            });
        }
    }

    public void onDisableNotificationCompleted(BluetoothDevice device, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) {
            dataExecuteIfNotShutdown(() -> {
                onDisableNotificationCompleted(characteristicUUID);
            });
        }
    }

    public void onDisableNotificationFailed(BluetoothDevice device, int status, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) {
            dataExecuteIfNotShutdown(() -> {
                onDisableNotificationFailed(characteristicUUID, status);
            });
        }
    }

    private void onReadRequestCompleted(UUID characteristicUUID) {
        // Read results advance the phase list and then the read queue, whether the read succeeded
        // or failed.
        finishEventPhaseItem(characteristicUUID, true, 1);
        checkReadRequestQueue(characteristicUUID);
    }

    private void onReadRequestFailed(UUID characteristicUUID, int status) {
        finishEventPhaseItem(characteristicUUID, false, 1);
        checkReadRequestQueue(characteristicUUID);
    }

    private void onWriteRequestCompleted(UUID characteristicUUID) {
        finishEventPhaseItem(characteristicUUID, true, 2);
    }

    private void onWriteRequestFailed(UUID characteristicUUID, int status) {
        finishEventPhaseItem(characteristicUUID, false, 2);
    }

    private void onDataReceived(CharacteristicItem item, Data data) {
        // Once the stored data is cleared, a type 2 item without an indication flag no longer
        // counts as an operation in later phase loads.
        if (item.getData() != null) {
            item.setData(null);
        }
        dataReceived(item, data);
    }

    private void onNotificationDataReceived(CharacteristicItem item, Data data) {
        notificationDataReceived(item, data);
    }

    private void onIndicationDataReceived(CharacteristicItem item, Data data) {
        indicationDataReceived(item, data);
    }

    private void onEnableIndicationCompleted(UUID characteristicUUID) {
        // The list advances before the subclass hook runs, so the next operation may already be
        // issued when the hook sees this result.
        finishEventPhaseItem(characteristicUUID, true, 0);
        enableIndicationCompleted(mCharacteristicHashMap.get(characteristicUUID));
    }

    private void onEnableIndicationFailed(UUID characteristicUUID, int status) {
        finishEventPhaseItem(characteristicUUID, false, 0);
        enableIndicationFailed(mCharacteristicHashMap.get(characteristicUUID), status);
    }

    private void onEnableNotificationCompleted(UUID characteristicUUID) {
        finishEventPhaseItem(characteristicUUID, true, 0);
        enableNotificationCompleted(mCharacteristicHashMap.get(characteristicUUID));
    }

    private void onEnableNotificationFailed(UUID characteristicUUID, int status) {
        finishEventPhaseItem(characteristicUUID, false, 0);
        enableNotificationFailed(mCharacteristicHashMap.get(characteristicUUID), status);
    }

    private void onDisableNotificationCompleted(UUID characteristicUUID) {
    }

    private void onDisableNotificationFailed(UUID characteristicUUID, int status) {
    }

    /**
     * Characteristic operations
     */
    private void processOperation(int dataType, UUID characteristicUUID, byte[] data) {
        // Unusable characteristics go to processOperationFailedWithCharacteristicNotUsable, which
        // does nothing unless overridden.
        if (isUsableCharacteristic(characteristicUUID)) {
            // In phases 0 and 2 the request joins the list and waits its turn; in any other phase,
            // including -1 for authentication and 3 for the data loop, it goes to the listener
            // straight away.
            if (isEventListHandlerPhase()) {
                dataExecuteIfNotShutdown(() -> {
                    addRequestToPhase(characteristicUUID, dataType, data);
                });
            } else {
                switch (dataType) {
                    case 0:
                    // Types 0 and 3 both subscribe here; the follow-up read comes from
                    // onEnableNotificationCompleted only when the item's stored type is 3, which
                    // this direct path does not change.
                    case 3: {
                        dataExecuteIfNotShutdown(() -> {
                            notifyListenerSubscribeNotification(mCharacteristicHashMap.get(characteristicUUID).
                                    getCharacteristic());
                        });
                    }
                    break;
                    case 1: {
                        dataExecuteIfNotShutdown(() -> {
                            notifyListenerReadCharacteristic(mCharacteristicHashMap.get(characteristicUUID).
                                    getCharacteristic());
                        });
                    }
                    break;
                    case 2: {
                        dataExecuteIfNotShutdown(() -> {
                            notifyListenerWriteCharacteristic(mCharacteristicHashMap.get(characteristicUUID).
                                    getCharacteristic(), data);
                        });
                    }
                    break;
                    case 4: {
                        dataExecuteIfNotShutdown(() -> {
                            notifyEnableIndication(mCharacteristicHashMap.get(characteristicUUID).
                                    getCharacteristic());
                        });
                    }
                    break;
                }
            }
        } else {
            processOperationFailedWithCharacteristicNotUsable(dataType, characteristicUUID);
        }
    }

    protected void processOperationFailedWithCharacteristicNotUsable(int dataType, UUID characteristicUUID) {

    }

    protected void enableIndicationCompleted(CharacteristicItem characteristicItem) {
    }

    protected void enableIndicationFailed(CharacteristicItem characteristicItem, int status) {
    }

    protected void enableNotificationCompleted(CharacteristicItem characteristicItem) {
    }

    protected void enableNotificationFailed(CharacteristicItem characteristicItem, int status) {
    }

    protected void firmwareUpdatePrepareFinished() {
        this.notifyListenerFirmwareUpdatePrepareFinished();
    }

    protected void firmwareUpdateProcessFinished() {
        this.notifyListenerFirmwareUpdateProcessFinished();
    }

    protected void firmwareUpdateProcessFailed() {
        this.notifyListenerFirmwareUpdateProcessFailed();
    }

    protected void setConnectionPriority(int priorityType) {
        this.notifyListenerSetConnectionPriority(priorityType);
    }

    protected void setMaxMTUSize(int type) {
        this.notifyListenerSetMaxMTUSize(type);
    }

    protected void sendFirmwareVersion(String version) {
        // "--" and blank versions are ignored; a usable one sets the flag and goes out as
        // DataEvent 16, and sendMotorFrameId follows the same rule with DataEvent 25.
        if (!version.trim().isEmpty() && !"--".equals(version)) {
            setLEVFirmwareVersionArrived(true);
            sendDataEvent(new DataEvent(16).withStringParam(version));
        }
    }

    protected void sendMotorFrameId(String frameId) {
        if (!frameId.trim().isEmpty() && !"--".equals(frameId)) {
            setLEVMotorFrameIdArrived(true);
            sendDataEvent(new DataEvent(25).withStringParam(frameId));
        }
    }

    protected void ebikeStateChanged(int type) {
        // The event type is the caller's value, sent with a null string parameter.
        sendDataEvent(new DataEvent(type).withStringParam(null));
    }

    protected String getDeviceName() {
        return notifyListenerGetDeviceName();
    }

    protected String getDeviceAddress() {
        return notifyListenerGetDeviceAddress();
    }

    protected void showBatteryDialog(String alertText) {
        // Dialog type 0 is used for battery alerts.
        this.notifyListenerShowDialog(0, alertText);
    }

    protected boolean isDeviceConnected() {
        return this.notifyListenerIsDeviceConnected();
    }

    protected boolean isEnableDirectReconnection() {
        return this.notifyListenerIsEnableDirectReconnection();
    }

    protected void directDisconnect(boolean reconnect) {
        logLine("directDisconnect()", "withReconnection: " + reconnect);


        this.notifyListenerDirectDisconnect(reconnect);
    }

    protected void sendDataEvent(DataEvent dataEvent) {
        this.notifyListenerDataEvent(dataEvent);
    }

    protected void setDeviceFirmware(String fwVersion) {
        this.notifyListenerSetDeviceFirmware(fwVersion);
    }

    protected void setDeviceSerial(String serial) {
        this.notifyListenerSetDeviceSerial(serial);
    }

    protected void startCustomTimer(Runnable runnable, int delay) {
        if (runnable == null) {
            return;
        }
        // The runnable runs on the process executor; the field is cleared only after it finishes,
        // so it still holds the future while the runnable runs.
        mCustomTimerFuture = processScheduleIfNotShutdown(() -> {
            runnable.run();
            mCustomTimerFuture = null;
        }, delay, TimeUnit.MILLISECONDS);
    }

    protected void stopCustomTimer() {
        if (mCustomTimerFuture != null) {
            // cancel(false) lets a running timer finish, and the field is not cleared here.
            mCustomTimerFuture.cancel(false);
        }
    }

    @Override
    public void onConnectionUpdated(BluetoothDevice device, int interval, int latency, int timeout) {
        // Worked case with a minimum of 6000 and the last request 30 s ago: timeout 5000 sets the
        // priority and timeout 7000 is skipped; any callback within 20 s of the last request is
        // skipped.
        if (!needToSetConnectionPriority(timeout)) {
            logLine("onConnectionUpdated", "Not needed connection priority set.");
            return;
        }
        mConnectionPrioritySetLastTimestamp = getCurrentTimeMillis();
        setConnectionPriority(getConnectionPriority());

        logLine("onConnectionUpdated", "Set priority with type: " + mConnectionPriorityDuringConnectedInterval);
    }

    private boolean needToSetConnectionPriority(final int timeout) {
        return isUnderMinimumConnectionPriorityTimeout(timeout) &&
                isOverConnectionPrioritySetPeriod();
    }

    private boolean isUnderMinimumConnectionPriorityTimeout(final int timeout) {
        return mConnectionPriorityMinimumTimeoutDuringConnectedInterval == 0 ||
                mConnectionPriorityMinimumTimeoutDuringConnectedInterval > timeout;
    }

    private boolean isOverConnectionPrioritySetPeriod() {
        return getCurrentTimeMillis() > mConnectionPrioritySetLastTimestamp + CONNECTION_PRIORITY_SET_INTERVAL_MS;
    }

    private int getConnectionPriority() {
        // 0 and 1 pass through; every other value, negatives included, maps to 2.
        switch (mConnectionPriorityDuringConnectedInterval) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 2;
        }
    }

    private long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    protected void logLine(String line, String detail, String log) {
        // The three-argument form prefixes a caller-given tag and the two-argument form prefixes
        // LOG_TAG; both end in the listener's onLog.
        notifyListenerLog(line + " - " + detail, log);
    }

    protected void logLine(String detail, String log) {
        notifyListenerLog(LOG_TAG + " - " + detail, log);
    }

    //region Abstract and virtual methods

    public void onManagerReady() {
    }

    public void onDeviceConnecting() {
    }

    public void onDeviceBonded(BluetoothDevice device) {
    }

    public void onDeviceDisconnecting() {
    }

    /**
     * Called on the process executor for each tick outside phase 1; calling
     * scheduleTimeLoopProcess inside it replaces the automatic reschedule, and stopTimeLoopProcess
     * ends the loop.
     */
    protected void nextTimePeriodCheck() {
    }

    protected void nextInitTimePeriodCheck() {
    }

    /**
     * Returning true sends a failed must-complete item, once out of retries, to the end of the
     * list with its retries refilled; the default false drops it.
     */
    protected boolean neededBeforeNextPhaseCharacteristicItemRetry(CharacteristicItem characteristicItem) {
        return false;
    }

    public void onDeviceConnected() {
    }

    public void onBikeFwVersionsReset() {
    }

    public void setLightState(int lightState) {
    }

    public void setAssistLevel(boolean assistLevelSet) {
    }

    public void setInitialAssistState(int assistType) {
    }

    public void setNewConnectionKey(String connectionKey) {
    }

    public void setHMIDisplaySettings(HMISettingDesc HMISetting) {
    }

    public void setHMIColorDisplaySettings(HMISettingDesc HMISetting) {
    }

    public void initializeRequests() {
    }

    public boolean isOptionalServicesSupported(BluetoothGatt gatt) {
        return true;
    }

    protected boolean authenticationNeeded() {
        // Returning true puts each new connection into phase -1 so authentication runs first;
        // initParams reads it, including from the constructor.
        return false;
    }

    protected abstract void notificationDataReceived(CharacteristicItem characteristicItem, Data data);

    protected abstract void dataReceived(CharacteristicItem characteristicItem, Data data);

    /**
     * Runs on the process executor when onDeviceReady finds phase -1; authenticationSuccessful
     * then sets phase 0 and calls onDeviceReady again.
     */
    protected void startAuthenticationPhase() {
    }

    /**
     * Start hooks run on the process executor before the phase list is loaded.
     */
    protected void startInitProcessPhase() {
    }

    protected void startDataProcessPhase() {
    }

    protected void startInitTimeLoopProcessPhase() {
    }

    protected void indicationDataReceived(CharacteristicItem characteristicItem, Data data) {
    }

    /**
     * End hooks run from stepEventPhase before the next phase starts, on whichever thread
     * delivered the last result.
     */
    protected void endInitProcessPhase() {
    }

    protected void endDataProcessPhase() {
    }

    protected void endInitTimeLoopProcessPhase() {
    }

    protected int getScheduleWriteDelay() {
        // Spacing in ms between writes queued by scheduleWriteCharacteristic; index 3 with the
        // default 50 waits 150 ms.
        return 50;
    }

    public void newDeviceCommand(DeviceCommand mDeviceCommand) {
    }
    //endregion

    //region Character operations
    protected void subscribeNotification(UUID characteristicUUID) {
        // Each operation method only chooses the type code that processOperation dispatches on: 0
        // subscribe, 1 read, 2 write, 4 indication.
        processOperation(0, characteristicUUID, null);
    }

    protected void enableIndication(UUID characteristicUUID) {
        processOperation(4, characteristicUUID, null);
    }

    protected void writeCharacteristic(UUID serviceUuid, int typeId, int valueId, byte[] data) {
        for (CharacteristicItem characteristicItem : mCharacteristicHashMap.values()) {
            // Writes to the first item in HashMap order whose service, category type and id all
            // match; at most one characteristic is written, and none when nothing matches.
            if (characteristicItem.getServiceUuid().equals(serviceUuid) && characteristicItem.isUseCategoryType(typeId) && characteristicItem.getCategoryTypeId(typeId) == valueId) {
                writeCharacteristic(characteristicItem.getCharacteristicUuid(), data);
                break;
            }
        }
    }

    protected void writeCharacteristic(UUID characteristicUUID, byte[] data) {
        processOperation(2, characteristicUUID, data);
    }

    protected void scheduleWriteCharacteristic(UUID characteristicUUID, byte[] data, int index) {
        logLine("scheduleWriteCharacteristic()", "with delay: " + (getScheduleWriteDelay() * index));
        // The delayed write runs on the data executor and goes through writeCharacteristic, so the
        // phase rules apply when it is sent, not when it is scheduled; index 0 sends with no
        // delay.
        UtilsKtKt.scheduleIfNotShutdown(mDataExecutor, () -> {
            writeCharacteristic(characteristicUUID, data);
            return null;
        }, index * getScheduleWriteDelay(), TimeUnit.MILLISECONDS);
    }

    protected void readCharacteristic(UUID characteristicUUID) {
        // Reads from addReadRequestToQueue also come through here, so in a list phase they wait in
        // the phase list as well.
        processOperation(1, characteristicUUID, null);
    }
    //endregion
}
