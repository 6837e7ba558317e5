/*
 * Keeps the app-wide state of the one tracked light electric vehicle and passes it on to UI
 * listeners. Data events delivered by the base service class enter onNewDataEvent. That method
 * updates fields such as the assist flags, serial, firmware version and HMI settings, then
 * notifies the matching listeners, mostly by posting to the main thread. Outgoing actions such as
 * light, assist or HMI changes are routed by device type to BLE service commands, to SDK manager
 * singletons or to GTMapViewer calls. Connection changes arrive through setLEVConnectionState,
 * which resets per-device state on disconnect. A periodic updater polls the assist-level computer
 * value only while assist listeners are registered.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMISettingsType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMIUnitType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.ExternalSDKDeviceListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.GeneralInfoListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVAssistDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVBaseDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVBikeProtocolTypeIdListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionKeySetResultListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVFirmwareUpdateStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVFirmwareVersionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVLightDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVLockDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVMotorFrameIdListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVNoIdListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVPowerDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVSerialListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVSerialNumberTimeoutListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVThrottleDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVThrustFactorResponseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettingDesc;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DeviceCommand;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.HMISettingsDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.SachsBikeErrorCodeDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.helper.SachsBikeErrorHelper;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.interfaces.Updatable;
import com.lanvedex.mapviewer.jni.Computer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class LEVManager extends BleManagerServiceBase {
    /**
     * Single shared instance, created lazily by getInstance; the private constructor keeps other
     * code from creating more.
     */
    private static LEVManager mInstance;

    /**
     * Shared-preference key under which setLastConnectedDevice stores the MAC and from which
     * getLastConnectedDevice reads it back.
     */
    private static final String LEV_LAST_CONNECTED_MAC = "lev_last_connected_mac";
    private static final String ENGINE_SETTINGS_KEY_CONNECTED_BIKE_ID = "ConnectedBikeId";
    /**
     * Prefix of the localization keys built in getLEVAssistLevelLocalizedDescriptionString,
     * followed by the device type text, an underscore and the level number.
     */
    private static final String ASSIST_LEVEL = "assist_level_";

    /**
     * Starts with an empty HMISettings, so getValue is non-null unless null is posted later.
     * processHMISettingsDataEvent changes this same object and reposts it, while a disconnect
     * replaces it with a fresh one.
     */
    private final MutableLiveData<HMISettings> _hmiSettings = new MutableLiveData<>(new HMISettings());

    public LiveData<HMISettings> getHmiSettings() {
        return _hmiSettings;
    }


    /**
     * When set, connection queries report connected whatever the Bluetooth state is; it is toggled
     * only through startLEVEmulation and stopLEVEmulation.
     */
    private boolean mIsEnableLEVEmulation;

    /**
     * Type of the currently tracked device. initManagerData resets it to the unknown type, and
     * setLEVConnectionState replaces it when a different device arrives. Most of the per-type
     * routing below switches on it.
     */
    private DeviceType mConnectedDeviceType;
    /**
     * Type id chosen by setVendorId. When the device type carries no vendor id, getLEVUUID appends
     * it as two digits after the bike id.
     */
    private int mConnectedDeviceTypeId;

    private ExtendedBluetoothDevice mLastConnectedDevice;
    /**
     * Local connection flag written by setLEVDeviceConnected. It gates the shared-preference
     * writes of the assist manual-set flag, and in setLEVConnectionState it keeps a second device
     * from taking over while set.
     */
    private boolean mIsDeviceConnected;

    /**
     * Assist level as last known to the UI. checkLEVAssistLevelStep and
     * checkLEVAssistLevelMinMaxReachedFromUi compare it with the minimum and maximum.
     */
    private int mUIAssistLevel;
    private boolean mIsUIAssistLevelMinReached;
    private boolean mIsUIAssistLevelMaxReached;
    private boolean mIsEnableLEVAssistManualSet;
    /**
     * Raw assist level text read from the EBIKE_MODE computer, "--" while nothing is known; each
     * periodic check compares against it to detect a change.
     */
    private String mAssistLevelString;
    private String mAssistLevelDescriptionString;

    private boolean mIsEnableLEVLightManualSet;
    private boolean mIsEnableLEVEPower;
    private boolean mIsEnableLEVLock;
    private boolean mIsEnableLEVThrottle;
    /**
     * Stays "--" until a serial event arrives and goes back to "--" on disconnect; each new serial
     * listener receives it at once.
     */
    private String mLEVSerial = "--";
    private String mLEVFirmwareVersion;
    private String mMotorFrameID = "";


    /**
     * Non-null only while registered with ComputerUpdateHelper, so repeated add and remove calls
     * neither register twice nor unregister twice.
     */
    private Updatable mComputerUpdater;

    /**
     * Bound to the main looper, so listener callbacks posted here run on the UI thread whatever
     * thread delivered the event.
     */
    private Handler mMainThreadListenersHandler;

    /**
     * Listener collections are LinkedBlockingQueues, whose iterators do not throw
     * ConcurrentModificationException, so listeners may be added or removed while a notify loop
     * runs. Most add methods check contains first to avoid duplicates.
     */
    private LinkedBlockingQueue<ExternalSDKDeviceListener> mExternalSDKDeviceListener;
    private LinkedBlockingQueue<LEVConnectionListener> mLEVConnectionListeners;
    private LinkedBlockingQueue<LEVBaseDataListener> mLEVBaseDataListeners;

    private LinkedBlockingQueue<LEVAssistDataListener> mLEVAssistDataListeners;
    private LinkedBlockingQueue<LEVFirmwareVersionListener> mLEVFirmwareVersionListener;
    private LinkedBlockingQueue<LEVFirmwareUpdateStateListener> mLEVFirmwareUpdateStateListener;
    private LinkedBlockingQueue<LEVMotorFrameIdListener> mLEVMotorFrameIdListener;
    private LinkedBlockingQueue<LEVSerialListener> mLEVSerialListener;

    /**
     * Single-slot listeners: an add replaces any earlier one, and a remove clears the slot without
     * checking who registered it.
     */
    private LEVLightDataListener mLEVLightDataListener;
    private LEVPowerDataListener mLEVPowerDataListener;
    private LEVSerialNumberTimeoutListener mLEVSerialNumberTimeoutListener;
    private LEVNoIdListener mLEVNoIdListener;
    private LEVLockDataListener mLEVLockDataListener;
    private LEVThrottleDataListener mLEVThrottleDataListener;
    private LEVThrustFactorResponseListener mLEVThrustFactorResponseListener;
    private LinkedBlockingQueue<GeneralInfoListener> mLEVGeneralInfoListener;
    private LinkedBlockingQueue<LEVConnectionKeySetResultListener> mLEVConnectionKeySetResultListeners;
    private LinkedBlockingQueue<LEVBikeProtocolTypeIdListener> mLEVBikeProtocolTypeIdListeners;

    /**
     * The handler and every listener queue are created before anything else runs, so any later
     * call, including the reset below, finds them set.
     */
    private LEVManager() {
        mMainThreadListenersHandler = new Handler(Looper.getMainLooper());
        mExternalSDKDeviceListener = new LinkedBlockingQueue<>();
        mLEVConnectionListeners = new LinkedBlockingQueue<>();
        mLEVBaseDataListeners = new LinkedBlockingQueue<>();
        mLEVAssistDataListeners = new LinkedBlockingQueue<>();
        mLEVFirmwareVersionListener = new LinkedBlockingQueue<>();
        mLEVFirmwareUpdateStateListener = new LinkedBlockingQueue<>();
        mLEVMotorFrameIdListener = new LinkedBlockingQueue<>();
        mLEVSerialListener = new LinkedBlockingQueue<>();
        mLEVGeneralInfoListener = new LinkedBlockingQueue<>();
        mLEVBikeProtocolTypeIdListeners = new LinkedBlockingQueue<>();
        mLEVConnectionKeySetResultListeners = new LinkedBlockingQueue<>();

        // Called with false here, so this first reset notifies neither connection nor serial
        // listeners.
        initManagerData(false);

        startServiceConnection(false);
    }

    /**
     * Builds the ten auto-off timer choices. The loop fills entries 0 to 8 with "1" to "9", so
     * index 0 holds "1" and index 8 holds "9", and entry 9 holds the localized text for never.
     */
    public String[] getAutoOffTimerValues(){
        String[] data = new String[10];

        for(int i = 1; i < 10; i++){
            data[i - 1] = String.valueOf(i);
        }
        data[9] = GTMapViewer.getLocalizedText("ebike_auto_off_timer_never");

        return data;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LEVManager getInstance() {
        if (mInstance == null)
            mInstance = new LEVManager();
        return mInstance;
    }

    @Override
    protected boolean isRegisterBleAdapterBroadcastReceiver() {
        return false;
    }

    @Override
    protected boolean isRegisterServiceBroadcast() {
        return true;
    }

    @Override
    protected void onServiceBound(BleService.LocalBinder service) {

    }

    @Override
    protected void onServiceUnbound() {

    }

    @Override
    protected boolean filterLocalNotification(String action) {
        switch (action) {
            case "com.lanvedex.mapviewer.bluetooth.BROADCAST_BLE_DEVICE_BASE_LISTENER":
            case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SERVICE_STOPPED":
                return true;
            default:
                return false;
        }
    }

    /**
     * Resets all per-device state to defaults: unknown device type, "--" assist text, feature
     * flags off, min and max reached cleared, serial "--", empty motor frame id and "--" firmware
     * version. It also stops the periodic assist check. The parameter serves only as the notify
     * flag for the connection and serial setters; every other setter here runs without notifying.
     */
    private void initManagerData(boolean isUseSharedPrefData) {
        mConnectedDeviceType = new DeviceType(DeviceTypeEnum.UnknowEbike);

        setLEVAssistLevelString("--");
        setLEVAssistLevelDescriptionString("");

        removeComputerUpdatePeriodCheck();

        setEnableLEVLightManualSet(false, false);
        setEnableLEVAssistManualSet(false, false);
        setUIAssistLevelMaxReached(false);
        setUIAssistLevelMinReached(false);
        setEnableLEVEPower(false, false);
        setEnableLEVLock(false, false);
        setEnableLEVThrottle(false, false);
        setLEVDeviceConnected(false, isUseSharedPrefData);
        setLEVSerial("--", isUseSharedPrefData);
        setMotorFrameID("");

        mLEVFirmwareVersion = "--";
    }

    @Override
    protected void onAdapterEnableChanged(boolean isEnabled) {
        // Only a disabled adapter triggers a reset, and then with notifications, so connection and
        // serial listeners learn about the disconnected state; enabling changes nothing here.
        if (!isEnabled) initManagerData(true);
    }

    @Override
    protected void onNewDataEvent(DataEvent de) {
        switch (de.getDataEventType()) {
            case 0:
                // Event 0 is ignored until the device type is known. The MAC comes from the string
                // parameter when present, else from the event's device. A null or empty MAC skips
                // setEbikeID, but setVendorId still runs with the event's boolean.
                if (mConnectedDeviceType.getTypeEnum() != DeviceTypeEnum.UnknowEbike) {
                    String deviceMac = de.getStringParam() != null ? de.getStringParam() : de.getDevice() != null ? de.getDevice().getAddress() : null;
                    if (deviceMac != null && !deviceMac.isEmpty()) {
                        GTMapViewer.getInstance().setEbikeID(deviceMac);
                    }
                    setVendorId(mConnectedDeviceType, de.getBooleanParam());
                }
                break;
            case 1:
                // Runs the same check as the periodic updater, so a changed assist computer value
                // is pushed at once; a valid int parameter then becomes the UI assist level.
                nextComputerUpdatePeriodCheck();
                if (de.getIntParam() != DataEvent.INVALID_INT_PARAM) initUIAssistData(de.getIntParam());
                break;
            case 2:
                setEnableLEVAssistManualSet(de.getBooleanParam(), true);
                break;
            case 3:
                setEnableLEVLightManualSet(de.getBooleanParam(), true);
                break;
            case 4:
                // When the event carries no valid int, the current state from getLEVLightState is
                // sent instead, so a light listener receives a value in both cases.
                if (de.getIntParam() != DataEvent.INVALID_INT_PARAM) notifyLEVLightStateChanged(de.getIntParam());
                else notifyLEVLightStateChanged(getLEVLightState());
                break;
            case 5:
                setEnableLEVEPower(de.getBooleanParam(), true);
                break;
            case 6:
                // Same fallback as the light event: without a valid int, getEPower supplies the
                // current value.
                if (de.getIntParam() != DataEvent.INVALID_INT_PARAM) notifyLEVEPowerChanged(de.getIntParam());
                else notifyLEVEPowerChanged(getEPower());
                break;
            case 7:
                // Logs the tracked MAC, or "null" when none is tracked, together with the serial
                // known at this point, before forwarding the identifier.
                logLine("onNewDataEvent() - LEV_DEVICE_IDENTIFIER_RECEIVED: ", (mConnectedDevice != null ? mConnectedDevice.getAddress() : "null") + ", serial: " + GTMapViewer.getInstance().getEbikeSerial());
                notifyLEVDeviceIdentifierReceived(de.getStringParam());
                break;
            case 8:
                notifyLEVRHAChanged();
                break;
            case 9:
                notifyLEVDeviceTypeDiscovered();
                break;
            case 10:
                notifyLEVSerialNumberTimeoutListener();
                break;
            case 11:
                notifyLEVNoIdListener();
                break;
            case 12:
                setEnableLEVLock(de.getBooleanParam(), true);
                break;
            case 14:
                setEnableLEVThrottle(de.getBooleanParam(), true);
                break;
            case 15:
                setLEVSerial(de.getStringParam(), true);
                break;
            case 16:
                setLEVFirmwareVersion(de.getStringParam());
                break;
            case 24:
                // The cast relies on type 24 events being HMISettingsDataEvent instances; any
                // other subclass would throw ClassCastException.
                processHMISettingsDataEvent((HMISettingsDataEvent) de);
                break;
            case 25:
                notifyLEVMotorFrameIdListener(de.getStringParam());
                break;
            case 26:
                // The string parameter must parse as an int. A non-numeric value throws
                // NumberFormatException here, and protocol type id listeners are then not told.
                setYamahaTypeId(Integer.parseInt(de.getStringParam()));
                notifyLEVBikeProtocolTypeIdArrived(de.getStringParam());
                break;
            case 27:
                notifyHMIHardwareVersionArrived(de.getStringParam());
                break;
            case 28:
                notifyLEVConnectionKeySetResult(de.getBooleanParam());
                break;
            case 29:
                // Type 29 is cast to its error-code event subclass before the codes are passed on.
                SachsBikeErrorHelper.INSTANCE.onBikeErrorListReceived(((SachsBikeErrorCodeDataEvent) de).getErrorCodes());
                break;
        }
    }

    /**
     * Acts for only one device type and drops the id for all others. The id is stored on the
     * current type and on the known device for the tracked MAC, which is then saved; this needs
     * mConnectedDevice to be non-null. A two-character vendor id gets the id appended as two
     * digits: "C4" with id 7 becomes "C407". A longer vendor id is left as it is, so a repeated
     * event does not append a second time.
     */
    private void setYamahaTypeId(int id) {
        if (mConnectedDeviceType.getTypeEnum() == DeviceTypeEnum.Yamaha) {
            mConnectedDeviceType.setTypeID(id);
            KnownDevice device = BleManager.getInstance().getKnownEbikeByMac(mConnectedDevice.getAddress());
            if (device != null) {
                device.getDeviceType().setTypeID(id);
                if (device.getDeviceType().getVendorId().length() == 2){
                    device.getDeviceType().setVendorId(String.format("%s%02d", device.getDeviceType().getVendorId(), id));
                }
                BleManager.getInstance().setKnownDevice(device);
            }
        }
    }

    private void processHMISettingsDataEvent(HMISettingsDataEvent data) {
        // Nothing is applied while the settings LiveData holds null.
        if (_hmiSettings.getValue() == null) return;

        int id = data.getSettingsDesc().getId();
        int value = data.getSettingsDesc().getValue();
        int secondValue = data.getSettingsDesc().getSecondValue();

        // The unit is taken from the settings as they stand before this event is applied.
        GTMapViewer.getInstance().setUnit(_hmiSettings.getValue().getDisplayUnit() == HMIUnitType.Metric);

        // A secondValue of -1 marks a plain setting, and any other value carries colour data. The
        // object is reposted only when a setter reports a change, and postValue delivers it to
        // observers on the main thread.
        if (secondValue == -1 && _hmiSettings.getValue().setSettings(id, value)) { // not color
            _hmiSettings.postValue(_hmiSettings.getValue());
        } else if (_hmiSettings.getValue().setColorSettings(id, value, secondValue)) {
            _hmiSettings.postValue(_hmiSettings.getValue());
        }
    }

    /**
     * Registers the periodic check once; the null test keeps repeated calls from adding a second
     * updatable. It is called when the first assist listener arrives.
     */
    private void addComputerUpdatePeriodCheck() {
        if (mComputerUpdater == null) {
            mComputerUpdater = this::nextComputerUpdatePeriodCheck;
            ComputerUpdateHelper.addUpdatable(mComputerUpdater);
        }
    }

    /**
     * Runs on each ComputerUpdateHelper tick and on data event 1. It skips the computer lookup
     * while no assist listener is registered, and it notifies only when
     * isChangedLEVAssistLevelString reports a change.
     */
    private void nextComputerUpdatePeriodCheck() {
        if (mLEVAssistDataListeners.size() > 0 && isChangedLEVAssistLevelString()) {
            notifyLEVAssistLevelChanged();
        }
    }

    /**
     * Unregisters and clears the field so that a later add registers again; it does nothing when
     * nothing is registered.
     */
    private void removeComputerUpdatePeriodCheck() {
        if (mComputerUpdater != null) {
            ComputerUpdateHelper.removeUpdatable(mComputerUpdater);
            mComputerUpdater = null;
        }
    }

    public int getConnectedDeviceTypeId() {
        return mConnectedDeviceTypeId;
    }

    private void setConnectedDeviceTypeId(int typeId) {
        mConnectedDeviceTypeId = typeId;
    }

    public BluetoothDevice getConnectedDevice() {
        return mConnectedDevice;
    }

    public String getConnectedDeviceMac() {
        // Returns an empty string, not null, when no device is tracked;
        // getLEVModifiedConnectionState passes this value on.
        return mConnectedDevice != null ? mConnectedDevice.getAddress() : "";
    }

    public DeviceType getConnectedDeviceType() {
        return mConnectedDeviceType;
    }

    /**
     * Device tracked as connected. It is set only by setLEVConnectionState when a different device
     * arrives and is not cleared on disconnect, so notifications after a disconnect still carry
     * it.
     */
    private BluetoothDevice mConnectedDevice;

    public ExtendedBluetoothDevice getLastConnectedDevice() {
        // Lazy restore: the MAC saved in shared preferences is looked up among the known LEV
        // devices and wrapped in an ExtendedBluetoothDevice. With no saved MAC or no matching
        // known device it returns null, and the lookup runs again on the next call.
        if (mLastConnectedDevice == null) {
            String mac = ProjectBase.getInstance().getSharedPreference().getString(LEV_LAST_CONNECTED_MAC, null);
            if (mac != null) {
                KnownDevice kDevice = BleManager.getInstance().getKnownLEVByMac(mac);
                if (kDevice != null)
                    mLastConnectedDevice = kDevice.createExtendedBluetoothDevice(null);
            }
        }
        return mLastConnectedDevice;
    }

    public void setLastConnectedDevice(ExtendedBluetoothDevice device) {
        mLastConnectedDevice = device;
        // Persists the MAC so that getLastConnectedDevice can restore the device after a restart;
        // device must be non-null.
        ProjectBase.getInstance().getSharedPreference().putString(LEV_LAST_CONNECTED_MAC, device.getMacAddress());
    }

    public String getLEVUUID() {
        // Prefers the vendor id stored on the device type. Otherwise it builds the bike id
        // followed by a two-digit type id: bike id "A6" with type id 3 gives "A603". A type with
        // no bike id yields just the two digits, such as "01".
        String serviceUUID = mConnectedDeviceType.getVendorId();
        if (serviceUUID != null && !serviceUUID.trim().isEmpty())
            return serviceUUID;
        else
            return getBikeId(getConnectedDeviceType()) + String.format("%02d", getConnectedDeviceTypeId());
    }

    public int getConnectedEDeviceType() {
        return mConnectedDeviceType.getEDeviceType();
    }

    /**
     * Updates about another device are ignored while one is tracked and the local flag says
     * connected. A different device replaces the tracked device and its type, and the matching
     * entry from the LEV device list is saved as the last connected device. device must be
     * non-null because equals is called on it.
     */
    public void setLEVConnectionState(BluetoothDevice device, int connectionState, DeviceType deviceType) {

        if (mConnectedDevice != null && !device.equals(mConnectedDevice) && mIsDeviceConnected)
            return;
        if (!device.equals(mConnectedDevice)) {
            mConnectedDevice = device;
            mConnectedDeviceType = deviceType;
            for (ExtendedBluetoothDevice b :
                    BleManager.getInstance().getLEVDevices()) {
                if (b.getMacAddress().equals(device.getAddress()))
                    setLastConnectedDevice(b);
            }
        }
        // Connecting and disconnecting both take the disconnected path, which resets per-device
        // state. Only STATE_CONNECTED and code 4 count as connected, and any other state leaves
        // the fields unchanged.
        switch (connectionState) {
            case BluetoothProfile.STATE_CONNECTING:
            case BluetoothProfile.STATE_DISCONNECTING:
            case BluetoothProfile.STATE_DISCONNECTED:
            case -1:
                onLEVDeviceDisconnected();
                break;
            case BluetoothProfile.STATE_CONNECTED:
            case 4:
                onLEVDeviceConnected();
                break;
        }
    }

    public int getLEVModifiedConnectionState() {

        // Emulation returns STATE_CONNECTED directly. Otherwise BleManager decides from the
        // tracked MAC, which is "" when no device is tracked.
        if (mIsEnableLEVEmulation) {
            return BluetoothProfile.STATE_CONNECTED;
        } else {
            return BleManager.getInstance().getDeviceModifiedConnectionState(getConnectedDeviceMac());
        }
    }

    /**
     * With isNotify set, connection listeners and the connected LiveData are refreshed through
     * notifyLEVModifiedConnectionStateChanged.
     */
    void setLEVModifiedConnectionState(int connectionState, boolean isNotify) {
        if (isNotify) notifyLEVModifiedConnectionStateChanged();
    }

    private void onLEVDeviceConnected() {
        // Marks the device connected with notification, then sets the UI assist level to 0; min
        // and max reached are recomputed only if the stored level differed.
        setLEVDeviceConnected(true, true);

        initUIAssistData(0);
    }

    private void onLEVDeviceDisconnected() {
        // Resets per-device state with notifications, unlike the silent reset in the constructor,
        // and pushes the "--" assist text to assist listeners. The serial is assigned directly, so
        // serial listeners are not told, and the HMI settings are replaced by a new empty object.
        setLEVDeviceConnected(false, true);
        setEnableLEVLightManualSet(false, true);
        setEnableLEVAssistManualSet(false, true);
        setUIAssistLevelMaxReached(false);
        setUIAssistLevelMinReached(false);
        setEnableLEVEPower(false, true);
        setEnableLEVLock(false, true);
        setEnableLEVThrottle(false, true);
        setLEVAssistLevelString("--");
        setMotorFrameID("");
        setLEVAssistLevelDescriptionString("");
        notifyLEVAssistLevelChanged();
        mLEVSerial = "--";
        _hmiSettings.postValue(new HMISettings());
    }

    public boolean isLEVInConnectedState(boolean includeInnerStates) {
        // With includeInnerStates, a LEV device that BleManager reports as connecting also counts;
        // otherwise only a connected e-bike from BleManager counts. Local flags such as
        // mIsDeviceConnected are not consulted.
        if (includeInnerStates) {
            boolean anyConnected = false;
            boolean anyConnecting = false;

            for (ExtendedBluetoothDevice device : BleManager.getInstance().getDevices()) {
                if (!device.getDeviceType().isLEV()) continue;
                if (BleManager.getInstance().isDeviceConnecting(device.getDevice())) {
                    anyConnecting = true;
                }
            }

            anyConnected = BleManager.getInstance().getConnectedEBike() != null;

            return anyConnected || anyConnecting;
        }

        return BleManager.getInstance().getConnectedEBike() != null;
    }

    public boolean isLEVDeviceConnected() {
        // Also true while emulation runs, even without a Bluetooth link.
        return BleManager.getInstance().getConnectedLEVDevices() != null || isEnableLEVEmulation();
    }

    private void setLEVDeviceConnected(boolean isConnected, boolean isNotify) {
        // Every connection change, in either direction, sets the firmware version back to "--", so
        // a version from an earlier device does not carry over.
        mLEVFirmwareVersion = "--";
        mIsDeviceConnected = isConnected;
        if (isNotify) notifyLEVConnectedChanged();
    }

    /**
     * Maps the device type to a two-character hex code that getLEVUUID uses. Types without a case,
     * or whose case sets nothing, return "". Two types read their code from BTSettingsBase, and
     * one takes the first two characters of a configured vendor id, which must be at least two
     * characters long.
     */
    private String getBikeId(DeviceType deviceType) {
        String UUID ="";
        switch (deviceType.getTypeEnum()) {
            case Bafang:
                break;
            case BafangSDK:
                UUID = BTSettingsBase.getInstance().getBafangSDKVendorId();
                break;
            case GPSTAnanda:
                UUID ="C3";
                break;
            case Ananda:
                UUID ="C0";
                break;
            case Yamaha:
                UUID ="C4";
                break;
            case HyenaSDK:
                UUID = "C5";
                break;
            case Conti:
                UUID= "";
                break;
            case Sigma:
                UUID = BTSettingsBase.getInstance().getSigmaBikeVendorId().substring(0,2);
                break;
            case ContiAC01:
                UUID ="";
                break;
            case ContiAC02:
                UUID ="";
                break;
            case MeltavelSDK:
                UUID = BTSettingsBase.getInstance().getMeltavelSDKVendorId();
                break;
            case GPSTAnsmann:
                UUID = "A6";
                break;
            case GPSTBlueBoxPanasonic:
                UUID = "A8";
                break;
            case GPSTBlueBoxTranzX:
                UUID = "A9";
                break;
            case GPSTAPT:
                UUID = "AB";
                break;
            case GPSTBlueBoxConti:
                UUID = "AC";
                break;
            case GPSTBlueBoxHaibike:
                UUID = "A7";
                break;
            case GPSTBlueBoxSachs:
                UUID = "BB";
                break;
            case GPSTEtrotekKingMeter:
                UUID = "AA";
                break;
            case GPSTKingMeter:
                UUID = "B7";
                break;
            case GPSTTQ:
                UUID = "A7";
                break;
            case GPSTTrekTQ:
                UUID = "BA";
                break;
            case GPSTBlueBoxFantic01:
                UUID = "B5";
                break;
            case GPSTBlueBoxFantic02:
                UUID = "B5";
                break;
            case GPSTBlueBoxBMZ:
                UUID = "AF";
                break;
            case GPSTTopology:
                UUID = "AD";
                break;
            case GPSTLishuiForNeomouv:
                UUID = "AE";
                break;
            case GPSTLMX:
                UUID = "C2";
                break;
            case GPSTFanticTQ:
                UUID = "C6";
                break;
            case Vmax:
                UUID = "C8";
                break;
            case MarquardtLoup:
                break;
            case KeyDisplay:
                UUID = "CE";
                break;
            case BEP:
                UUID = "C7";
                break;
        }
        return UUID;
    }

    /**
     * Picks a numeric vendor id and a type id for the device type and hands both to
     * setBikeIdentifier. The type id defaults to 1; some types set -1 or 2, and one chooses 2901
     * or 2401 from the event's boolean. The GPST group takes its protocol type id and a vendor id
     * from getGpstVendorId, and it also passes its protocol version on.
     */
    private void setVendorId(DeviceType deviceType, boolean isTrue) {
        int vendorId = -1;
        int typeId = 1;
        boolean isGPST = false;

        switch (deviceType.getTypeEnum()) {
            case Bafang:
                vendorId = 0xA4;
                break;
            case Conti:
                vendorId = 0xAC;
                typeId = -1;
                break;
            case Sigma:
                vendorId = 0xB2;
                break;
            case ContiAC01:
                vendorId = 0xAC;
                break;
            case ContiAC02:
                vendorId = 0xAC;
                typeId = 2;
                break;
            case Yamaha:
                vendorId = 0xC4;
                typeId = -1;
                break;
            case TranzX:
                vendorId = 0xA9;
                typeId = isTrue ? 2901 : 2401;
                break;
            case Ananda:
                vendorId = 0xC0;
                break;
            case BafangSDK:
            case MeltavelSDK:
                break;
            case GPSTAnsmann:
            case GPSTBlueBoxPanasonic:
            case GPSTBlueBoxTranzX:
            case GPSTAPT:
            case GPSTBlueBoxConti:
            case GPSTBlueBoxHaibike:
            case GPSTBlueBoxSachs:
            case GPSTEtrotekKingMeter:
            case GPSTKingMeter:
            case GPSTTQ:
            case GPSTTrekTQ:
            case GPSTAnanda:
            case GPSTLMX:
            case GPSTFanticTQ:
            case GPSTBlueBoxFantic01:
            case GPSTBlueBoxFantic02:
            case GPSTBlueBoxBMZ:
            case GPSTTopology:
            case GPSTLishuiForNeomouv:
            case KeyDisplay:
            case Vmax:
                vendorId = getGpstVendorId(deviceType);
                typeId = deviceType.getProtocolTypeID();
                isGPST = true;
                break;
            case BEP:
                vendorId = 0xC7;
                break;
        }
        // Types that leave vendorId at -1, such as BafangSDK, MeltavelSDK or any unlisted type, never
        // reach setBikeIdentifier. The stored type id then stays unchanged.
        if (vendorId > 0) {
            setConnectedDeviceTypeId(typeId);

            GTMapViewer.getInstance().setBikeIdentifier(vendorId, typeId);
            if (isGPST) {
                GTMapViewer.getInstance().setGPSTProtVersion(deviceType.getProtocolType());
            }
        }

    }

    /**
     * Turns the two-character code into a number by prefixing "0x" and decoding it as hex: "A6"
     * becomes "0xA6", which decodes to 166. Types that set no code return -1, which setVendorId
     * treats as having no vendor id.
     */
    private int getGpstVendorId(DeviceType deviceType) {
        String id = null;

        switch (deviceType.getTypeEnum()) {
            case Bafang:
                break;
            case ContiAC01:
                break;
            case ContiAC02:
                break;
            case Ananda:
                id = "C0";
                break;
            case MeltavelSDK:
                break;
            case BafangSDK:
                break;
            case GPSTAnsmann:
                id = "A6";
                break;
            case GPSTBlueBoxPanasonic:
                id = "A8";
                break;
            case GPSTBlueBoxTranzX:
                id = "A9";
                break;
            case GPSTAPT:
                id = "AB";
                break;
            case GPSTBlueBoxConti:
                id = "AC";
                break;
            case GPSTBlueBoxHaibike:
                id = "A7";
                break;
            case GPSTBlueBoxSachs:
                id = "BB";
                break;
            case GPSTEtrotekKingMeter:
                id = "AA";
                break;
            case GPSTKingMeter:
                id = "B7";
                break;
            case GPSTTQ:
                id = "A7";
                break;
            case GPSTTrekTQ:
                id = "BA";
                break;
            case GPSTLMX:
                id = "C2";
                break;
            case GPSTAnanda:
                id = "C3";
                break;
            case GPSTBlueBoxFantic01:
                id = "B5";
                break;
            case GPSTBlueBoxFantic02:
                id = "B5";
                break;
            case GPSTBlueBoxBMZ:
                id = "AF";
                break;
            case GPSTTopology:
                id = "AD";
                break;
            case GPSTLishuiForNeomouv:
                id = "AE";
                break;
            case GPSTFanticTQ:
                // Protocol type 10 gives "C6", and 11 or higher gives "D1".
                id = deviceType.getProtocolType() < 11 ? "C6" : "D1";
                break;
            case KeyDisplay:
                id = "CE";
                break;
            case BEP:
                id = "C7";
                break;
            case Vmax:
                id = "C8";
                break;
        }
        if (id != null) {
            String hex = String.format("0x%s", id);
            return Integer.decode(hex);
        }
        return -1;
    }

    public boolean isEnableLEVEmulation() {
        return mIsEnableLEVEmulation;
    }

    private void setEnableLEVEmulation(boolean isEnable) {
        mIsEnableLEVEmulation = isEnable;
    }

    /**
     * Does nothing when emulation already runs. Otherwise it starts the e-bike connection in
     * GTMapViewer and notifies connection listeners, which then read STATE_CONNECTED.
     */
    public void startLEVEmulation() {
        if (!isEnableLEVEmulation()) {
            setEnableLEVEmulation(true);
            GTMapViewer.getInstance().ebikeConnection();
            setLEVModifiedConnectionState(BluetoothProfile.STATE_CONNECTED, true);
        }
    }

    /**
     * Reverse of startLEVEmulation: e-bike data is stopped and reset before listeners are told,
     * and nothing happens while emulation is off.
     */
    public void stopLEVEmulation() {
        if (isEnableLEVEmulation()) {
            setEnableLEVEmulation(false);
            GTMapViewer.getInstance().stopEbike();
            GTMapViewer.getInstance().resetEbikeData();
            setLEVModifiedConnectionState(BluetoothProfile.STATE_DISCONNECTED, true);
        }
    }

    /**
     * Stores the level only when it changed, and only then recomputes the min and max flags with
     * notification.
     */
    private void initUIAssistData(int uiAssistLevel) {
        if (getUIAssistLevel() != uiAssistLevel) {
            setUIAssistLevel(uiAssistLevel);
            checkLEVAssistLevelMinMaxReachedFromUi(true);
        }
    }

    public String getMotorFrameID() {
        return mMotorFrameID;
    }

    public void setMotorFrameID(String motorFrameID) {
        mMotorFrameID = motorFrameID;
    }

    private int getUIAssistLevel() {
        return mUIAssistLevel;
    }

    /**
     * Normally returns the level as text, so level 3 gives "3". For three device types a level of
     * -128 shows as "S", and for one of them a level of 4 shows as "B".
     */
    public String getUIAssistLevelSTR() {
        if (mConnectedDeviceType.getTypeEnum() == DeviceTypeEnum.Conti ||
                mConnectedDeviceType.getTypeEnum() == DeviceTypeEnum.ContiAC01 ||
                mConnectedDeviceType.getTypeEnum() == DeviceTypeEnum.ContiAC02) {
            if (mUIAssistLevel == -128)
                return "S";
            if (mUIAssistLevel == 4 && mConnectedDeviceType.getTypeEnum() == DeviceTypeEnum.ContiAC02)
                return "B";
        }

        return String.valueOf(mUIAssistLevel);
    }

    private void setUIAssistLevel(int level) {
        mUIAssistLevel = level;
    }

    public boolean isUIAssistLevelMinReached() {
        return mIsUIAssistLevelMinReached;
    }

    private void setUIAssistLevelMinReached(boolean isReached) {
        mIsUIAssistLevelMinReached = isReached;
    }

    public boolean isUIAssistLevelMaxReached() {
        return mIsUIAssistLevelMaxReached;
    }

    private void setUIAssistLevelMaxReached(boolean isReached) {
        mIsUIAssistLevelMaxReached = isReached;
    }

    public boolean isEnableLEVAssistManualSet() {
        // Besides returning the flag, it writes the flag to shared preferences whenever the device
        // is connected, which keeps the value available to isLastBikeHasEnableLEVAssistManualSet.
        if (mIsDeviceConnected) ProjectBase.getInstance().getSharedPreference().putBoolean("EnableLEVAssistManualSet", mIsEnableLEVAssistManualSet);
        return mIsEnableLEVAssistManualSet;
    }

    public void setEnableLEVAssistManualSet(boolean isEnable, boolean isNotify) {
        mIsEnableLEVAssistManualSet = isEnable;
        // The flag is written to shared preferences only while connected, so a reset while
        // disconnected keeps the stored value of the last bike.
        if (mIsDeviceConnected) ProjectBase.getInstance().getSharedPreference().putBoolean("EnableLEVAssistManualSet", mIsEnableLEVAssistManualSet);
        if (isNotify) notifyLEVAssistManualSetEnabled();
    }

    public boolean isLastBikeHasEnableLEVAssistManualSet() {
        return ProjectBase.getInstance().getSharedPreference().getBoolean("EnableLEVAssistManualSet", false);
    }

    /**
     * Reads the EBIKE_MODE computer at index 0. A change means either its text differs from the
     * stored string or its parsed level differs from the UI level. The text, description and UI
     * level are then updated and the min and max flags recomputed with notification. A null
     * computer counts as no change.
     */
    private boolean isChangedLEVAssistLevelString() {
        boolean isChanged = false;

        Computer computer = GTMapViewer.getInstance().getComputer(GTMapViewer.getInstance().getComputerId("EBIKE_MODE"), 0);
        if (computer != null && (!getLEVAssistLevelString().equals(computer.getValue()) || mUIAssistLevel != getLEVAssistLevel(computer.getValue()))) {
            setLEVAssistLevelString(computer.getValue());
            setLEVAssistLevelDescriptionString(getLEVAssistLevelDescriptionString(computer.getValue()));
            setUIAssistLevel(getLEVAssistLevel(mAssistLevelString));
            checkLEVAssistLevelMinMaxReachedFromUi(true);
            isChanged = true;
        }

        return isChanged;
    }

    private String getLEVAssistLevelString() {
        return mAssistLevelString;
    }

    private int getLEVAssistLevelMode() {
        int assistLevelMode = GTMapViewer.getInstance().getAssistMode();
        return assistLevelMode;
    }

    private void setLEVAssistLevelString(String assistLevelString) {
        mAssistLevelString = assistLevelString;
    }

    /**
     * Parses numeric text directly, so "3" gives 3. Text that does not parse, such as "--", falls
     * back to the assist mode reported by GTMapViewer, so the initial -1 is replaced on both
     * paths.
     */
    private int getLEVAssistLevel(String assistLevelString) {
        int assistLevel = -1;

        try {
            assistLevel = Integer.parseInt(assistLevelString);
        } catch (Exception ignored) {
            assistLevel = GTMapViewer.getInstance().getAssistMode();
        }

        return assistLevel;
    }

    private String getLEVAssistLevelDescriptionString() {
        return mAssistLevelDescriptionString;
    }

    private void setLEVAssistLevelDescriptionString(String assistLevelDescriptionString) {
        mAssistLevelDescriptionString = assistLevelDescriptionString;
    }

    /**
     * Returns "" for "--". If the mode string from GTMapViewer differs from the level text, that
     * mode string becomes the description. Otherwise the level must be numeric and its localized
     * text is used. Any exception, such as a non-numeric level at that point, yields "".
     */
    private String getLEVAssistLevelDescriptionString(String assistLevelString) {
        String assistLevelDescriptionString = "";

        try {
            if (assistLevelString.equals("--"))
                return assistLevelDescriptionString;

            assistLevelDescriptionString = GTMapViewer.getInstance().getAssistModeString(getLEVAssistLevelMode(), false);
            if (!assistLevelDescriptionString.equals(assistLevelString)) {
                return assistLevelDescriptionString;
            }

            assistLevelDescriptionString = getLEVAssistLevelLocalizedDescriptionString(Integer.parseInt(assistLevelString));
            // a localization starting with '#' is not shown
            if (assistLevelDescriptionString.indexOf("#") == 0) {
                assistLevelDescriptionString = "";
            }
        } catch (Exception ignored) {
            assistLevelDescriptionString = "";
        }

        return assistLevelDescriptionString;
    }

    private String getLEVAssistLevelLocalizedDescriptionString(int assistLevel) {
        // The key joins the prefix, the device type's toString, "_" and the level, so level 3
        // gives a key ending in "_3".
        String id = ASSIST_LEVEL + mConnectedDeviceType.toString() + "_" + assistLevel;

        return GTMapViewer.getInstance().getLocalization(id);
    }

    private int getLEVMaxAssistLevelNumber() {
        // The maximum depends on the device type through BleHelper, while the minimum below comes
        // from GTMapViewer for every type.
        return BleHelper.getInstance().getLEVMaxAssistLevelNumber(mConnectedDeviceType);
    }

    private int getLEVMinAssistLevelNumber() {
        return GTMapViewer.getInstance().getMinAssistLevel();
    }

    /**
     * Nothing is sent when the level is already at the limit in the requested direction. The flags
     * are recomputed before the command goes out, from the current UI level rather than the level
     * after the step.
     */
    public void stepLEVAssistLevel(boolean isStepUp) {
        if (checkLEVAssistLevelStep(isStepUp)) {
            checkLEVAssistLevelMinMaxReachedFromUi(true);
            setLEVAssist(isStepUp, -1);
        }
    }

    /**
     * A step up is allowed while the level is below the maximum, a step down while it is above the
     * minimum; with minimum 0 and maximum 5, level 5 can only step down.
     */
    private boolean checkLEVAssistLevelStep(boolean isStepUp) {
        boolean isStepExist = false;

        if (isStepUp) {
            if (getUIAssistLevel() < getLEVMaxAssistLevelNumber()) {
                isStepExist = true;
            }
        } else {
            if (getUIAssistLevel() > getLEVMinAssistLevelNumber()) {
                isStepExist = true;
            }
        }

        return isStepExist;
    }

    /**
     * In setLEVAssist, only the ordinal-44 branch reads mode, and only when mode is 0 or more.
     */
    public void setLEVAssistMode(int mode){
        setLEVAssist(false, mode);
    }

    /**
     * Types with no case get no command. stepLEVAssistLevel passes -1 as mode, so stepping does
     * nothing on the mode-based branch.
     */
    private void setLEVAssist(boolean isStepUp, int mode) {
        // cases are DeviceTypeEnum ordinals
        switch (mConnectedDeviceType.getTypeEnum().ordinal()) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 21:
                sendAssistLevelDeviceCommand(isStepUp);
                break;
            case 9:
                BafangSDKManager.INSTANCE.setAssistLevel(isStepUp);
                break;
            case 44:
                if(mode > -1)
                    setLimotecAssistMode(mode);
                break;
        }
    }

    /**
     * Command 8 carries the step direction as its boolean; nothing is sent while the service is
     * not bound.
     */
    private void sendAssistLevelDeviceCommand(boolean isStepUp) {
        if (getService() != null) {
            getService().runDeviceCommand(new DeviceCommand(8)
                    .withDevice(mConnectedDevice)
                    .withBooleanParam(isStepUp));
        }
    }

    /**
     * Sends one HMI setting as a settings id and value with command 19. It needs both a bound
     * service and a tracked device and is skipped otherwise.
     */
    public void sendHMIDisplaySettings(HMISettingsType type, int value){
        if (getService() != null && mConnectedDevice != null) {
            getService().runDeviceCommand(new DeviceCommand(19)
                    .withDevice(mConnectedDevice)
                    .withObjectParam(new HMISettingDesc(type.getSettingsID(), value)));
        }
    }

    /**
     * Colour variant using command 22, which sends a colour value and an animation id along with
     * the setting id under the same two preconditions.
     */
    public void sendHMIColorDisplaySettings(HMISettingsType type, int hexColor, int animationID){
        if (getService() != null && mConnectedDevice != null) {
            getService().runDeviceCommand(new DeviceCommand(22)
                    .withDevice(mConnectedDevice)
                    .withObjectParam(new HMISettingDesc(type.getSettingsID(), hexColor, animationID)));
        }
    }

    /**
     * The maximum counts as reached only when the level equals it exactly; the minimum counts when
     * the level is at or below it. With max 5 and level 5, max is reached; with min 0 and level 0,
     * min is reached. Active walking assist sets both. The stored flags change, and listeners hear
     * about it, only when either flag differs.
     */
    private void checkLEVAssistLevelMinMaxReachedFromUi(boolean isNotify) {
        boolean isMaxReached = false;
        boolean isMinReached = false;

        if ((getLEVMaxAssistLevelNumber() - getUIAssistLevel()) == 0) {
            isMaxReached = true;
        }
        if (getUIAssistLevel() <= getLEVMinAssistLevelNumber()) {
            isMinReached = true;
        }
        if (GTMapViewer.getInstance().isWalkingAssistActive()) {
            isMaxReached = true;
            isMinReached = true;
        }

        if (isMaxReached != isUIAssistLevelMaxReached() || isMinReached != isUIAssistLevelMinReached()) {
            setUIAssistLevelMaxReached(isMaxReached);
            setUIAssistLevelMinReached(isMinReached);
            if (isNotify)
                notifyLEVAssistLevelReached(isUIAssistLevelMaxReached(), isUIAssistLevelMinReached());
        }
    }

    /**
     * Returns a new list on each call: the fixed order 4, 1, 2, 3 for one device type and an empty
     * list for all others.
     */
    public ArrayList<Integer> getLEVAssistLevelStatusList() {
        ArrayList<Integer> assistLevelStatusList;

        switch (mConnectedDeviceType.getTypeEnum()) {
            case Limotec:
                assistLevelStatusList = new ArrayList<>(Arrays.asList(new Integer[]{4, 1, 2, 3}));
                break;
            default:
                assistLevelStatusList = new ArrayList<>();
        }

        return assistLevelStatusList;
    }

    public boolean isEnableLEVLightManualSet() {
        return mIsEnableLEVLightManualSet;
    }

    public void setEnableLEVLightManualSet(boolean isEnable, boolean isNotify) {
        mIsEnableLEVLightManualSet = isEnable;
        if (isNotify) notifyLEVLightManualSetEnabled();
    }

    /**
     * One device type gets four states in the order 0, 1, 3, 2. Device classes 0 and 2 get only 0
     * and 1, and any other class gets null, which callers must handle.
     */
    public int[] getAvailableLEVLightStates() {
        DeviceTypeEnum deviceType = mConnectedDeviceType.getTypeEnum();
        if (deviceType == DeviceTypeEnum.GPSTBlueBoxSachs) {
            return new int[]{0, 1, 3, 2};
        }

        switch (mConnectedDeviceType.getEDeviceType()) {
            case 0:
                return new int[]{0, 1};
            case 2:
                return new int[]{0, 1};
            default:
                return null;
        }
    }

    /**
     * For device classes 0 and 2, light modes 0 to 3 pass through unchanged; any other mode, or
     * any other class, yields 255.
     */
    public int getLEVLightState() {
        int levLightState;

        switch (mConnectedDeviceType.getEDeviceType()) {
            case 0:
            case 2:
                switch (GTMapViewer.getInstance().getEbikeLightMode()) {
                    case 0:
                        levLightState = 0;
                        break;
                    case 1:
                        levLightState = 1;
                        break;
                    case 2:
                        levLightState = 2;
                        break;
                    case 3:
                        levLightState = 3;
                        break;
                    default:
                        levLightState = 255;
                }
                break;
            default:
                levLightState = 255;
        }

        return levLightState;
    }

    /**
     * Modes 0 and 1 pass through unchanged; any other value becomes 255.
     */
    public int getLEVInitialAssistState() {
        int levAssistState;
        switch (GTMapViewer.getInstance().getEbikeInitialAssitMode()) {
            case 0:
                levAssistState = 0;
                break;
            case 1:
                levAssistState = 1;
                break;
            default:
                levAssistState = 255;
        }
        return levAssistState;
    }

    /**
     * Types with no case ignore the request.
     */
    public void setLEVLightState(int lightState) {
        // cases are DeviceTypeEnum ordinals
        switch (mConnectedDeviceType.getTypeEnum().ordinal()) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 19:
            case 21:
            case 29:
                sendLightStateDeviceCommand(lightState);
                break;
            case 44:
                setLimotecLightState(lightState);
                break;
            case 9:
                BafangSDKManager.INSTANCE.setLampState(lightState);
                break;
        }
    }

    /**
     * Only one device type handles the initial assist state; every other type ignores the call.
     */
    public void setLEVInitialAssistState(int assistState) {
        switch (mConnectedDeviceType.getTypeEnum()) {
            case Vmax:
                sendInitialAssistStateDeviceCommand(assistState);
                break;
        }
    }

    /**
     * Only one device type accepts the timer; all others ignore it.
     */
    public void setLEVAutoOffTimer(int value){
        switch (mConnectedDeviceType.getTypeEnum()) {
            case BafangSDK:
                BafangSDKManager.INSTANCE.setAutoOffTimer(value);
                break;
        }
    }

    /**
     * Reads the timer for the one supporting type and returns -1 for every other type.
     */
    public int getLEVAutoOffTimer(){
        switch (mConnectedDeviceType.getTypeEnum()) {
            case BafangSDK:
                return GTMapViewer.getInstance().getEbikeAutoOffTimer();
        }
        return -1;
    }

    /**
     * States 0 to 3 map to localization keys; any other value returns "" without a lookup.
     */
    public String getLEVLightStateNameString(int lightState) {
        String id = "";

        switch (lightState) {
            case 0:
                id = "lamp_mode_off";
                break;
            case 1:
                id = "lamp_mode_on";
                break;
            case 2:
                id = "lamp_beam_text";
                break;
            case 3:
                id = "lamp_auto_text";
                break;
        }

        if (id.isEmpty()) return "";

        return GTMapViewer.getInstance().getLocalization(id);
    }

    /**
     * Values 0 and 1 map to localization keys; any other value returns "".
     */
    public String getLEVInitialAssistStateNameString(int assistState) {
        String id = "";

        switch (assistState) {
            case 0:
                id = "start_mode_zero_start";
                break;
            case 1:
                id = "start_mode_kick_start";
                break;
        }

        if (id.isEmpty()) return "";

        return GTMapViewer.getInstance().getLocalization(id);
    }

    /**
     * Command 7 carries the light state as an int; it is skipped while the service is not bound.
     */
    private void sendLightStateDeviceCommand(int lightState) {
        if (getService() != null) {
            getService().runDeviceCommand(new DeviceCommand(7)
                    .withDevice(mConnectedDevice)
                    .withIntParam(lightState));
        }
    }

    /**
     * Command 21 carries the key as its object parameter; nothing is sent while the service is not
     * bound.
     */
    public void setLEVConnectionKey(String key){
        if (getService() != null) {
            getService().runDeviceCommand(new DeviceCommand(21)
                    .withDevice(mConnectedDevice)
                    .withObjectParam(key));
        }
    }

    /**
     * Command 20 carries the initial assist state as an int.
     */
    private void sendInitialAssistStateDeviceCommand(int assistState) {
        if (getService() != null) {
            getService().runDeviceCommand(new DeviceCommand(20)
                    .withDevice(mConnectedDevice)
                    .withIntParam(assistState));
        }
    }

    /**
     * Command 23 carries nothing besides the device.
     */
    public void sendBikeFwVersionsResetDeviceCommand(){
        if (getService() != null) {
            getService().runDeviceCommand(new DeviceCommand(23)
                    .withDevice(mConnectedDevice));
        }
    }

    /**
     * True for two device types, and for a third only when its protocol type id is 1. The overload
     * below applies the same rule to a known device and returns false for null.
     */
    public boolean isEnableLEVMaxBatteryCapacitySet() {
        return mConnectedDeviceType.getTypeEnum().equals(DeviceTypeEnum.MarquardtLoup) ||
                mConnectedDeviceType.getTypeEnum().equals(DeviceTypeEnum.Bafang) ||
                (mConnectedDeviceType.getTypeEnum().equals(DeviceTypeEnum.BafangSDK) && mConnectedDeviceType.getProtocolTypeID() == 1);
    }

    public boolean isEnableLEVMaxBatteryCapacitySet(KnownDevice kDevice) {
        return kDevice != null &&
                (kDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.MarquardtLoup ||
                        kDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.Bafang||
                        (kDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.BafangSDK && kDevice.getDeviceType().getProtocolTypeID() == 1));
    }

    public double[] getLEVSelectableBatteryTypes() {
        // Passes 1 for one device type and 0 for all others.
        return GTMapViewer.getInstance().getSelectableBatteryTypes(mConnectedDeviceType.getTypeEnum() == DeviceTypeEnum.MarquardtLoup ? 1 : 0);
    }

    public double getLEVMaxBatteryCapacity() {
        // The stored value is divided by 10, so a stored 4800 reads back as 480.0.
        double capacity = GTMapViewer.getInstance().getEbikeMaxBatteryCapacity(GTMapViewer.getInstance().sensorGetEbikeID());
        capacity = capacity / 10;
        return capacity;
    }

    /**
     * Stores the value locally at once and uploads it on the AsyncTask background executor, so the
     * calling thread does not wait for the server.
     */
    public void setLEVMaxBatteryCapacity(double capacity) {
        GTMapViewer.getInstance().setEbikeMaxBatteryCapacity(GTMapViewer.getInstance().sensorGetEbikeID(), capacity);
        AsyncTask.execute(() -> GTMapViewer.getInstance().setBatteryValueToServer(GTMapViewer.getInstance().sensorGetEbikeID(), capacity));
    }

    /**
     * Needs both that the protocol offers assist updates and that a device is connected or
     * emulated.
     */
    public boolean isEnableLEVThrustFactor() {
        return GTMapViewer.getInstance().gpstProtocolGetAssistUpdateIsAvailable() && isLEVDeviceConnected() ;
    }

    public byte[] getThrustFactors() {
        if (getConnectedDeviceType().getTypeEnum() == DeviceTypeEnum.MeltavelSDK)
            return MeltavelSDKManager.INSTANCE.getThrustFactors();

        return GTMapViewer.getInstance().getEBikeAssistPowers();
    }

    /**
     * factors must be non-null on the GTMapViewer path, because its length is passed along.
     */
    public void setThrustFactors(byte[] factors) {
        if (getConnectedDeviceType().getTypeEnum() == DeviceTypeEnum.MeltavelSDK)
            MeltavelSDKManager.INSTANCE.setThrustFactors(factors);
        else
            GTMapViewer.getInstance().gpstProtocolSetAssistPowers(factors, factors.length);
    }

    public String getLEVSerial() {
        return mLEVSerial;
    }

    /**
     * With notify set, serial listeners get the serial on the main thread, and base data listeners
     * also receive it as a device identifier.
     */
    public void setLEVSerial(String serial, boolean isNotify) {
        mLEVSerial = serial;
        if (isNotify) notifyLEVSerialReceived(serial);
    }

    public boolean isEnableLEVEPower() {
        return mIsEnableLEVEPower;
    }

    private void setEnableLEVEPower(boolean isEnable, boolean isNotify) {
        mIsEnableLEVEPower = isEnable;
        if (isNotify) notifyLEVEPowerEnabled();
    }

    /**
     * Only device class 2 reports a value; every other class gives 0.
     */
    private int getEPower() {
        int ePower = 0;
        switch (mConnectedDeviceType.getEDeviceType()) {
            case 2:
                ePower = GTMapViewer.getInstance().getScooterEPower();
                break;
        }
        return ePower;
    }

    public boolean isEnableLEVLock() {
        return mIsEnableLEVLock;
    }

    private void setEnableLEVLock(boolean isEnable, boolean isNotify) {
        mIsEnableLEVLock = isEnable;
        if (isNotify) notifyLEVLockEnabled();
    }

    public int getLEVLockStatus() {
        return GTMapViewer.getInstance().getEbikeLockStatus();
    }

    /**
     * Classes 0 and 2 read the lock status, where any positive value means locked; other classes
     * report unlocked.
     */
    public boolean isLEVLocked() {
        boolean isLocked;

        switch (mConnectedDeviceType.getEDeviceType()) {
            case 0:
            case 2:
                isLocked = GTMapViewer.getInstance().getEbikeLockStatus() > 0;
                break;
            default:
                isLocked = false;
        }

        return isLocked;
    }

    /**
     * Acts only for device class 2 combined with one device type; every other combination ignores
     * the request.
     */
    public void setLEVLock(boolean isLock) {
        switch (mConnectedDeviceType.getEDeviceType()) {
            case 2:
                if (mConnectedDeviceType.getTypeEnum() == DeviceTypeEnum.Limotec)
                    setLimotecLockMode(isLock);
                break;
        }

    }

    public boolean isEnableLEVThrottle() {
        return mIsEnableLEVThrottle;
    }

    private void setEnableLEVThrottle(boolean isEnable, boolean isNotify) {
        mIsEnableLEVThrottle = isEnable;
        if (isNotify) notifyLEVThrottleEnabled();
    }

    public void addLEVConnectionListener(LEVConnectionListener l) {
        if (!mLEVConnectionListeners.contains(l)) {
            mLEVConnectionListeners.add(l);
        }
    }

    /**
     * With isNotify, the listener, whether new or already present, receives the current connected
     * flag and modified connection state in one main-thread post.
     */
    public void addLEVConnectionListener(LEVConnectionListener l, boolean isNotify) {
        if (!mLEVConnectionListeners.contains(l)) {
            mLEVConnectionListeners.add(l);
        }
        if (isNotify) {
            mMainThreadListenersHandler.post(() -> {
                if (l != null) {
                    l.onConnectedChanged(isLEVDeviceConnected());
                    l.onModifiedConnectionStateChanged(getLEVModifiedConnectionState());
                }
            });
        }
    }

    public void removeLEVConnectionListener(LEVConnectionListener l) {
        mLEVConnectionListeners.remove(l);
    }

    /**
     * Posts one runnable per listener. Each runnable reads isLEVDeviceConnected when it runs, so
     * it reports the state at that moment rather than at the time of posting.
     */
    private void notifyLEVConnectedChanged() {
        for (LEVConnectionListener l : mLEVConnectionListeners) {
            mMainThreadListenersHandler.post(() -> {
                if (l != null) {
                    l.onConnectedChanged(isLEVDeviceConnected());
                }
            });
        }
    }

    /**
     * Mirrors whether the modified connection state is STATE_CONNECTED; it starts as false.
     */
    private MutableLiveData<Boolean> mBikeConnectedLiveData = new MutableLiveData<>(false);

    public LiveData<Boolean> getBikeConnectedLiveData(){
        return mBikeConnectedLiveData;
    }

    private void notifyLEVModifiedConnectionStateChanged() {
        for (LEVConnectionListener l : mLEVConnectionListeners) {
            mMainThreadListenersHandler.post(() -> {
                if (l != null) {
                    l.onModifiedConnectionStateChanged(getLEVModifiedConnectionState());
                }
            });
        }

        // The LiveData is posted only when the value changes, so observers do not receive repeats.
        final boolean isModConnected = getLEVModifiedConnectionState() == BluetoothProfile.STATE_CONNECTED;
        if(mBikeConnectedLiveData.getValue() != isModConnected) {
            mBikeConnectedLiveData.postValue(isModConnected);
        }
    }

    public void addLEVConnectionKeySetResultListener(LEVConnectionKeySetResultListener l) {
        if (!mLEVConnectionKeySetResultListeners.contains(l)) {
            mLEVConnectionKeySetResultListeners.add(l);
        }
    }

    public void removeLEVConnectionKeySetResultListener(LEVConnectionKeySetResultListener l) {
        mLEVConnectionKeySetResultListeners.remove(l);
    }

    /**
     * Unlike most notifiers here, one runnable loops over all listeners, so listeners added before
     * it runs are included.
     */
    public void notifyLEVConnectionKeySetResult(boolean isSet) {
        mMainThreadListenersHandler.post(() -> {
            for (LEVConnectionKeySetResultListener l : mLEVConnectionKeySetResultListeners) {
                l.onConnectionKeyResult(isSet);
            }
        });

    }

    public void addLEVBikeProtocolTypeIdListener(LEVBikeProtocolTypeIdListener l) {
        if (!mLEVBikeProtocolTypeIdListeners.contains(l)) {
            mLEVBikeProtocolTypeIdListeners.add(l);
        }
    }

    public void removeLEVBikeProtocolTypeIdListener(LEVBikeProtocolTypeIdListener l) {
        mLEVBikeProtocolTypeIdListeners.remove(l);
    }

    private void notifyLEVBikeProtocolTypeIdArrived(String id) {
        mMainThreadListenersHandler.post(() -> {
            for (LEVBikeProtocolTypeIdListener l : mLEVBikeProtocolTypeIdListeners) {
                if (l != null) {
                    l.onBikeProtocolTypeIdArrived(id);
                }
            }
        });
    }

    /**
     * The HMI hardware version goes to the same protocol type id listeners through their second
     * callback.
     */
    private void notifyHMIHardwareVersionArrived(String id) {
        mMainThreadListenersHandler.post(() -> {
            for (LEVBikeProtocolTypeIdListener l : mLEVBikeProtocolTypeIdListeners) {
                if (l != null) {
                    l.onBikeHMIHardwareVersionArrived(id);
                }
            }
        });
    }

    public void addLEVBaseDataListener(LEVBaseDataListener l) {
        if (!mLEVBaseDataListeners.contains(l)) {
            mLEVBaseDataListeners.add(l);
        }
    }

    public void removeLEVBaseDataListener(LEVBaseDataListener l) {
        mLEVBaseDataListeners.remove(l);
    }

    /**
     * The tracked device is read when each runnable runs, not when it is posted.
     */
    private void notifyLEVDeviceIdentifierReceived(String deviceIdentifier) {
        for (LEVBaseDataListener l : mLEVBaseDataListeners) {
            mMainThreadListenersHandler.post(() -> {
                if (l != null) {
                    l.onDeviceIdentifierReceived(mConnectedDevice, deviceIdentifier);
                }
            });
        }
    }

    private void notifyLEVDeviceTypeDiscovered() {
        for (LEVBaseDataListener l : mLEVBaseDataListeners) {
            mMainThreadListenersHandler.post(() -> {
                if (l != null) {
                    l.onDeviceTypeDiscovered(mConnectedDevice);
                }
            });
        }
    }

    private void notifyLEVRHAChanged() {
        for (LEVBaseDataListener l : mLEVBaseDataListeners) {
            mMainThreadListenersHandler.post(() -> {
                if (l != null) {
                    l.onRHAChanged(mConnectedDevice);
                }
            });
        }
    }

    /**
     * The first assist listener starts the periodic check. Each newly added listener immediately
     * gets the manual-set flag, the current level text and the limit flags, which are refreshed
     * first without notifying the others. A listener that is already present gets nothing.
     */
    public void addLEVAssistDataListener(LEVAssistDataListener l) {
        if (!mLEVAssistDataListeners.contains(l)) {
            if (mLEVAssistDataListeners.size() == 0) {
                addComputerUpdatePeriodCheck();
            }
            mLEVAssistDataListeners.add(l);
            sendLEVAssistManualSetEnabled(l);
            sendLEVAssistLevelChanged(l);
            checkLEVAssistLevelMinMaxReachedFromUi(false);
            sendLEVAssistLevelReached(l, isUIAssistLevelMaxReached(), isUIAssistLevelMinReached());
        }
    }

    /**
     * Removing the last listener stops the periodic check, so the EBIKE_MODE computer is no longer
     * polled.
     */
    public void removeLEVAssistDataListener(LEVAssistDataListener l) {
        mLEVAssistDataListeners.remove(l);
        if (mLEVAssistDataListeners.size() == 0) {
            removeComputerUpdatePeriodCheck();
        }
    }

    private void notifyLEVAssistLevelChanged() {
        for (LEVAssistDataListener l : mLEVAssistDataListeners) {
            sendLEVAssistLevelChanged(l);
        }
    }

    private void sendLEVAssistLevelChanged(LEVAssistDataListener l) {
        mMainThreadListenersHandler.post(() -> {
            if (l != null) {
                // The level text, description and mode are read when the runnable runs, so several
                // queued posts all deliver the latest values.
                l.onAssistLevelChanged(mConnectedDevice, getLEVAssistLevelString(), getLEVAssistLevelDescriptionString(), getLEVAssistLevelMode());
            }
        });
    }

    private void notifyLEVAssistManualSetEnabled() {
        for (LEVAssistDataListener l : mLEVAssistDataListeners) {
            sendLEVAssistManualSetEnabled(l);
        }
    }

    private void sendLEVAssistManualSetEnabled(LEVAssistDataListener l) {
        mMainThreadListenersHandler.post(() -> {
            if (l != null) {
                // Calling isEnableLEVAssistManualSet here also writes the flag to shared
                // preferences while connected.
                l.onAssistManualSetEnabled(mConnectedDevice, isEnableLEVAssistManualSet());
            }
        });
    }

    private void notifyLEVAssistLevelReached(boolean isMaxReached, boolean isMinReached) {
        for (LEVAssistDataListener l : mLEVAssistDataListeners) {
            sendLEVAssistLevelReached(l, isMaxReached, isMinReached);
        }
    }

    /**
     * The limit flags are captured when posting, unlike the level values, so each post delivers
     * the flags of its own call.
     */
    private void sendLEVAssistLevelReached(LEVAssistDataListener l, boolean isMaxReached, boolean isMinReached) {
        mMainThreadListenersHandler.post(() -> {
            if (l != null) {
                l.onAssistLevelLimitReached(mConnectedDevice, isMaxReached, isMinReached);
            }
        });
    }

    /**
     * Replaces any earlier light listener; only one is held.
     */
    public void addLEVLightDataListener(LEVLightDataListener l) {
        mLEVLightDataListener = l;
    }

    public void removeLEVLightDataListener() {
        mLEVLightDataListener = null;
    }

    private void notifyLEVLightStateChanged(int lightState) {
        // The slot is checked before posting and again inside the runnable, because a remove may
        // clear it before the runnable runs.
        if (mLEVLightDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVLightDataListener != null) {
                    mLEVLightDataListener.onLightStateChanged(mConnectedDevice, lightState);
                }
            });
        }
    }

    private void notifyLEVLightManualSetEnabled() {
        if (mLEVLightDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVLightDataListener != null) {
                    mLEVLightDataListener.onLightManualSetAvailable(mConnectedDevice, isEnableLEVLightManualSet());
                }
            });
        }
    }

    public void addLEVPowerDataListener(LEVPowerDataListener l) {
        mLEVPowerDataListener = l;
    }

    public void removeLEVPowerDataListener() {
        mLEVPowerDataListener = null;
    }

    private void notifyLEVEPowerChanged(int ePower) {
        if (mLEVPowerDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVPowerDataListener != null) {
                    mLEVPowerDataListener.onEPowerChanged(mConnectedDevice, ePower);
                }
            });
        }
    }

    private void notifyLEVEPowerEnabled() {
        if (mLEVPowerDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVPowerDataListener != null) {
                    mLEVPowerDataListener.onEPowerAvailable(mConnectedDevice, isEnableLEVEPower());
                }
            });
        }
    }

    public void addLEVSerialNumberTimeoutListener(LEVSerialNumberTimeoutListener l) {
        mLEVSerialNumberTimeoutListener = l;
    }

    public void removeLEVSerialNumberTimeoutListener() {
        mLEVSerialNumberTimeoutListener = null;
    }

    private void notifyLEVSerialNumberTimeoutListener() {
        if (mLEVSerialNumberTimeoutListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVSerialNumberTimeoutListener != null) {
                    mLEVSerialNumberTimeoutListener.onSerialNumberTimeout();
                }
            });
        }
    }

    /**
     * The listener is called right away on the caller's thread with the current serial, which is
     * "--" until one arrives.
     */
    public void addLEVSerialListener(LEVSerialListener l) {
        if (!mLEVSerialListener.contains(l)) {
            mLEVSerialListener.add(l);
        }
        l.onSerial(mLEVSerial);
    }

    public void removeLEVSerialListener(LEVSerialListener l) {
        mLEVSerialListener.remove(l);
    }

    private void notifyLEVSerialReceived(String serial) {
        if (mLEVSerialListener != null) {
            mMainThreadListenersHandler.post(() -> {
                for (LEVSerialListener l : mLEVSerialListener) {
                    l.onSerial(serial);
                }
            });
        }
        // Base data listeners also receive the serial as a device identifier, each in its own
        // post.
        notifyLEVDeviceIdentifierReceived(serial);
    }


    public void addLEVMotorFrameIdListener(LEVMotorFrameIdListener l) {
        if (!mLEVMotorFrameIdListener.contains(l)) {
            mLEVMotorFrameIdListener.add(l);
        }
    }

    public void removeLEVMotorFrameIdListener(LEVMotorFrameIdListener l) {
        mLEVMotorFrameIdListener.remove(l);
    }

    /**
     * Stores the id, then calls listeners synchronously on the caller's thread rather than through
     * the main handler.
     */
    public void notifyLEVMotorFrameIdListener(String id) {
        setMotorFrameID(id);
        for (LEVMotorFrameIdListener l : mLEVMotorFrameIdListener) {
            l.onMotorFrameIDArrived(id);
        }
    }

    public void addLEVGeneralInfoListener(GeneralInfoListener l) {
        if (!mLEVGeneralInfoListener.contains(l)) {
            mLEVGeneralInfoListener.add(l);
        }
    }

    public void removeLEVGeneralInfoListener(GeneralInfoListener l) {
        mLEVGeneralInfoListener.remove(l);
    }

    /**
     * Runs synchronously on the caller's thread, like the motor frame id notifier.
     */
    public void notifyLEVGeneralInfoReceived(String manufacturer, long gpstId, int boardId, String modelName, String motorName, String modelId, int batteryCapacity) {
        for (GeneralInfoListener l : mLEVGeneralInfoListener) {
            l.onNewGeneralInfo(manufacturer, gpstId, boardId, modelName, motorName, modelId, batteryCapacity);
        }
    }

    public String getLEVFirmwareVersion() {
        return mLEVFirmwareVersion;
    }

    public void setLEVFirmwareVersion(String firmwareVersion) {
        // Any value, including "--", is stored and broadcast; isLEVFirmwareVersionAvailable
        // decides whether it counts as known.
        mLEVFirmwareVersion = firmwareVersion;
        notifyLEVFirmwareVersionReceived(getLEVFirmwareVersion());
    }

    /**
     * False for null, blank or "--".
     */
    public boolean isLEVFirmwareVersionAvailable() {
        return getLEVFirmwareVersion() != null &&
                !getLEVFirmwareVersion().trim().isEmpty() &&
                !"--".equals(getLEVFirmwareVersion());
    }

    /**
     * After adding, the current version is broadcast to every registered listener, not only the
     * new one.
     */
    public void addLEVFirmwareVersionListener(LEVFirmwareVersionListener l) {
        mLEVFirmwareVersionListener.add(l);
        notifyLEVFirmwareVersionReceived(getLEVFirmwareVersion());
    }

    public void removeLEVFirmwareVersionListener(LEVFirmwareVersionListener l) {
        mLEVFirmwareVersionListener.remove(l);
    }

    private void notifyLEVFirmwareVersionReceived(String firmwareVersion) {
        if (mLEVFirmwareVersionListener != null) {
            mMainThreadListenersHandler.post(() -> {
                for (LEVFirmwareVersionListener l : mLEVFirmwareVersionListener) {
                    l.onFirmwareVersion(firmwareVersion);
                }
            });
        }
    }

    /**
     * True only when settings exist and report that all data has arrived.
     */
    public boolean HMISettingsIsAvailable(){
        if(_hmiSettings.getValue() != null ) {
            return _hmiSettings.getValue().allDataArrived();
        }
        else return false;
    }

    public void addLEVFirmwareUpdateStateListener(LEVFirmwareUpdateStateListener l) {
        if (!mLEVFirmwareUpdateStateListener.contains(l)) {
            mLEVFirmwareUpdateStateListener.add(l);
        }
    }

    public void removeLEVFirmwareUpdateStateListener(LEVFirmwareUpdateStateListener l) {
        mLEVFirmwareUpdateStateListener.remove(l);
    }

    /**
     * Each of the three update notifiers posts one runnable that loops over all listeners; they
     * are public, so other classes report the update progress through them.
     */
    public void notifyLEVFirmwareUpdateStateMaxProgressListener(int maxProgress) {
        if (mLEVFirmwareUpdateStateListener != null) {
            mMainThreadListenersHandler.post(() -> {
                for (LEVFirmwareUpdateStateListener l : mLEVFirmwareUpdateStateListener) {
                    l.onFirmwareUpdateMaxProgress(maxProgress);
                }
            });
        }
    }

    public void notifyLEVFirmwareUpdateStateProgressListener(int progress) {
        if (mLEVFirmwareUpdateStateListener != null) {
            mMainThreadListenersHandler.post(() -> {
                for (LEVFirmwareUpdateStateListener l : mLEVFirmwareUpdateStateListener) {
                    l.onFirmwareUpdateProgress(progress);
                }
            });
        }
    }

    public void notifyLEVFirmwareUpdateStateChangedListener(int updateState) {
        if (mLEVFirmwareUpdateStateListener != null) {
            mMainThreadListenersHandler.post(() -> {
                for (LEVFirmwareUpdateStateListener l : mLEVFirmwareUpdateStateListener) {
                    l.onFirmwareUpdateStateChanged(updateState);
                }
            });
        }
    }

    public boolean isAvailableLEVNoIdListener() {
        return mLEVNoIdListener != null;
    }

    public void addLEVNoIdListener(LEVNoIdListener l) {
        mLEVNoIdListener = l;
    }

    public void removeLEVNoIdListener() {
        mLEVNoIdListener = null;
    }

    /**
     * Public notifier; callers can first ask isAvailableLEVNoIdListener whether a listener is set.
     */
    public void notifyLEVNoIdListener() {
        if (mLEVNoIdListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVNoIdListener != null) {
                    mLEVNoIdListener.onNoIdentifier();
                }
            });
        }
    }

    public void addLEVLockDataListener(LEVLockDataListener l) {
        mLEVLockDataListener = l;
    }

    public void removeLEVLockDataListener() {
        mLEVLockDataListener = null;
    }

    /**
     * Posts the lock state captured at call time.
     */
    private void notifyLEVLockStateChanged(boolean isLocked) {
        if (mLEVLockDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVLockDataListener != null) {
                    mLEVLockDataListener.onLockStatusChanged(mConnectedDevice, isLocked);
                }
            });
        }
    }

    private void notifyLEVLockEnabled() {
        if (mLEVLockDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVLockDataListener != null) {
                    mLEVLockDataListener.onLockAvailable(mConnectedDevice, isEnableLEVLock());
                }
            });
        }
    }

    public void addLEVThrottleDataListener(LEVThrottleDataListener l) {
        mLEVThrottleDataListener = l;
    }

    public void removeLEVThrottleDataListener() {
        mLEVThrottleDataListener = null;
    }

    private void notifyLEVThrottleEnabled() {
        if (mLEVThrottleDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVThrottleDataListener != null) {
                    mLEVThrottleDataListener.onThrottleAvailable(mConnectedDevice, isEnableLEVThrottle());
                }
            });
        }
    }

    public void addLEVThrustFactorResponseListener(LEVThrustFactorResponseListener l){
        mLEVThrustFactorResponseListener = l;
    }

    public void removeLEVThrustFactorResponseListener(){
        mLEVThrustFactorResponseListener = null;
    }

    /**
     * Calls the listener directly on the caller's thread, without the main handler.
     */
    public void notifyLEVThrustFactorResponseListener(){
        if(mLEVThrustFactorResponseListener != null)
            mLEVThrustFactorResponseListener.onThrustFactorSaved();
    }

    public int getScooterThrottleSlopeMode() {
        return GTMapViewer.getInstance().getScooterThrottleSlopeMode();
    }

    private void setLimotecAssistMode(int assistMode) {
        GTMapViewer.getInstance().setLimotecAssistMode(assistMode);
    }

    private void setLimotecLightState(int lightState) {
        // Value 1 turns both flags on; any other value turns both off.
        GTMapViewer.getInstance().setLimotecLight(lightState == 1, lightState == 1);
    }

    private void setLimotecLockMode(boolean isLocked) {
        GTMapViewer.getInstance().setLimotecLockMode(isLocked);
    }

    /**
     * Simulated error texts live in the "ErrorSimulated" group and default to "".
     */
    public String getSimulatedErrorHmi(){
        return ProjectBase.getInstance().getSharedPreference().getString("ErrorSimulated", "ErrorHmi", "");
    }

    public void setSimulatedErrorHmi(String text){
        ProjectBase.getInstance().getSharedPreference().putString("ErrorSimulated", "ErrorHmi", text);
    }

    public String getSimulatedErrorEngine(){
        return ProjectBase.getInstance().getSharedPreference().getString("ErrorSimulated", "ErrorEngine", "");
    }

    public void setSimulatedErrorEngine(String text){
        ProjectBase.getInstance().getSharedPreference().putString("ErrorSimulated", "ErrorEngine", text);
    }

    public String getSimulatedErrorBattery(){
        return ProjectBase.getInstance().getSharedPreference().getString("ErrorSimulated", "ErrorBattery", "");
    }

    public void setSimulatedErrorBattery(String text){
        ProjectBase.getInstance().getSharedPreference().putString("ErrorSimulated", "ErrorBattery", text);
    }

    /**
     * Licence flags live in the "BleBikeLicence" group. The invalid flag defaults to false and the
     * need-check flag to true, so before anything is stored a check is reported as needed.
     */
    public boolean isLastConnectedBikeIsInvalid(){
        return ProjectBase.getInstance().getSharedPreference().getBoolean("BleBikeLicence", "LastConnectedBikeIDIsInvalid", false);
    }

    public void setLastConnectedBikeIsInvalid(boolean isValid){
        ProjectBase.getInstance().getSharedPreference().putBoolean("BleBikeLicence", "LastConnectedBikeIDIsInvalid", isValid);
    }
    public boolean isLastConnectedBikeNeedWebCheck(){
        return ProjectBase.getInstance().getSharedPreference().getBoolean("BleBikeLicence", "LastConnectedBikeNeedCheck", true);
    }

    public void setLastConnectedBikeNeedWebCheck(boolean isNeed){
        ProjectBase.getInstance().getSharedPreference().putBoolean("BleBikeLicence", "LastConnectedBikeNeedCheck", isNeed);
    }

    /**
     * Checks up to five offline registration slots, "OfflineRegistrations[ 1 ].EBikeID" through "[
     * 5 ]". Empty entries are skipped, and the first entry equal to the current e-bike id returns
     * true.
     */
    public boolean isRegisteredBikeStored(){
        for (int i = 1; i <= 5; i++) {
            String path = String.format(Locale.getDefault(), "OfflineRegistrations[ %d ].EBikeID", i);
            String eBikeId =  GTMapViewer.getInstance().getSetting(path);
            if(eBikeId.length() > 0 && eBikeId.equals(GTMapViewer.getInstance().getEbikeId())){

                return true;
            }
        }
        return false;
    }

    // region ExternalSDKListener

    private void logLine(String function, String description) {
        // Passes this class's simple name as the tag to the base-class logLine overload.
        logLine(LEVManager.class.getSimpleName(), function, description);
    }

    public void addExternalSDKDeviceListener(ExternalSDKDeviceListener externalSDKDeviceListener) {
        if (!mExternalSDKDeviceListener.contains(externalSDKDeviceListener))
            mExternalSDKDeviceListener.add(externalSDKDeviceListener);
    }

    private void removeExternalSDKDeviceListener(ExternalSDKDeviceListener externalSDKDeviceListener) {
        mExternalSDKDeviceListener.remove(externalSDKDeviceListener);
    }

    /**
     * Runs on the caller's thread and logs the listener count before notifying.
     */
    public void notifyExternalSDKDeviceConnecting(BluetoothDevice device) {
        logLine("notifyExternalSDKDeviceConnecting()", String.format("active ExternalSDK count: %d", mExternalSDKDeviceListener.size()));
        for (ExternalSDKDeviceListener l : mExternalSDKDeviceListener) {
            l.onDeviceConnecting(device);
        }
    }

    /**
     * Runs synchronously on the caller's thread, with no main-thread post, like the connecting
     * notifier.
     */
    public void notifyExternalSDKDeviceDisconnecting(BluetoothDevice device) {
        for (ExternalSDKDeviceListener l : mExternalSDKDeviceListener) {
            l.onDeviceDisconnecting(device);
        }
    }

    //endregion
}
