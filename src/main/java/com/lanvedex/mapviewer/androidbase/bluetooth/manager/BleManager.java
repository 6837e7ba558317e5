/*
 * Acts as the app's single entry point to a bound BLE service: it forwards connection, scan,
 * known-device and device-command requests to getService() and fans the service's callbacks out to
 * registered listeners. Most inherited callback hooks route to a notify method; some notifiers
 * post to the main looper and others call listeners on the calling thread. A request made while
 * the service is unbound calls startServiceConnection, and a scan is parked in mPendingScanSession
 * and replayed in onServiceBound. The BLE-use and tire-pressure flags, persisted through
 * BleHelper, decide which devices are connected at start, on adapter enable and on toggling.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.KnownDeviceHandler;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth.BlePairingEventListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth.BleStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth.ChargeAlertResetListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth.NoBikeFoundListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DataFlowStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceGetFirmwareResponseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceGetSerialResponseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceModifiedStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceReadyListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceRssiStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.ExternalProcessDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.KnownDeviceStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.NewKnownDeviceListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.SensorPositionChangedListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.SensorRunningSACStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.SetConnectionPriorityResult;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.TemporaryDeviceStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.dfu.DfuStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.teasicore.TeasiSerialStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.FirmwareUpdateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.ShowBatteryDialogListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.ShowBleErrorDialogListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.ShowBluetoothStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.StatCapUIUpdateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TirePressureSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ConnectionDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.TirePressureBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DeviceCommand;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalBleServiceDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalBleServiceLifecycleType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalProcessDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.BafangSDKScanHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.MeltavelSDKScanner;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.HyenaSDKScanner;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanDeviceFilter;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.enums.ScreenExceptionType;
import com.lanvedex.mapviewer.androidbase.handler.EngineNotificationHandlerBase;
import com.lanvedex.mapviewer.jni.EngineNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The manager passes itself as the listener of every ScanSession it builds. Scan results from the
 * service therefore arrive at onScanSessionEnded and onScanSessionResult here first, and are
 * filtered by the current session id before they reach the registered scan session listeners.
 */
public class BleManager extends BleManagerServiceBase implements ScanSessionListener {
	/**
	 * Null until the first getInstance call and null again after destroyManager; the constructor
	 * runs before this is assigned.
	 */
	private static BleManager mInstance = null;
	/**
	 * Cached copy of the persisted BLE-use setting, read from BleHelper in the constructor and
	 * rewritten by setEnableBleUsing; both handle flags below are derived from it.
	 */
	private boolean mIsEnableBleUsing;
	private boolean mIsEnableTirePressureUsing;
	/**
	 * True only while BLE use is on and KnownDeviceHandler reports an available known device;
	 * recomputed in the constructor and in setEnableBleUsing, and read by the constructor,
	 * onAdapterEnableChanged and onServiceBound.
	 */
	private boolean mIsNeedToHandleKnownDevice;
	/**
	 * Like the known-device flag, but tire pressure use must also be on; recomputed in the
	 * constructor and in both enable setters.
	 */
	private boolean mIsNeedToHandleTemporaryDevice;
	/**
	 * Single-slot listeners such as this one hold at most one receiver: the add method replaces
	 * whatever was there, and the remove method clears it without checking which listener asks.
	 */
	private ShowBluetoothStateListener mShowBluetoothStateListener;
	private ShowBleErrorDialogListener mShowBleErrorDialogListener;
	/**
	 * Multi-listener sets use LinkedBlockingQueue. The add methods skip a listener that is already
	 * present, and the queue's weakly consistent iterators let a notify loop run while another
	 * thread adds or removes listeners without throwing ConcurrentModificationException.
	 */
	private LinkedBlockingQueue<ScanStateListener> mScanStateListener = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<ShowBatteryDialogListener> mShowBatteryDialogListener = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<BlePairingEventListener> mBlePairingEventListeners = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<NoBikeFoundListener> mNoBikeFoundListeners = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<BleStateListener> mBleStateListeners = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<ChargeAlertResetListener> mChargeAlertClearListeners = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<DeviceStateListener> mDeviceStateListeners = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<DeviceReadyListener> mDeviceReadyListeners = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<SetConnectionPriorityResult> mSetConnectionPriorityResult = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<ScanSessionListener> mScanSessionListener = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<NewKnownDeviceListener> mNewKnownDeviceListener = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<SensorPositionChangedListener> mSensorPositionChangedListener = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<DeviceRssiStateListener> mDeviceRssiStateListener = new LinkedBlockingQueue<>();
	/**
	 * A second RSSI audience kept apart from mDeviceRssiStateListener, so each set can be queried
	 * and emptied on its own; every RSSI update reaches both sets.
	 */
	private LinkedBlockingQueue<DeviceRssiStateListener> mConstantDeviceRssiStateListener = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<DeviceModifiedStateListener> mDeviceModifiedStateListener = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<KnownDeviceStateListener> mKnownDeviceStateListener = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<TeasiSerialStateListener> mTeasiSerialStateListeners = new LinkedBlockingQueue<>();
	private TemporaryDeviceStateListener mTemporaryDeviceStateListener;
	private DataFlowStateListener mDataFlowStateListener;
	private StatCapUIUpdateListener mStatCapUIUpdateListener;
	private FirmwareUpdateListener mFirmwareUpdateListener;
	private DfuStateListener mDfuStateListener;
	private DeviceGetFirmwareResponseListener mDeviceGetFirmwareResponseListener;
	private DeviceGetSerialResponseListener mDeviceGetSerialResponseListener;
	private SensorRunningSACStateListener mSensorRunningSACStateListener;
	private final LinkedBlockingQueue<ExternalProcessDataListener> mExternalProcessDataListeners = new LinkedBlockingQueue<>();
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Read once in the constructor from the package manager's BLE feature flag and never re-read.
	 */
	private boolean mIsBleSupported;
	private BluetoothManager mBluetoothManager;
	/**
	 * Id returned by the service for the running scan, or -1 when there is none; isScanning treats
	 * any value above -1 as a scan in progress.
	 */
	private int mScanSessionId;
	/**
	 * Scan requested while the service was unbound. Only the latest request is kept, since each
	 * unbound startScan overwrites it, and onServiceBound replays it and then clears it.
	 */
	private ScanSession mPendingScanSession = null;
	/**
	 * Last battery-dialog message handed to listeners; setShouldNotShowBatteryDialog resets it to
	 * null.
	 */
	private String mShouldShowBatteryDialog = null;
	/**
	 * True while the next connectDevices call should pass mode 1 instead of 0. It is set in the
	 * constructor and by setEnableBleUsing(true), and cleared by connectToKnownDevices and at the
	 * end of onServiceBound.
	 */
	private boolean mIsAppStartConnection;
	/**
	 * Handler on the main looper. Notifiers that post through it run listener code on the main
	 * thread, whatever thread the service event arrived on.
	 */
	private Handler mMainThreadListenersHandler;

	private BleManager() {
		mMainThreadListenersHandler = new Handler(Looper.getMainLooper());
		mIsBleSupported = ApplicationBase.getAppInstance().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		mBluetoothManager = (BluetoothManager) ApplicationBase.getAppInstance().getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);

		// mScanSessionId starts at the int default 0, which isScanning would read as a running
		// scan, so it is forced to -1 here. Because 0 differs from -1, a false scan-state event is
		// posted, but it meets an empty listener queue, since no caller can reach the instance
		// yet.
		setScanSessionId(-1);
		// Both settings must be loaded before the two setNeedToHandle calls below, because those
		// calls read isEnableBleUsing and isEnableTirePressureUsing.
		mIsEnableBleUsing = BleHelper.getInstance().isEnableBleUsing();
		mIsEnableTirePressureUsing = BleHelper.getInstance().isEnableTirePressureUsing();
		setNeedToHandleKnownDevice();
		setNeedToHandleTemporaryDevice();
		// The first connectDevices call after start uses mode 1; see mIsAppStartConnection.
		mIsAppStartConnection = true;
		BLELogger.BLEEvents.logBLE("Start auto connect: " + mIsNeedToHandleKnownDevice);
		// The service is bound during construction only when the adapter is on and the app is in
		// the foreground. With auto-connect at start enabled, binding also needs a known or
		// temporary device to handle; with it disabled, the service is bound regardless. Otherwise
		// binding waits for the first later call that needs the service.
		if (isBleEnabled() && ApplicationBase.getAppInstance().appIsInForeground()) {
			if (BleHelper.getInstance().isAutoConnectToSavedDevicesAtAppStart()) {
				if (isNeedToHandleKnownDevice() || isNeedToHandleTemporaryDevice()) {
					startServiceConnection(true);
				}
			} else {
				startServiceConnection(true);
			}
		}
		// External bike SDKs are initialised only on real hardware, and each only when
		// BTSettingsBase marks it supported; on an emulator none of the three is initialised.
		if (!GTUtils.isEmulator()) {
			if (BTSettingsBase.getInstance().isSupportedBafangSDK()) {
				BafangSDKScanHelper.INSTANCE.initSDK();
			}
			if (BTSettingsBase.getInstance().isSupportedMeltavelSDK()) {
				MeltavelSDKScanner.INSTANCE.initSDK();
			}
			if (BTSettingsBase.getInstance().isSupportedHyenaSDK()) {
				HyenaSDKScanner.INSTANCE.initSDK();
			}
		}

		// Set as the last constructor step, so isInited becomes true only after every step above
		// has run.
		mIsInited = true;
	}

	private static boolean mIsInited = false;

	/**
	 * Builds the instance lazily on the first call. A call after destroyManager builds a fresh one
	 * and so runs the constructor again, including its service binding and SDK initialisation.
	 */
	public static BleManager getInstance() {
		if (mInstance == null) {
			mInstance = new BleManager();
		}
		return mInstance;
	}

	/**
	 * Reports whether an instance exists, without creating one as getInstance would.
	 */
	public static boolean isInitialized() {
		return mInstance != null;
	}

	public static boolean isInited() {
		return mIsInited;
	}

	/**
	 * Only the two static fields are reset; the discarded instance keeps its listeners and its
	 * service state.
	 */
	public static void destroyManager() {
		mInstance = null;
		mIsInited = false;
	}

	/**
	 * Whitelist of local broadcast actions: the eight listed action strings return true, and any
	 * other action returns false.
	 */
	@Override
	protected boolean filterLocalNotification(String action) {
		boolean enableAction;
		switch (action) {
			case "com.lanvedex.mapviewer.bluetooth.BROADCAST_BLE_DEVICE_BASE_LISTENER":
			case "com.lanvedex.mapviewer.bluetooth.BROADCAST_DFU_EVENT":
			case "com.lanvedex.mapviewer.bluetooth.BROADCAST_KNOWN_DEVICE":
			case "com.lanvedex.mapviewer.bluetooth.BROADCAST_TEMPORARY_DEVICE":
			case "com.lanvedex.mapviewer.bluetooth.BROADCAST_ADAPTER_RESTART_EVENT":
			case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SENSORS_STATCAP":
			case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SENSORS_RSC":
			case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SERVICE_STOPPED":
				enableAction = true;
				break;

			default:
				enableAction = false;
				break;
		}

		return enableAction;
	}

	/**
	 * The adapter state code is passed through unchanged to every BleStateListener, with one
	 * main-thread post per listener.
	 */
	@Override
	protected void onAdapterStateChanged(int state) {
		notifyBleStateChanged(state);
	}

	/**
	 * When the adapter turns on and auto-connect on adapter enable is set, known devices are
	 * reconnected and temporary devices loaded, each only if its handle flag is set. Listeners
	 * hear of the change in every case, on or off, after any reconnection requests have been
	 * issued.
	 */
	@Override
	protected void onAdapterEnableChanged(boolean enabled) {
		if (enabled && BleHelper.getInstance().isAutoConnectToSavedDevicesAtAdapterEnabled()) {
			if (isNeedToHandleKnownDevice()) {
				connectToAvailableKnownDevices();
			}
			if (isNeedToHandleTemporaryDevice()) {
				loadTemporaryDevices();
			}
		}
		notifyBleEnableChanged(enabled);
	}

	/**
	 * Forwarded synchronously; device-ready listeners run on the calling thread, not on the main
	 * looper.
	 */
	@Override
	public void onDeviceReady(BluetoothDevice device) {
		notifyDeviceReadyListeners(device);
	}

	/**
	 * Goes to the single SAC listener, if one is set, on the calling thread.
	 */
	@Override
	protected void onRunningSACCalibrationStepChanged(BluetoothDevice device, boolean result) {
		notifyRunningSACCalibrationStepChanged(device, result);
	}

	/**
	 * Logs the reading, printing "null" for a missing device, then forwards it to the single
	 * StatCap UI listener on the main thread.
	 */
	@Override
	protected void onStatCapDataChanged(BluetoothDevice device, float pressureValue, int temperatureValue, int batteryPercent, long lastRunTimestamp) {
		logLine("onStatCapDataChanged", "device: " + (device != null ? device.getAddress() : "null")
				+ " | pressure: " + pressureValue
				+ " | temp: " + temperatureValue
				+ " | battery: " + batteryPercent);

		notifyStatCapUIUpdateListener(device, pressureValue, temperatureValue, batteryPercent, lastRunTimestamp);
	}

	/**
	 * The raw device is resolved to the service's ExtendedBluetoothDevice. Listeners receive null
	 * when the service is unbound or does not manage that device.
	 */
	@Override
	protected void onKnownDeviceStateChanged(BluetoothDevice device, int state, String data) {
		notifyKnownDeviceStateChanged(getDevice(device), state, data);
	}

	@Override
	protected void onKnownDeviceTemporaryStateChanged(BluetoothDevice device, int state) {
		notifyKnownDeviceTemporaryStateChanged(getDevice(device), state);
	}

	/**
	 * A null device is passed straight through as null. Otherwise the managed device is used;
	 * failing that, a temporary KnownDevice with the same address is asked to build one. If
	 * neither exists, the listener still gets the state with a null device.
	 */
	@Override
	protected void onTemporaryDeviceStateChanged(BluetoothDevice device, int state) {
		if (device == null) {
			notifyTemporaryDeviceStateListener(null, state);
		} else {
			ExtendedBluetoothDevice extendedDevice = getDevice(device);
			if (extendedDevice == null) {
				KnownDevice knownDevice = KnownDeviceHandler.getInstance().getTemporaryDevice(device.getAddress());
				if (knownDevice != null) {
					extendedDevice = knownDevice.createExtendedBluetoothDevice(device);
				}
			}
			notifyTemporaryDeviceStateListener(extendedDevice, state);
		}
	}

	/**
	 * Posted so that EngineNotificationHandlerBase handles every engine notification on the main
	 * thread, in the order the posts were made.
	 */
	@Override
	protected void onEngineNotification(int code, int value) {
		mMainThreadListenersHandler.post(() -> EngineNotificationHandlerBase.getInstance().handleNotification(new EngineNotification(code, value)));
	}

	@Override
	protected void onFirmwareUpdatePrepareFinished() {
		notifyFirmwareUpdatePrepareFinished();
	}

	@Override
	protected void onFirmwareUpdateProcessFinished() {
		notifyFirmwareUpdateProcessFinished();
	}

	@Override
	protected void onFirmwareUpdateProcessFailed() {
		notifyFirmwareUpdateProcessFailed();
	}

	/**
	 * Type 0 shows the battery dialog only when the current screen allows
	 * GTEBIKE_NEED_TO_SHOW_BATTERY_DIALOG. Type 1 goes to the error-dialog listener, which maps 1
	 * to onShowConnectionPrioritySetError. Any other type is dropped.
	 */
	@Override
	protected void onShowDialogEvent(int type, String msg) {
		if (type == 0) {
			if (ApplicationBase.getAppInstance().isEnableOnCurrentScreen(ScreenExceptionType.GTEBIKE_NEED_TO_SHOW_BATTERY_DIALOG)) {
				notifyShowBatteryDialogListener(msg);
			}
		} else if (type == 1) {
			notifyShowBleErrorDialogListener(type);
		}
	}

	/**
	 * Routes by numeric event type: 17 and 18 go to the Teasi serial listeners, 19 to the firmware
	 * response listener, 20 to the serial response listener and 23 to the external process
	 * listeners. Any other type is ignored.
	 */
	@Override
	protected void onNewDataEvent(DataEvent event) {
		switch (event.getDataEventType()) {
			case 17: {
				notifyTeasiSerialArrived(event.getStringParam());
				break;
			}

			case 18: {
				notifyTeasiSerialAndFirmwareArrived();
				break;
			}

			case 19: {
				notifyDeviceGetFirmwareResponseListener(event.getStringParam());
				break;
			}

			case 20: {
				notifyDeviceGetSerialResponseListener(event.getStringParam());
				break;
			}

			case 23: {
				notifyExternalProcessDataListener(event);
				break;
			}
		}
	}

	/**
	 * Each RSSI update is posted once and delivered to both the regular and the constant RSSI
	 * listener sets.
	 */
	@Override
	protected void onNewDeviceRssi(BluetoothDevice device, int rssi, int state) {
		notifyDeviceRssiStateListener(device, rssi, state);

	}

	/**
	 * DFU callbacks each go to the single DfuStateListener on the main thread.
	 */
	@Override
	protected void onDfuDeviceConnectionStateChanged(BluetoothDevice device, int state) {
		notifyDfuDeviceConnectionStateChanged(device, state);
	}

	@Override
	protected void onDfuError(BluetoothDevice device, int type, int code, String socketMessage) {
		notifyDfuError(device, type, code, socketMessage);
	}

	@Override
	protected void onDfuProcessEvent(BluetoothDevice device, int value) {
		notifyDfuProcessEvent(device, value);
	}

	@Override
	protected void onDfuProgressChanged(BluetoothDevice device, int percent, float speed, float avgSpeed, int currentPart,
	                                    int partsTotal) {
		notifyDfuProgressChanged(device, percent, speed, avgSpeed, currentPart, partsTotal);
	}

	/**
	 * Log text from the external process goes synchronously to every ExternalProcessDataListener.
	 */
	@Override
	protected void onExternalProcessLogEvent(String event) {
		notifyExternalProcessLogListener(event);
	}

	public boolean isBleSupported() {
		return mIsBleSupported;
	}

	/**
	 * On an emulator this always reports enabled. Otherwise it asks the adapter whether it is on,
	 * and reports false when BluetoothManager offers no adapter.
	 */
	public boolean isBleEnabled() {
		if (GTUtils.isEmulator())
			return true;

		if (mBluetoothAdapter != null) {
			return mBluetoothAdapter.isEnabled();
		} else if (mBluetoothManager.getAdapter() != null) {
			return mBluetoothManager.getAdapter().isEnabled();
		} else {
			return false;
		}
	}

	/////////////////////////////////
	/// NEW METHODS / LISTENERS ////
	///////////////////////////////

	private boolean isNeedToHandleKnownDevice() {
		return mIsNeedToHandleKnownDevice;
	}

	private void setNeedToHandleKnownDevice() {
		// Evaluated when called: BLE use must be on, and KnownDeviceHandler must report an
		// available known device at that moment.
		mIsNeedToHandleKnownDevice = isEnableBleUsing() && KnownDeviceHandler.getInstance().isAvailableKnownDevice();
	}

	private boolean isNeedToHandleTemporaryDevice() {
		return mIsNeedToHandleTemporaryDevice;
	}

	private void setNeedToHandleTemporaryDevice() {
		// This also requires tire pressure use. setEnableTirePressureUsing recomputes it as well.
		mIsNeedToHandleTemporaryDevice = isEnableBleUsing() && isEnableTirePressureUsing() && KnownDeviceHandler.getInstance().isAvailableTemporaryDevice();
	}

	public boolean isEnableBleUsing() {
		return mIsEnableBleUsing;
	}

	public void setEnableBleUsing(boolean isEnableBleUsing) {
		BleHelper.getInstance().setEnableBleUsing(isEnableBleUsing);
		// The field must change before the two recomputes below, because both read
		// isEnableBleUsing.
		mIsEnableBleUsing = isEnableBleUsing;
		setNeedToHandleKnownDevice();
		setNeedToHandleTemporaryDevice();
		// Enabling sets the start flag, so the first connectDevices call after the toggle uses
		// mode 1, and it requests known devices regardless of the known-device flag. Temporary
		// devices load only if their flag is set. Disabling disconnects every managed device and
		// unloads the temporary ones.
		if (isEnableBleUsing) {
			mIsAppStartConnection = true;
			connectToAvailableKnownDevices();
			if (isNeedToHandleTemporaryDevice()) loadTemporaryDevices();
		} else {
			disconnectKnownDevices();
			unloadTemporaryDevices();
		}
	}

	public boolean isEnableTirePressureUsing() {
		return mIsEnableTirePressureUsing;
	}

	public void setEnableTirePressureUsing(boolean isEnableTirePressureUsing) {
		logLine("setEnableTirePressureUsing()", "isEnable: " + isEnableTirePressureUsing);
		BleHelper.getInstance().setEnableTirePressureUsing(isEnableTirePressureUsing);
		mIsEnableTirePressureUsing = isEnableTirePressureUsing;
		// Only the temporary-device flag depends on this setting; the known-device flag is left as
		// it was.
		setNeedToHandleTemporaryDevice();
		// With BLE use off, only the stored setting and the flag change, and no device is touched
		// by this call.
		if (isEnableBleUsing()) {
			if (isEnableTirePressureUsing) {
				logLine("setEnableTirePressureUsing()", "connectToKnownDevicesByTypes - to TirePressure Sensors");
				connectToKnownDevicesByTypes(BleHelper.getInstance().getTirePressureDeviceTypes());
			} else {
				logLine("setEnableTirePressureUsing()", "disconnectKnownDevicesByTypes - from TirePressure Sensors");
				disconnectKnownDevicesByTypes(BleHelper.getInstance().getTirePressureDeviceTypes());
			}
		}
	}

	public boolean isSavedLEVDevice() {
		// Reads KnownDeviceHandler directly with code 5, the same code getLEVKnownDevices asks the
		// service for, so the answer is available while the service is unbound.
		return (KnownDeviceHandler.getInstance().getKnownDevices(5).size() > 0) ? true : false;
	}

	public KnownDevice getSavedLEVDevice() {
		// Returns the first saved entry in list order, or null when the list is empty; further
		// entries are not reachable through this method.
		List<KnownDevice> list = KnownDeviceHandler.getInstance().getKnownDevices(5);

		return (list.size() > 0) ? list.get(0) : null;
	}

	public boolean isDeviceConnected(DeviceTypeEnum deviceTypeEnum) {
		// True only when the service is bound and either the service or an external SDK reports a
		// connection. While unbound, even an SDK-connected bike reads as disconnected.
		return getService() != null && (getService().isConnected(deviceTypeEnum) || isExternalSDKConnected(deviceTypeEnum));
	}

	public boolean isDeviceConnected(BluetoothDevice device) {
		return getService() != null && (getService().isConnected(device) || isExternalSDKConnected(device));
	}

	public boolean isDeviceConnected(String address) {
		// A null address returns false before any lookup.
		return getService() != null && address != null &&
				(getService().isConnected(address) || isExternalSDKConnected(address));
	}

	public boolean isDeviceConnecting(BluetoothDevice device) {
		// Only STATE_CONNECTING counts, so a device that is already connected returns false here.
		return getService() != null && getDeviceConnectionState(device) == BluetoothProfile.STATE_CONNECTING;
	}

	public ExtendedBluetoothDevice getDeviceByType(DeviceTypeEnum deviceTypeEnum) {
		// The managed devices are copied into a new list, and the first one whose type enum equals
		// the argument is returned; the result is null when the service is unbound or nothing
		// matches.
		List<ExtendedBluetoothDevice> devices = new ArrayList<>();
		if (getService() != null) {
			devices.addAll(getService().getManagedDevices());
		}

		for (ExtendedBluetoothDevice deviceSCC : devices) {
			if (deviceSCC.getDeviceType().getTypeEnum().equals(deviceTypeEnum)) {
				return deviceSCC;
			}
		}

		return null;
	}

	public KnownDevice getKnownDeviceByType(DeviceTypeEnum deviceTypeEnum) {
		// Searches only the sensor known devices, code 2 from KnownDeviceHandler, so an e-bike,
		// LEV or scooter entry of that type is not found here.
		for (KnownDevice deviceSCC : getSensorKnownDevices()) {
			if (deviceSCC.getDeviceType().getTypeEnum().equals(deviceTypeEnum)) {
				return deviceSCC;
			}
		}

		return null;
	}

	public List<KnownDevice> getKnownDevicesByType(DeviceTypeEnum deviceTypeEnum) {
		List<KnownDevice> list = new ArrayList<>();

		for (KnownDevice deviceSCC : getSensorKnownDevices()) {
			// Uses == where getKnownDeviceByType uses equals; for enum constants both give the
			// same result. Returns an empty list when nothing matches.
			if (deviceSCC.getDeviceType().getTypeEnum() == deviceTypeEnum) {
				list.add(deviceSCC);
			}
		}

		return list;
	}

	public KnownDevice getKnownDeviceByMac(String macAddress) {
		// Exact, case-sensitive string match over sensor known devices only. A null argument
		// matches nothing and gives null.
		for (KnownDevice device : getSensorKnownDevices()) {
			if (device.getMacAddress().equals(macAddress)) {
				return device;
			}
		}

		return null;
	}

	public KnownDevice getKnownEbikeByMac(String macAddress) {
		// E-bike known devices come from the service, so this returns null whenever the service is
		// unbound.
		for (KnownDevice device : getEbikeKnownDevices()) {
			if (device.getMacAddress().equals(macAddress)) {
				return device;
			}
		}

		return null;
	}

	public KnownDevice getKnownLEVByMac(String macAddress) {
		// LEV known devices also come from the service, so this returns null while the service is
		// unbound.
		for (KnownDevice device : getLEVKnownDevices()) {
			if (device.getMacAddress().equals(macAddress)) {
				return device;
			}
		}

		return null;
	}

	public KnownDevice getKnownScooterByMac(String macAddress) {
		// Scooter known devices come from KnownDeviceHandler, so unlike the e-bike and LEV lookups
		// this works while the service is unbound.
		for (KnownDevice device : getScooterKnownDevices()) {
			if (device.getMacAddress().equals(macAddress)) {
				return device;
			}
		}

		return null;
	}

	public ExtendedBluetoothDevice getDevice(BluetoothDevice device) {
		// Null while the service is unbound; otherwise whatever the service's lookup returns.
		if (getService() != null) {
			return getService().getDevice(device);
		}

		return null;
	}

	public ExtendedBluetoothDevice getDevice(String address) {
		if (getService() != null) {
			return getService().getDevice(address);
		}

		return null;
	}

	public ExtendedBluetoothDevice getDeviceByName(String name) {
		if (getService() != null) {
			return getService().getDeviceByName(name);
		}

		return null;
	}

	public ExtendedBluetoothDevice getFirstDeviceByType(DeviceType deviceType) {
		// Only the enum of the given DeviceType is compared, and the first match in the service's
		// order wins.
		List<ExtendedBluetoothDevice> list = getDevicesByType(deviceType.getTypeEnum());

		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	public List<ExtendedBluetoothDevice> getDevices() {
		// Returns a new list copied from the service's managed devices, so callers may change it
		// freely; it is empty while the service is unbound.
		List<ExtendedBluetoothDevice> devices = new ArrayList<>();
		if (getService() != null) {
			devices.addAll(getService().getManagedDevices());
		}

		return devices;
	}

	public List<ExtendedBluetoothDevice> getLEVDevices() {
		List<ExtendedBluetoothDevice> devices = new ArrayList<>();
		// Works on the copy from getDevices, so it is empty while the service is unbound.
		for (ExtendedBluetoothDevice device : getDevices()) {
			if (device.getDeviceType().isLEV()) {
				devices.add(device);
			}
		}

		return devices;
	}

	public List<ExtendedBluetoothDevice> getSensorDevices() {
		List<ExtendedBluetoothDevice> devices = new ArrayList<>();
		for (ExtendedBluetoothDevice device : getDevices()) {
			if (device.getDeviceType().isSensor()) {
				devices.add(device);
			}
		}

		return devices;
	}

	public List<ExtendedBluetoothDevice> getDevicesByType(DeviceTypeEnum deviceType) {
		List<ExtendedBluetoothDevice> devices = new ArrayList<>();
		if (getService() != null) {
			for (ExtendedBluetoothDevice device : getService().getManagedDevices()) {
				if (device.getDeviceType().getTypeEnum().equals(deviceType)) {
					devices.add(device);
				}
			}
		}

		return devices;
	}

	public List<ExtendedBluetoothDevice> getConnectedDevicesByType(DeviceTypeEnum deviceType) {
		// Filters with isDeviceConnected, so a device connected through an external SDK counts
		// too.
		List<ExtendedBluetoothDevice> devices = new ArrayList<>();
		for (ExtendedBluetoothDevice device : getDevicesByType(deviceType)) {
			if (isDeviceConnected(device.getDevice())) {
				devices.add(device);
			}
		}

		return devices;
	}

	public boolean isAnyDeviceConnected() {
		// Stops at the first connected managed device; false while unbound or when none is
		// connected.
		if (getService() != null) {
			for (ExtendedBluetoothDevice device : getService().getManagedDevices()) {
				if (isDeviceConnected(device.getDevice())) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean isAnySensorConnected() {
		if (getService() != null) {
			for (ExtendedBluetoothDevice device : getService().getManagedDevices()) {
				// The connection check runs before the type check, so each device is queried for
				// connection even when it is not a sensor.
				if (isDeviceConnected(device.getDevice()) && device.getDeviceType().isSensor()) {
					return true;
				}
			}
		}

		return false;
	}

	public ExtendedBluetoothDevice getConnectedEBike() {
		// Returns the first bike in the service's order that reads as connected, or null.
		if (getService() != null) {
			for (ExtendedBluetoothDevice device : getService().getManagedDevices()) {
				if (device.getDeviceType().isBike() && isDeviceConnected(device.getDevice())) {
					return device;
				}
			}
		}

		return null;
	}

	public List<ExtendedBluetoothDevice> getManagedEBikes() {
		List<ExtendedBluetoothDevice> devices = new ArrayList<>();
		// getService() is dereferenced directly, so the service must be bound. Bikes are included
		// whether or not they are connected.
		for (ExtendedBluetoothDevice device : getService().getManagedDevices()) {
			if (device.getDeviceType().isBike()) {
				devices.add(device);
			}
		}

		return devices;
	}

	public ExtendedBluetoothDevice getConnectedLEVDevices() {
		// Returns one device, the first connected LEV in the service's order, or null.
		if (getService() != null) {
			for (ExtendedBluetoothDevice device : getService().getManagedDevices()) {
				if (device.getDeviceType().isLEV() && isDeviceConnected(device.getDevice())) {
					return device;
				}
			}
		}

		return null;
	}

	public boolean isExternalSDKConnected(DeviceTypeEnum deviceTypeEnum) {
		// Only the three SDK type enums consult their SDK managers; every other type returns
		// false.
		if (deviceTypeEnum == DeviceTypeEnum.BafangSDK) {
			return BafangSDKManager.INSTANCE.isDeviceConnected();
		} else if (deviceTypeEnum == DeviceTypeEnum.MeltavelSDK) {
			return MeltavelSDKManager.INSTANCE.isDeviceConnected();
		} else if (deviceTypeEnum == DeviceTypeEnum.HyenaSDK) {
			return HyenaSDKManager.INSTANCE.isDeviceConnected();
		}
		return false;
	}

	public boolean isExternalSDK(DeviceTypeEnum deviceTypeEnum) {
		switch (deviceTypeEnum) {
			case BafangSDK:
			case MeltavelSDK:
			case HyenaSDK:
				return true;
			default:
				return false;
		}
	}

	public boolean isExternalSDKConnected(BluetoothDevice device) {
		// Null device or null address gives false before any SDK is consulted.
		if (device != null && device.getAddress() != null) {
			return isExternalSDKConnected(device.getAddress());
		} else {
			return false;
		}
	}

	public boolean isExternalSDKConnected(String mac) {
		// Only supported SDKs are consulted, in the order Bafang, Meltavel, Hyena. The first whose
		// stored MAC equals the argument decides the result.
		if (BTSettingsBase.getInstance().isSupportedBafangSDK() && BafangSDKManager.INSTANCE.getMDeviceMac().equals(mac)) {
			return BafangSDKManager.INSTANCE.isDeviceConnected();
		} else if (BTSettingsBase.getInstance().isSupportedMeltavelSDK() && MeltavelSDKManager.INSTANCE.getMeltavelBikeMac().equals(mac)) {
			return MeltavelSDKManager.INSTANCE.isDeviceConnected();
		} else if (BTSettingsBase.getInstance().isSupportedHyenaSDK() && HyenaSDKManager.INSTANCE.getHyenaBikeMac().equals(mac)) {
			return HyenaSDKManager.INSTANCE.isDeviceConnected();
		}
		// Reached when no supported SDK's stored MAC equals the argument, even if an SDK has
		// another device connected.
		return false;
	}

	public int getDeviceConnectionState(BluetoothDevice device) {
		// STATE_DISCONNECTED while the service is unbound, so callers cannot tell "unbound" from
		// "not connected".
		if (getService() != null) {
			return getService().getConnectionState(device);
		} else {
			return BluetoothProfile.STATE_DISCONNECTED;
		}
	}

	public int getDeviceConnectionState(String address) {
		if (getService() != null) {
			return getService().getConnectionState(address);
		} else {
			return BluetoothProfile.STATE_DISCONNECTED;
		}
	}

	public int getDeviceModifiedConnectionState(String mac) {
		// The modified state is the service's own notion; while unbound it also falls back to
		// STATE_DISCONNECTED.
		if (getService() != null) {
			return getService().getModifiedConnectionState(mac);
		} else {
			return BluetoothProfile.STATE_DISCONNECTED;
		}
	}

	public boolean getDeviceIsTryToConnect(String mac) {
		// False while unbound, otherwise whether the service is still trying to connect to that
		// MAC.
		if (getService() != null) {
			return getService().getDeviceIsTryToConnect(mac);
		} else {
			return false;
		}
	}

	public String getDeviceModifiedConnectionStateString(String mac) {
		// Unbound gives STATE_DISCONNECTED, so the text is whatever BleHelper returns for that
		// state.
		return BleHelper.getInstance().getDeviceConnectionStateString(getDeviceModifiedConnectionState(mac));
	}

	private String getDeviceConnectionStateString(BluetoothDevice device) {
		return BleHelper.getInstance().getDeviceConnectionStateString(getDeviceConnectionState(device));
	}

	public String getDeviceConnectionStateString(int connectionState) {
		return BleHelper.getInstance().getDeviceConnectionStateString(connectionState);
	}

	public boolean isAvailableDeviceByType(DeviceTypeEnum deviceTypeEnum) {
		// Same as isDeviceConnected for the type, so external SDK connections count as available.
		return isDeviceConnected(deviceTypeEnum);
	}

	public float getActiveStatCapPressure(boolean front) {
		// Each StatCap device is cast to TirePressureBluetoothDevice, and the first active one
		// whose front placement equals the argument supplies its last pressure. For example,
		// front=true with one active front sensor returns that sensor's value; with no active
		// front sensor, -1 is returned.
		for (ExtendedBluetoothDevice device : getDevicesByType(DeviceTypeEnum.StatCap)) {
			TirePressureBluetoothDevice btDevice = (TirePressureBluetoothDevice) device;
			if (btDevice.getTirePressureSettings().isActive() && btDevice.getTirePressureSettings().isPlacedOnFront().booleanValue() == front) {
				return btDevice.getTirePressureSettings().getLastPressure();
			}
		}

		return -1;
	}

	public int getActiveStatCapTemperature(boolean front) {
		// Same search as the pressure lookup, but the no-match result is -1000 rather than -1.
		for (ExtendedBluetoothDevice device : getDevicesByType(DeviceTypeEnum.StatCap)) {
			TirePressureBluetoothDevice btDevice = (TirePressureBluetoothDevice) device;
			if (btDevice.getTirePressureSettings().isActive() && btDevice.getTirePressureSettings().isPlacedOnFront().booleanValue() == front) {
				return btDevice.getTirePressureSettings().getLastTemperature();
			}
		}
		return -1000;
	}

	public int getActiveStatCapBattery(boolean front) {
		// Same search again; -1 when no active sensor sits at the requested position.
		for (ExtendedBluetoothDevice device : getDevicesByType(DeviceTypeEnum.StatCap)) {
			TirePressureBluetoothDevice btDevice = (TirePressureBluetoothDevice) device;
			if (btDevice.getTirePressureSettings().isActive() && btDevice.getTirePressureSettings().isPlacedOnFront().booleanValue() == front) {
				return btDevice.getTirePressureSettings().getLastBatteryPercent();
			}
		}
		return -1;
	}

	/////////////////////////////////
	///////// LISTENERS /////////////
	/////////////////////////////////

	public boolean isScanning() {
		// For example, an id of 3 reads as scanning, and -1 reads as idle.
		return mScanSessionId > -1;
	}

	private int getScanSessionId() {
		return mScanSessionId;
	}

	private void setScanSessionId(int scanSessionId) {
		// A notification is posted only when the id changes, with true for any new id other than
		// -1. For example, -1 to 3 posts true, 3 to -1 posts false, and 3 to 3 posts nothing. The
		// field is set right after posting, before the listeners run.
		if (mScanSessionId != scanSessionId) {
			notifyScanStateListener(scanSessionId != -1);
		}
		mScanSessionId = scanSessionId;
	}

	/////////////////
	//BLUETOOTH STATE
	public void addShowBluetoothStatusListener(ShowBluetoothStateListener listener) {
		// Replaces any earlier listener; the Bluetooth status slot holds only one receiver.
		mShowBluetoothStateListener = listener;
	}

	public void removeShowBluetoothStatusListener() {
		mShowBluetoothStateListener = null;
	}

	private void notifyShowBluetoothStatusListener(String title, String msg) {
		if (mShowBluetoothStateListener != null) {
			// Checked again inside the runnable, because the slot can be cleared between posting
			// and running on the main thread.
			mMainThreadListenersHandler.post(() -> {
				if (mShowBluetoothStateListener != null)
					mShowBluetoothStateListener.showBluetoothState(title, msg);
			});
		}
	}

	/////////////////
	//SHOW BLE ERROR DIALOG
	public void addShowBleErrorDialogListener(ShowBleErrorDialogListener listener) {
		mShowBleErrorDialogListener = listener;
	}

	public void removeShowBleErrorDialogListener() {
		mShowBleErrorDialogListener = null;
	}

	private void notifyShowBleErrorDialogListener(int type) {
		if (mShowBleErrorDialogListener != null) {
			// Rechecked at run time; type 1 calls onShowConnectionPrioritySetError, any other type
			// calls showBleErrorDialog.
			mMainThreadListenersHandler.post(() -> {
				if (mShowBleErrorDialogListener != null)
					if (type == 1) {
						mShowBleErrorDialogListener.onShowConnectionPrioritySetError();
					} else mShowBleErrorDialogListener.showBleErrorDialog();
			});
		}
	}

	/////////////////
	//ScanState
	public void addScanStateListener(ScanStateListener listener) {
		// Duplicate registrations are ignored, so a listener added twice is still called once per
		// event.
		if (!mScanStateListener.contains(listener)) {
			mScanStateListener.add(listener);
		}
	}

	public void removeScanStateListener(ScanStateListener listener) {
		mScanStateListener.remove(listener);
	}

	private void notifyScanStateListener(boolean state) {
		// The queue is read when the runnable runs on the main thread, so listeners added after
		// posting but before it runs are also called.
		if (mScanStateListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mScanStateListener != null)
					for (ScanStateListener listener : mScanStateListener)
						listener.onScanStateChanged(state);
			});
		}
	}

	/////////////////
	//Battery
	public void setShouldNotShowBatteryDialog() {
		// Only resets the stored message; listeners that already got the dialog event are not
		// told.
		mShouldShowBatteryDialog = null;
	}

	public void addShowBatteryDialogListener(ShowBatteryDialogListener listener) {
		if (!mShowBatteryDialogListener.contains(listener)) {
			mShowBatteryDialogListener.add(listener);
		}
	}

	public void removeShowBatteryDialogListener(ShowBatteryDialogListener listener) {
		mShowBatteryDialogListener.remove(listener);
	}

	private void notifyShowBatteryDialogListener(String shouldShowBatteryDialog) {
		// The message is stored first, then posted to every battery dialog listener. There is no
		// screen check here; onShowDialogEvent checks the screen before calling this.
		mShouldShowBatteryDialog = shouldShowBatteryDialog;
		mMainThreadListenersHandler.post(() -> {
			for (ShowBatteryDialogListener listener : mShowBatteryDialogListener) {
				listener.showBatterySelectorDialog(shouldShowBatteryDialog);
			}
		});
	}

	/////////////////
	//STAT CAP UI UPDATE
	public void addStatCapUIUpdateListener(StatCapUIUpdateListener listener) {
		// Single slot; a new listener replaces the previous one.
		mStatCapUIUpdateListener = listener;
	}

	public void removeStatCapUIUpdateListener() {
		mStatCapUIUpdateListener = null;
	}

	private void notifyStatCapUIUpdateListener(BluetoothDevice device, float pressureValue, int temperatureValue, int batteryPercent, long lastRunTimestamp) {
		if (mStatCapUIUpdateListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mStatCapUIUpdateListener != null)
					mStatCapUIUpdateListener.onStatCapDataReceivedChanged(device, pressureValue, temperatureValue, batteryPercent, lastRunTimestamp);
			});
		}
	}

	/////////////////
	//BLUETOOTH STATE
	public void addBleStateListener(BleStateListener listener) {
		if (!mBleStateListeners.contains(listener)) {
			mBleStateListeners.add(listener);
		}
	}

	public void removeBleStateListener(BleStateListener listener) {
		mBleStateListeners.remove(listener);
	}

	private void notifyBleEnableChanged(boolean isEnable) {
		// One post per listener, with the listener captured at loop time. A listener removed after
		// posting is still called for that event, unlike the notifiers that read the queue inside
		// a single runnable.
		for (BleStateListener bleStateListener : mBleStateListeners) {
			mMainThreadListenersHandler.post(() -> {
				if (bleStateListener != null)
					bleStateListener.onAdapterEnableChanged(isEnable);
			});
		}
	}

	private void notifyBleStateChanged(int state) {
		// Same per-listener posting as notifyBleEnableChanged, carrying the raw adapter state
		// code.
		for (BleStateListener bleStateListener : mBleStateListeners) {
			mMainThreadListenersHandler.post(() -> {
				if (bleStateListener != null)
					bleStateListener.onAdapterStateChanged(state);
			});
		}
	}

	/////////////////
	//CHARGE ALERT BEEP
	public void addChargeAlertResetListener(ChargeAlertResetListener listener) {
		if (!mChargeAlertClearListeners.contains(listener)) {
			mChargeAlertClearListeners.add(listener);
		}
	}

	public void removeChargeAlertResetListener(ChargeAlertResetListener listener) {
		mChargeAlertClearListeners.remove(listener);
	}

	public void notifyChargeAlertResetListener() {
		// Runs synchronously on the caller's thread, with no main-thread post.
		for (ChargeAlertResetListener listener : mChargeAlertClearListeners) {
			listener.onChargeAlertReset();
		}
	}

	/////////////////
	//NO BIKE FOUND
	public void addNoBikeFoundListener(NoBikeFoundListener listener) {
		if (!mNoBikeFoundListeners.contains(listener)) {
			mNoBikeFoundListeners.add(listener);
		}
	}

	public void removeNoBikeFoundListener(NoBikeFoundListener listener) {
		mNoBikeFoundListeners.remove(listener);
	}

	public void notifyNoBikeFoundEvent() {
		// One main-thread post per listener, captured when the loop runs.
		for (NoBikeFoundListener noBikeFoundListener : mNoBikeFoundListeners) {
			mMainThreadListenersHandler.post(() -> {
				if (noBikeFoundListener != null)
					noBikeFoundListener.onNoBikeFoundEvent();
			});
		}
	}

	/////////////////
	//PAIRING BIKE
	public void addBlePairingEventListener(BlePairingEventListener listener) {
		if (!mBlePairingEventListeners.contains(listener)) {
			mBlePairingEventListeners.add(listener);
		}
	}

	public void removeBlePairingEventListener(BlePairingEventListener listener) {
		mBlePairingEventListeners.remove(listener);
	}

	public void notifyBlePairingEventChanged(int pairingState) {
		// One main-thread post per listener with the pairing state captured.
		for (BlePairingEventListener blePairingEventListener : mBlePairingEventListeners) {
			mMainThreadListenersHandler.post(() -> {
				if (blePairingEventListener != null)
					blePairingEventListener.onPairingStateChanged(pairingState);
			});
		}
	}

	/////////////////
	//DEVICE STATE / READY
	public void addDeviceStateListener(DeviceStateListener listener) {
		if (!mDeviceStateListeners.contains(listener)) {
			mDeviceStateListeners.add(listener);
		}
	}

	public void removeDeviceStateListener(DeviceStateListener listener) {
		// Passing null clears every device state listener instead of removing one.
		if (listener == null) mDeviceStateListeners.clear();
		else mDeviceStateListeners.remove(listener);
	}


	public void addDeviceReadyListener(DeviceReadyListener listener) {
		if (!mDeviceReadyListeners.contains(listener)) {
			mDeviceReadyListeners.add(listener);
		}
	}

	public void removeDeviceReadyListener(DeviceReadyListener listener) {
		mDeviceReadyListeners.remove(listener);
	}


	///SET CONNECTION

	public void addConnectionPriorityResultListener(SetConnectionPriorityResult listener) {
		if (!mSetConnectionPriorityResult.contains(listener)) {
			mSetConnectionPriorityResult.add(listener);
		}
	}

	public void removeConnectionPriorityResultListener(SetConnectionPriorityResult listener) {
		mSetConnectionPriorityResult.remove(listener);
	}

	public void notifySetConnectionPrioritySuccess(BluetoothDevice device) {
		// Connection priority results are delivered synchronously on the caller's thread to every
		// registered result listener.
		for (SetConnectionPriorityResult mAddConnectionPriorityResult : mSetConnectionPriorityResult) {
			mAddConnectionPriorityResult.onConnectionPrioritySuccess(device);
		}
	}

	public void notifySetConnectionPriorityFailed(BluetoothDevice device, int code) {
		for (SetConnectionPriorityResult mAddConnectionPriorityResult : mSetConnectionPriorityResult) {
			mAddConnectionPriorityResult.onConnectionPriorityFailed(device, code);
		}
	}

	public void notifyDeviceStateListener(int state, BluetoothDevice device, DeviceType deviceType) {
		// The queue is read inside the runnable, so the listener set at run time on the main
		// thread is the one notified.
		mMainThreadListenersHandler.post(() -> {
			for (DeviceStateListener deviceStateListener : mDeviceStateListeners) {
				deviceStateListener.onConnectionStateChanged(state, device, deviceType);
			}
		});
	}

	private void notifyDeviceReadyListeners(BluetoothDevice Device) {
		// Synchronous delivery on the thread that raised the device-ready event.
		for (DeviceReadyListener deviceReadyListener : mDeviceReadyListeners) {
			deviceReadyListener.onDeviceReady(Device);
		}
	}

	/////////////////
	//DEVICE RSSI
	public void addDeviceRssiStateListener(DeviceRssiStateListener listener) {
		if (!mDeviceRssiStateListener.contains(listener)) {
			mDeviceRssiStateListener.add(listener);
		}
	}

	public void removeDeviceRssiStateListener(DeviceRssiStateListener listener) {
		mDeviceRssiStateListener.remove(listener);
	}

	private void notifyDeviceRssiStateListener(BluetoothDevice device, int rssi, int state) {
		// A single post calls the regular set first and then the constant set; a listener
		// registered in both is called twice for one update.
		mMainThreadListenersHandler.post(() -> {
			for (DeviceRssiStateListener listener : mDeviceRssiStateListener) {
				listener.onDeviceRssiStateChanged(device, rssi, state);
			}

			for (DeviceRssiStateListener listener : mConstantDeviceRssiStateListener) {
				listener.onDeviceRssiStateChanged(device, rssi, state);
			}
		});
	}

	public void addConstantDeviceRssiStateListener(DeviceRssiStateListener listener) {
		if (!mConstantDeviceRssiStateListener.contains(listener)) {
			mConstantDeviceRssiStateListener.add(listener);
		}
	}

	public void removeConstantDeviceRssiStateListener(DeviceRssiStateListener listener) {
		mConstantDeviceRssiStateListener.remove(listener);
	}

	public boolean hasConstantDeviceRssiStateListener() {
		// True when at least one constant RSSI listener is registered.
		return mConstantDeviceRssiStateListener.size() > 0;
	}

	public boolean hasDeviceRssiStateListenerListener() {
		// True when at least one regular RSSI listener is registered.
		return mDeviceRssiStateListener.size() > 0;
	}

	/////////////////////////
	// DEVICE MODIFIED STATE
	public void addDeviceModifiedStateListener(DeviceModifiedStateListener listener) {
		if (!mDeviceModifiedStateListener.contains(listener)) {
			mDeviceModifiedStateListener.add(listener);
		}
	}

	public void removeDeviceModifiedStateListener(DeviceModifiedStateListener listener) {
		mDeviceModifiedStateListener.remove(listener);
	}

	void notifyDeviceModifiedStateListeners(String mac, int modifiedState) {
		// Package-private and synchronous; it passes the MAC and the modified state to
		// onExternalSDKModifiedConnectionStateChanged.
		for (DeviceModifiedStateListener listener : mDeviceModifiedStateListener) {
			listener.onExternalSDKModifiedConnectionStateChanged(mac, modifiedState);
		}
	}

	/////////////////////////
	// KNOWN DEVICES
	public void addKnownDeviceStateListener(KnownDeviceStateListener listener) {
		if (!mKnownDeviceStateListener.contains(listener)) {
			mKnownDeviceStateListener.add(listener);
		}
	}

	public void removeKnownDeviceStateListener(KnownDeviceStateListener listener) {
		mKnownDeviceStateListener.remove(listener);
	}

	public void notifyKnownDeviceStateChanged(ExtendedBluetoothDevice device, int state, String moduleNumber) {
		// Synchronous on the caller's thread; the string from onKnownDeviceStateChanged arrives
		// here as moduleNumber.
		for (KnownDeviceStateListener knownDeviceStateListener : mKnownDeviceStateListener) {
			knownDeviceStateListener.onKnownDeviceStateChanged(device, state, moduleNumber);
		}
	}

	private void notifyKnownDeviceTemporaryStateChanged(ExtendedBluetoothDevice device, int state) {
		// Same listener set as the known-device state, but it calls the temporary-state callback
		// with no extra string.
		for (KnownDeviceStateListener listener : mKnownDeviceStateListener) {
			listener.onKnownDeviceTemporaryStateChanged(device, state);
		}
	}

	/////////////////////////
	// TEASI SERIAL
	public void addTeasiSerialStateListener(TeasiSerialStateListener listener) {
		if (!mTeasiSerialStateListeners.contains(listener)) {
			mTeasiSerialStateListeners.add(listener);
		}
	}

	public void removeTeasiSerialStateListener(TeasiSerialStateListener listener) {
		mTeasiSerialStateListeners.remove(listener);
	}

	private void notifyTeasiSerialArrived(String serial) {
		// Synchronous delivery of the serial string from an event of type 17.
		for (TeasiSerialStateListener listener : mTeasiSerialStateListeners) {
			listener.onSerialArrived(serial);
		}
	}

	private void notifyTeasiSerialAndFirmwareArrived() {
		// Type 18 events carry no payload, so only the callback fires.
		for (TeasiSerialStateListener listener : mTeasiSerialStateListeners) {
			listener.onSerialAndFirmwareArrived();
		}
	}

	/////////////////////////
	// DATA FLOW STATE
	public void addDataFlowStateListener(DataFlowStateListener listener) {
		// Single slot; replaces any previous data flow listener.
		mDataFlowStateListener = listener;
	}

	public void removeDataFlowStateListener() {
		mDataFlowStateListener = null;
	}

	private void notifyDataFlowStateListener() {
		if (mDataFlowStateListener != null) {
			mDataFlowStateListener.onDataFlowStateChanged();
		}
	}

	/////////////////////////
	// SCAN SESSION
	public void addScanSessionListener(ScanSessionListener listener) {
		if (!mScanSessionListener.contains(listener)) {
			mScanSessionListener.add(listener);
		}
	}

	public void removeScanSessionListener(ScanSessionListener listener) {
		// Passing null clears every scan session listener.
		if (listener == null) {
			mScanSessionListener.clear();
		} else {
			mScanSessionListener.remove(listener);
		}
	}

	private void notifyScanSessionEnded(int scanSessionId, int deviceCount, int scanSessionArg, DeviceTypeEnum dte) {
		// The queue is read on the main thread when the post runs.
		if (mScanSessionListener != null) {
			mMainThreadListenersHandler.post(() -> {
				for (ScanSessionListener listener : mScanSessionListener) {
					listener.onScanSessionEnded(scanSessionId, deviceCount, scanSessionArg, dte);
				}
			});
		}
	}

	private void notifyScanSessionResult(int sessionId, int deviceCount, List<ExtendedBluetoothDevice> scanSessionArg) {
		// The result list object from the service is passed on as is inside the post.
		if (mScanSessionListener != null) {
			mMainThreadListenersHandler.post(() -> {
				for (ScanSessionListener listener : mScanSessionListener) {
					listener.onScanSessionResult(sessionId, deviceCount, scanSessionArg);
				}
			});
		}
	}

	/////////////////////////
	// SAC
	public void addSensorRunningSACStateListener(SensorRunningSACStateListener listener) {
		// Single slot for SAC calibration step callbacks.
		mSensorRunningSACStateListener = listener;
	}

	public void removeSensorRunningSACStateListener() {
		mSensorRunningSACStateListener = null;
	}

	private void notifyRunningSACCalibrationStepChanged(BluetoothDevice device, boolean result) {
		if (mSensorRunningSACStateListener != null) {
			mSensorRunningSACStateListener.onCalibrationStepChanged(device, result);
		}
	}

	/////////////////////////
	// NEW KNOWN DEVICE
	public void addNewKnownDeviceListener(NewKnownDeviceListener listener) {
		if (!mNewKnownDeviceListener.contains(listener)) {
			mNewKnownDeviceListener.add(listener);
		}
	}

	public void removeNewKnownDeviceListener(NewKnownDeviceListener listener) {
		mNewKnownDeviceListener.remove(listener);
	}

	private void notifyNewKnownDevice(KnownDevice device) {
		// Posted to the main thread; the queue is read when the post runs.
		if (mNewKnownDeviceListener != null) {
			mMainThreadListenersHandler.post(() -> {
				for (NewKnownDeviceListener listener : mNewKnownDeviceListener) {
					listener.onNewKnownDevice(device);
				}
			});
		}
	}

	////////////////////////////
	// SENSOR POSITION CHANGED
	public void addSensorPositionChangedListener(SensorPositionChangedListener listener) {
		if (!mSensorPositionChangedListener.contains(listener)) {
			mSensorPositionChangedListener.add(listener);
		}
	}

	public void removeSensorPositionChangedListener(SensorPositionChangedListener listener) {
		mSensorPositionChangedListener.remove(listener);
	}

	public void notifySensorPositionChanged(long timestamp, boolean state, String value) {
		// Public so other code can raise sensor position events; delivery is a single main-thread
		// post.
		if (mSensorPositionChangedListener != null) {
			mMainThreadListenersHandler.post(() -> {
				for (SensorPositionChangedListener listener : mSensorPositionChangedListener) {
					listener.onNewSensorPosition(timestamp, state, value);
				}
			});
		}
	}

	////////////////////////////
	// NEW TEMPORARY DEVICE
	public void addTemporaryDeviceStateListener(TemporaryDeviceStateListener listener) {
		// Single slot; replaces any previous temporary device listener.
		mTemporaryDeviceStateListener = listener;
	}

	public void removeTemporaryDeviceStateListener() {
		mTemporaryDeviceStateListener = null;
	}

	private void notifyTemporaryDeviceStateListener(ExtendedBluetoothDevice device, int stateCode) {
		if (mTemporaryDeviceStateListener != null) {
			// The listener receives the state code first and the device second, the reverse of
			// this method's parameters.
			mTemporaryDeviceStateListener.onTemporaryDeviceStateChanged(stateCode, device);
		}
	}

	////////////////////////////
	// FIRMWARE UPDATE
	public void addFirmwareUpdateListener(FirmwareUpdateListener listener) {
		// Single slot for firmware update callbacks.
		mFirmwareUpdateListener = listener;
	}

	public void removeFirmwareUpdateListener() {
		mFirmwareUpdateListener = null;
	}

	private void notifyFirmwareUpdatePrepareFinished() {
		// The firmware update notifiers call the listener on the caller's thread, not through the
		// main handler.
		if (mFirmwareUpdateListener != null) {
			mFirmwareUpdateListener.onFirmwareUpdatePrepareFinished();
		}
	}

	private void notifyFirmwareUpdateProcessFinished() {
		if (mFirmwareUpdateListener != null) {
			mFirmwareUpdateListener.onFirmwareUpdateProcessFinished();
		}
	}

	private void notifyFirmwareUpdateProcessFailed() {
		if (mFirmwareUpdateListener != null) {
			mFirmwareUpdateListener.onFirmwareUpdateProcessFailed();
		}
	}

	////////////////////////////
	// DFU
	public void addDfuStateListener(DfuStateListener listener) {
		// Single slot; every DFU notifier rechecks it inside its posted runnable.
		mDfuStateListener = listener;
	}

	public void removeDfuStateListener() {
		mDfuStateListener = null;
	}

	private void notifyDfuDeviceConnectionStateChanged(BluetoothDevice master, int state) {
		if (mDfuStateListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mDfuStateListener != null) {
					mDfuStateListener.onDfuDeviceConnectionStateChanged(master, state);
				}
			});
		}
	}

	private void notifyDfuError(BluetoothDevice master, int error, int errorType, String message) {
		if (mDfuStateListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mDfuStateListener != null) {
					mDfuStateListener.onDfuError(master, error, errorType, message);
				}
			});
		}
	}

	private void notifyDfuProcessEvent(BluetoothDevice master, int event) {
		if (mDfuStateListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mDfuStateListener != null) {
					mDfuStateListener.onDfuProcessEvent(master, event);
				}
			});
		}
	}

	private void notifyDfuProgressChanged(BluetoothDevice master, int percent, float speedB, float speed, int part,
	                                      int totalParts) {
		if (mDfuStateListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mDfuStateListener != null) {
					mDfuStateListener.onDfuProgressChanged(master, percent, speedB, speed, part, totalParts);
				}
			});
		}
	}

	////////////////////////////
	// GET FIRMWARE
	public void addDeviceGetFirmwareResponseListener(DeviceGetFirmwareResponseListener listener) {
		// Single slot; the response arrives from events of type 19.
		mDeviceGetFirmwareResponseListener = listener;
	}

	public void removeDeviceGetFirmwareResponseListener() {
		mDeviceGetFirmwareResponseListener = null;
	}

	private void notifyDeviceGetFirmwareResponseListener(String firmware) {
		if (mDeviceGetFirmwareResponseListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mDeviceGetFirmwareResponseListener != null) {
					mDeviceGetFirmwareResponseListener.onGetFirmwareResponse(firmware);
				}
			});
		}
	}

	////////////////////////////
	// GET SERIAL
	public void addDeviceGetSerialResponseListener(DeviceGetSerialResponseListener listener) {
		// Single slot; the response arrives from events of type 20.
		mDeviceGetSerialResponseListener = listener;
	}

	public void removeDeviceGetSerialResponseListener() {
		mDeviceGetSerialResponseListener = null;
	}

	private void notifyDeviceGetSerialResponseListener(String serial) {
		if (mDeviceGetSerialResponseListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mDeviceGetSerialResponseListener != null) {
					mDeviceGetSerialResponseListener.onGetSerialResponse(serial);
				}
			});
		}
	}

	////////////////////////////
	// EXTERNAL PROCESS
	public void addExternalProcessDataListener(ExternalProcessDataListener listener) {
		if (!mExternalProcessDataListeners.contains(listener)) {
			mExternalProcessDataListeners.add(listener);
		}
	}

	public void removeExternalProcessDataListener(ExternalProcessDataListener listener) {
		mExternalProcessDataListeners.remove(listener);
	}

	private void notifyExternalProcessDataListener(DataEvent event) {
		// Any data event that is not an ExternalProcessDataEvent is dropped here.
		if (!(event instanceof ExternalProcessDataEvent)) {
			return;
		}

		ExternalProcessDataEvent dataEvent = (ExternalProcessDataEvent) event;
		notifyExternalProcessDataListener(dataEvent);
	}

	private void notifyExternalProcessDataListener(ExternalProcessDataEvent dataEvent) {
		// Synchronous delivery to every external process listener on the caller's thread.
		for (ExternalProcessDataListener listener : mExternalProcessDataListeners) {
			if (listener != null) {
				listener.onExternalData(dataEvent);
			}
		}
	}

	private void notifyExternalProcessLogListener(String message) {
		// Log text goes to the same listener set as external data, through onExternalLog.
		for (ExternalProcessDataListener listener : mExternalProcessDataListeners) {
			if (listener != null) {
				listener.onExternalLog(message);
			}
		}
	}

	/////////////////////////////////
	///////// BLE SERVICE ///////////
	/////////////////////////////////

	@Override
	protected void onServiceBound(BleService.LocalBinder binder) {
		// Runs once the service binds, in this order. First, if StatCap is supported but hardware
		// package 2 is missing, active tire pressure sensors are disabled. Then either the saved
		// devices are reconnected, or the connection manager is initialised. In both cases a scan
		// requested while unbound is replayed afterwards.
		if (BleHelper.getInstance().isSupportedSensorType(DeviceTypeEnum.StatCap) && !BleHelper.getInstance().isAvailableHardwarePackage(2)) {
			disableActiveTirePressureSensors();
		}
		// Temporary devices load whenever either flag is set, even if only the known-device flag
		// is true. Because mIsAppStartConnection is still true here, the reconnect uses mode 1.
		if (BleHelper.getInstance().isAutoConnectToSavedDevicesAtAppStart()
				&& (isNeedToHandleKnownDevice() || isNeedToHandleTemporaryDevice())) {
			connectToAvailableKnownDevices();
			loadTemporaryDevices();
		} else {
			binder.initBleConnectionManager();
		}

		if (mPendingScanSession != null) {
			// The service is now bound, so this startScan goes straight to the service, unless a
			// scan is already running, in which case the request is dropped.
			startScan(mPendingScanSession.getScanType(), mPendingScanSession.getDeviceType(), mPendingScanSession.getDuration(),
					mPendingScanSession.getDeviceFilterList(), mPendingScanSession.getFilterType());
			mPendingScanSession = null;
		}
		// Cleared after the reconnect and any replayed scan, so later connectDevices calls pass
		// mode 0.
		mIsAppStartConnection = false;
		// External listeners get a log line and then a ServiceBound lifecycle event, both
		// synchronously.
		notifyExternalProcessLogListener("Ble service onServiceBound event!");
		notifyExternalProcessDataListener(new ExternalBleServiceDataEvent(ExternalBleServiceLifecycleType.ServiceBound));
	}

	@Override
	protected void onServiceUnbound() {
		// External listeners hear of the unbind as a log line plus a ServiceUnbound lifecycle
		// event before the local log entry.
		notifyExternalProcessLogListener("Ble service onServiceUnbound event!");
		notifyExternalProcessDataListener(new ExternalBleServiceDataEvent(ExternalBleServiceLifecycleType.ServiceUnbound));
		logLine("onServiceUnbound()", "");
	}

	public void stopService() {
		// Does nothing while the service is unbound; otherwise it logs to external listeners and
		// asks the service to stop.
		if (getService() != null) {
			notifyExternalProcessLogListener("Ble service manual test stop event!");
			getService().stopService();
		}
	}

	private void connectToAvailableKnownDevices() {
		// Takes the code 3 list from KnownDeviceHandler; when it is empty, no connect request is
		// made and no start time is stamped.
		List<KnownDevice> scanList = KnownDeviceHandler.getInstance().getKnownDevices(3);

		if (scanList.size() > 0) {
			// The test start time is stamped only when the service is bound and this is an
			// app-start connection.
			if (getService() != null && mIsAppStartConnection) getService().setTestAutoConnectionStartTime();
			connectToKnownDevices(scanList);
		}
	}

	public void connectToKnownDevice(KnownDevice knownDevice) {
		boolean isBleEnabled = isBleEnabled();

		// With Bluetooth off and an activity present, the enable screen is opened through
		// BaseActivity, but the connect request below is still issued.
		if (!isBleEnabled && ApplicationBase.getAppInstance().getActivity() != null) {
			((BaseActivity) ApplicationBase.getAppInstance().getActivity()).openBluetoothEnableScreen();
		}
		// Wraps the single device in a list so it goes through the same path as bulk connects.
		connectToKnownDevices(new ArrayList<KnownDevice>() {{
			add(knownDevice);
		}});
	}

	private void connectToKnownDevicesByTypes(List<DeviceType> deviceTypeList) {
		connectToKnownDevices(KnownDeviceHandler.getInstance().getKnownDevicesByDeviceTypes(deviceTypeList));
	}

	private void connectToKnownDevices(List<KnownDevice> knownDeviceList) {
		// While unbound, only binding is started; this list is not kept, and after binding
		// onServiceBound reconnects from its own settings.
		if (getService() == null) {
			startServiceConnection(true);
		} else {
			// Passes mode 1 once after start and 0 afterwards, because the flag is cleared right
			// after the call.
			getService().connectDevices(knownDeviceList, mIsAppStartConnection ? 1 : 0);
			mIsAppStartConnection = false;
		}
	}

	public void stopReconnectToDevice(KnownDevice knownDevice) {
		if (getService() != null) {
			getService().stopReconnectToDevice(knownDevice);
		}
	}

	public void clearDeviceScanList() {
		if (getService() != null) {
			getService().clearDeviceScanList();
		}
	}

	public void autoConnectToKnownDevice(KnownDevice knownDevice) {
		// Always passes mode 1 and leaves mIsAppStartConnection alone; nothing happens while the
		// service is unbound.
		if (getService() != null) {
			getService().connectDevices(new ArrayList<KnownDevice>() {{
				add(knownDevice);
			}}, 1);
		}
	}

	public void disconnectKnownDevices() {
		// The test start time is reset before every managed device is disconnected.
		if (getService() != null) {
			getService().resetTestAutoConnectionStartTime();
		}
		disconnectFromAllDevices();
	}

	private void disconnectKnownDevicesByTypes(List<DeviceType> deviceTypeList) {
		disconnectFromKnownDevices(KnownDeviceHandler.getInstance().getKnownDevicesByDeviceTypes(deviceTypeList));
	}

	public void disconnectKnownDevice(KnownDevice knownDevice) {
		disconnectFromKnownDevices(new ArrayList<KnownDevice>() {{
			add(knownDevice);
		}});
	}

	private void disconnectFromKnownDevices(List<KnownDevice> knownDeviceList) {
		if (getService() != null) {
			// Only runs while bound; the service is handed the list with a true flag.
			getService().disconnectKnownDevices(knownDeviceList, true);
		}
	}

	public void disconnectDevice(BluetoothDevice device) {
		// The service disconnects the device first, then any prepared connection with the same MAC
		// is dropped from BleConnectionManager.
		disconnectDevices(new ArrayList<BluetoothDevice>() {{
			add(device);
		}});

		for (String macAddress : BleConnectionManager.getInstance().getPreparedDeviceList().keySet()) {
			if (device != null && device.getAddress().equals(macAddress)) {
				BleConnectionManager.getInstance().disconnectDeviceFromPreparedDeviceList(macAddress);
			}
		}
	}

	public void disconnectDevice(DeviceTypeEnum deviceType) {
		// Every managed device of the type is disconnected, one service call each, and then
		// prepared connections of the same type are dropped.
		for (ExtendedBluetoothDevice device : getDevices()) {
			if (device.getDeviceType().getTypeEnum() == deviceType) {
				disconnectDevices(new ArrayList<BluetoothDevice>() {{
					add(device.getDevice());
				}});
			}
		}

		for (String macAddress : BleConnectionManager.getInstance().getPreparedDeviceList().keySet()) {
			ConnectionDevice connectionDevice = BleConnectionManager.getInstance().getPreparedDeviceList().get(macAddress);
			if (connectionDevice != null && connectionDevice.getDeviceType().getTypeEnum() == deviceType) {
				BleConnectionManager.getInstance().disconnectDeviceFromPreparedDeviceList(macAddress);
			}
		}
	}

	public void disconnectDevice(String mac) {
		for (ExtendedBluetoothDevice device : getDevices()) {
			// Compares MACs by exact string equality against each managed device.
			if (device.getDevice().getAddress().equals(mac)) {
				disconnectDevices(new ArrayList<BluetoothDevice>() {{
					add(device.getDevice());
				}});
			}
		}

		for (String macAddress : BleConnectionManager.getInstance().getPreparedDeviceList().keySet()) {
			// Objects.equals tolerates a null mac, which then matches no prepared entry.
			if (Objects.equals(mac, macAddress)) {
				BleConnectionManager.getInstance().disconnectDeviceFromPreparedDeviceList(macAddress);
			}
		}
	}

	private void disconnectDevices(List<BluetoothDevice> bluetoothDevices) {
		if (getService() != null) {
			getService().disconnectBluetoothDevices(bluetoothDevices, true);
		}
	}

	public void debugDisconnectDevice(BluetoothDevice bluetoothDevice) {
		// getService() is dereferenced directly, so the service must be bound.
		getService().debugDisconnectBluetoothDevice(bluetoothDevice);
	}

	private void loadTemporaryDevices() {
		if (getService() != null) {
			getService().loadTemporaryDevices();
		}
	}

	private void unloadTemporaryDevices() {
		if (getService() != null) {
			getService().unloadTemporaryDevices();
		}
	}

	public void startKnownDeviceScanInfinity(KnownDevice device) {
		// Integer.MAX_VALUE stands in for an unbounded duration.
		startKnownDeviceScan(device, Integer.MAX_VALUE);
	}

	public void startKnownDeviceScan(KnownDevice device, int duration) {
		// Builds scan type 8 with a single filter for this device's type and MAC, and filter type
		// 0.
		startScan(8, null, duration, new ArrayList<ScanDeviceFilter>() {{
			add(new ScanDeviceFilter(device.getDeviceType(), device.getMacAddress(), null));
		}}, 0);
	}

	public void startSensorsScan(int duration) {
		startScan(6, null, duration);
	}

	public void startEbikeScan(int duration) {
		startScan(0, null, duration);
	}

	public void startLEVScan(int duration) {
		startScan(3, null, duration);
	}

	public void startEbikeScanInfinity() {
		startScan(0, null, Integer.MAX_VALUE);
	}

	public void startScanByDeviceType(DeviceTypeEnum deviceTypeEnum, int duration) {
		startScan(2, deviceTypeEnum, duration);
	}

	public void startScanForALLDevice() {
		// Uses 120000 as the duration when none is given.
		startScan(1, null, 120000);
	}

	public void startScanForALLDevice(int duration) {
		startScan(1, null, duration);
	}

	public void stopCurrentScan() {
		stopScan();
	}

	private void startScan(int scanType, DeviceTypeEnum deviceTypeEnum, int duration) {
		startScan(scanType, deviceTypeEnum, duration, null, 0);
	}

	private void startScan(int scanType, DeviceTypeEnum deviceTypeEnum, int duration, List<ScanDeviceFilter> filters,
	                       int filterType) {
		// The session reports back to this manager, which filters callbacks by session id.
		ScanSession scanSession = new ScanSession(scanType, deviceTypeEnum, this).withDuration(duration);
		if (filters != null) {
			scanSession
					.withDeviceFilterList(filters)
					.withFilterType(filterType);
		}

		if (getService() == null) {
			// Only one pending scan is kept, so an earlier unbound request is overwritten by this
			// one.
			mPendingScanSession = scanSession;
			startServiceConnection(true);
		} else {
			// A new request while a scan runs is ignored, and the running session continues.
			if (!isScanning()) {
				// The service's id becomes the current session. If it returns -1, the id stays -1
				// and no scan-state event is posted.
				setScanSessionId(getService().startScan(scanSession));
			}
		}
	}

	private void stopScan() {
		// The id is not reset here; that happens in onScanSessionEnded when the service reports
		// the end.
		if (getService() != null && isScanning()) {
			getService().stopScan(getScanSessionId());
		}
	}

	@Override
	public void onScanSessionEnded(int sessionId, int deviceCount, int code, DeviceTypeEnum deviceType) {
		// Ends for other session ids are ignored. Listeners are notified before the id is reset,
		// and the reset then posts a false scan-state event; for example, an end for session 3
		// while session 4 runs changes nothing.
		if (getScanSessionId() == sessionId) {
			notifyScanSessionEnded(sessionId, deviceCount, code, deviceType);
			setScanSessionId(-1);
		}
	}

	@Override
	public void onScanSessionResult(int sessionId, int deviceCount, List<ExtendedBluetoothDevice> scanResult) {
		// Results from any session other than the current one are dropped.
		if (getScanSessionId() == sessionId) {
			notifyScanSessionResult(sessionId, deviceCount, scanResult);
		}
	}

	// Rssi Update
	public boolean isDeviceRssiValid(String mac) {
		if (getService() != null) {
			// False while unbound; otherwise the service decides whether its RSSI for the MAC is
			// valid.
			return getService().isDeviceRssiValid(mac);
		}

		return false;
	}

	public int getDeviceRssi(String mac) {
		if (getService() != null) {
			return getService().getDeviceRssi(mac);
		} else {
			// -1000 is returned while the service is unbound.
			return -1000;
		}
	}

	public List<KnownDevice> getEbikeKnownDevices() {
		if (getService() != null) {
			// Read from the service with code 1, so the list is empty while unbound.
			return getService().getKnownDevices(1);
		}

		return new ArrayList<>();
	}

	public List<KnownDevice> getLEVKnownDevices() {
		if (getService() != null) {
			return getService().getKnownDevices(5);
		}

		return new ArrayList<>();
	}

	public List<KnownDevice> getSensorKnownDevices() {
		// Read from KnownDeviceHandler with code 2, so this works without a bound service.
		return KnownDeviceHandler.getInstance().getKnownDevices(2);
	}

	public List<KnownDevice> getScooterKnownDevices() {
		return KnownDeviceHandler.getInstance().getKnownDevices(6);
	}

	public void addNewKnownDevice(KnownDevice device, boolean isConnectAfterAdd) {
		// When bound, the service stores the device, listeners are told, and an optional connect
		// follows, which can open the Bluetooth enable screen. When unbound, the device is stored
		// in KnownDeviceHandler and listeners are told, but isConnectAfterAdd is ignored.
		if (getService() != null) {
			getService().addKnownDevice(device);
			notifyNewKnownDevice(device);

			if (isConnectAfterAdd) {
				connectToKnownDevice(device);
			}
		} else {
			KnownDeviceHandler.getInstance().addKnownDevice(device);
			notifyNewKnownDevice(device);
		}
	}

	public void addNewKnownDevices(List<KnownDevice> devices, boolean isConnectAfterAdd) {
		// Does nothing while the service is unbound. It does not notify new-known-device
		// listeners.
		if (getService() != null) {
			for (KnownDevice device : devices) {
				getService().addKnownDevice(device);
			}

			if (isConnectAfterAdd) {
				connectToKnownDevices(devices);
			}
		}
	}

	public void setKnownDevice(KnownDevice knownDevice) {
		if (getService() != null) {
			getService().setKnownDevice(knownDevice);
		}
	}

	public void removeKnownDevice(KnownDevice knownDevice) {
		// A null device skips both stores. Otherwise the service removes it with a true flag, or
		// KnownDeviceHandler removes it when unbound.
		if (getService() != null && knownDevice != null) {
			getService().removeKnownDevice(knownDevice, true);
		} else if (knownDevice != null) {
			KnownDeviceHandler.getInstance().removeKnownDevice(knownDevice);
		}

		// A prepared connection for the removed MAC is dropped as well.
		for (String macAddress : BleConnectionManager.getInstance().getPreparedDeviceList().keySet()) {
			if (knownDevice != null && knownDevice.getMacAddress() != null && knownDevice.getMacAddress().equals(macAddress)) {
				BleConnectionManager.getInstance().disconnectDeviceFromPreparedDeviceList(macAddress);
			}
		}
	}

	private void removeAllKnownDevice() {
		// While unbound, only the prepared connections are cleared below.
		if (getService() != null) {
			getService().removeAllKnownDevice();
		}

		for (String macAddress : BleConnectionManager.getInstance().getPreparedDeviceList().keySet()) {
			BleConnectionManager.getInstance().disconnectDeviceFromPreparedDeviceList(macAddress);
		}
	}

	public void removeAllDevices() {
		// Known devices go first, then temporary ones; the temporary part needs a bound service.
		removeAllKnownDevice();
		removeAllTemporaryDevice();
	}

	public void removeAllSensors() {
		// Each sensor known device goes through removeKnownDevice, including its prepared-list
		// cleanup.
		for (KnownDevice knownDevice : getSensorKnownDevices()) {
			removeKnownDevice(knownDevice);
		}
	}

	public List<KnownDevice> getActiveTemporaryKnownDevices() {
		if (getService() != null) {
			// Empty list while the service is unbound.
			return getService().getActiveTemporaryDevices();
		}

		return new ArrayList<>();
	}

	private void removeAllTemporaryDevice() {
		if (getService() != null) {
			getService().removeAllTemporaryDevice();
		}
	}


	public void disconnectEbikes() {
		for (ExtendedBluetoothDevice device : getDevices()) {
			if (device.getDeviceType().isBike()) {
				// Both connected and still-connecting bikes are disconnected, so an attempt in
				// progress is also stopped.
				if (isDeviceConnected(device.getMacAddress()) || isDeviceConnecting(device.getDevice())) {
					disconnectDevice(device.getDevice());
				}
			}
		}

		// Prepared bike connections are dropped afterwards, which covers bikes not yet managed by
		// the service.
		for (String macAddress : BleConnectionManager.getInstance().getPreparedDeviceList().keySet()) {
			ConnectionDevice connectionDevice = BleConnectionManager.getInstance().getPreparedDeviceList().get(macAddress);
			if (connectionDevice != null && connectionDevice.getDeviceType().isBike()) {
				BleConnectionManager.getInstance().disconnectDeviceFromPreparedDeviceList(macAddress);
			}
		}
	}

	public void disconnectSensors() {
		for (ExtendedBluetoothDevice device : getDevices()) {
			if (device.getDeviceType().isSensor()) {
				// Same rule as for bikes: connected or connecting sensors are disconnected.
				if (isDeviceConnected(device.getMacAddress()) || isDeviceConnecting(device.getDevice())) {
					disconnectDevice(device.getDevice());
				}
			}
		}

		for (String macAddress : BleConnectionManager.getInstance().getPreparedDeviceList().keySet()) {
			ConnectionDevice connectionDevice = BleConnectionManager.getInstance().getPreparedDeviceList().get(macAddress);
			if (connectionDevice != null && connectionDevice.getDeviceType().isSensor()) {
				BleConnectionManager.getInstance().disconnectDeviceFromPreparedDeviceList(macAddress);
			}
		}
	}

	public void disableActiveTirePressureSensors() {
		if (getService() != null) {
			// Needs a bound service, and BleHelper must report active tire pressure engine data.
			if (BleHelper.getInstance().isActiveTirePressureEngineData(true)) {
				getService().disableActiveTirePressureSensors();
			}
		}
	}

	public void updateEngineByThisStatCap(TirePressureBluetoothDevice device) {
		// Delegated entirely to BleHelper.
		BleHelper.getInstance().updateEngineByThisStatCap(device);
	}

	// TEASI CORE PART
	public void getDeviceFirmware(BluetoothDevice device) {
		if (getService() != null) {
			// The Teasi commands below each wrap a fixed code in a DeviceCommand for the given
			// device and do nothing while unbound.
			getService().runDeviceCommand(new DeviceCommand(14).withDevice(device));
		}
	}

	public void getDeviceSerial(BluetoothDevice device) {
		if (getService() != null) {
			getService().runDeviceCommand(new DeviceCommand(15).withDevice(device));
		}
	}

	public String generateTeasiDFUAddress(BluetoothDevice device) {
		// Delegated to BleHelper.
		return BleHelper.getInstance().generateTeasiDFUAddress(device);
	}

	public void startTeasiCoreFirmwareUpdate(BluetoothDevice device) {
		if (getService() != null) {
			getService().runDeviceCommand(new DeviceCommand(9).withDevice(device));
		}
	}

	public void connectedDFUModeToTeasiCoreFirmwareUpdate(BluetoothDevice device, Uri url) {
		if (getService() != null) {
			// The URI travels as the command's object parameter.
			getService().runDeviceCommand(new DeviceCommand(10).withDevice(device).withObjectParam(url));
		}
	}

	public void pauseTeasiCoreFirmwareUpdate(BluetoothDevice device) {
		if (getService() != null) {
			getService().runDeviceCommand(new DeviceCommand(11).withDevice(device));
		}
	}

	public void resumeTeasiCoreFirmwareUpdate(BluetoothDevice device) {
		if (getService() != null) {
			getService().runDeviceCommand(new DeviceCommand(12).withDevice(device));
		}
	}

	public void abortTeasiCoreFirmwareUpdate(BluetoothDevice device) {
		if (getService() != null) {
			getService().runDeviceCommand(new DeviceCommand(13).withDevice(device));
		}
	}

	public void updateSensorTeasiCoreNotification(int type, boolean isEnable) {
		// The target is the first managed TeasiCore device. Nothing is sent if there is none, it
		// has no BluetoothDevice, or the service is unbound.
		ExtendedBluetoothDevice teasiCore = getDeviceByType(DeviceTypeEnum.TeasiCore);

		if (getService() != null && teasiCore != null && teasiCore.getDevice() != null) {
			getService().runDeviceCommand(new DeviceCommand(4)
					.withDevice(teasiCore.getDevice())
					.withBooleanParam(isEnable)
					.withIntParam(type));
		}
	}

	public void updateSensorTeasiCoreBeeping(int deviceCommand) {
		ExtendedBluetoothDevice teasiCore = getDeviceByType(DeviceTypeEnum.TeasiCore);

		if (getService() != null && teasiCore != null && teasiCore.getDevice() != null) {
			getService().runDeviceCommand(new DeviceCommand(6)
					.withDevice(teasiCore.getDevice())
					.withIntParam(deviceCommand));
		}
	}

	public void updateSensorTeasiCoreNavigationPopup() {
		ExtendedBluetoothDevice teasiCore = getDeviceByType(DeviceTypeEnum.TeasiCore);

		if (getService() != null && teasiCore != null && teasiCore.getDevice() != null) {
			getService().runDeviceCommand(new DeviceCommand(5)
					.withDevice(teasiCore.getDevice()));
		}
	}

	public void resetSensorRunningSACStepCount(BluetoothDevice device) {
		if (getService() != null) {
			// The SAC and power sensor commands follow the same pattern: a fixed code, the device
			// and an optional int parameter.
			getService().runDeviceCommand(new DeviceCommand(0)
					.withDevice(device));
		}
	}

	public void sendSensorRunningSACCalibrationRequest(BluetoothDevice device, int index) {
		if (getService() != null) {
			getService().runDeviceCommand(new DeviceCommand(1)
					.withDevice(device)
					.withIntParam(index));
		}
	}

	public void sendSensorPowerGetCrankParameter(BluetoothDevice device) {
		if (getService() != null) {
			getService().runDeviceCommand(new DeviceCommand(16)
					.withDevice(device));
		}
	}

	public void sendSensorPowerSetCrankLength(BluetoothDevice device, int crankLength) {
		if (getService() != null) {
			getService().runDeviceCommand(new DeviceCommand(17)
					.withDevice(device)
					.withIntParam(crankLength));
		}
	}

	public void sendSensorPowerStartCalibration(BluetoothDevice device) {
		if (getService() != null) {
			getService().runDeviceCommand(new DeviceCommand(18)
					.withDevice(device));
		}
	}

	public void setStatCapPlacedOnFront(BluetoothDevice device, boolean isPlacedOnFront) {
		// Each StatCap setter builds a TirePressureSettings(true) with just one field set and
		// sends it as command 2 through sendStatCapSettingsChanged.
		sendStatCapSettingsChanged(new TirePressureSettings(true).setPlacedOnFront(isPlacedOnFront), device);
	}

	public void setStatCapPressureWarningLimit(BluetoothDevice device, float pressureWarningLimit) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setPressureWarningLimit(pressureWarningLimit), device);
	}

	public void setStatCapTemperatureWarningLimit(BluetoothDevice device, float temperatureWarningLimit) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setTemperatureWarningLimit(temperatureWarningLimit), device);
	}

	public void setStatCapLowBatteryWarningLimit(BluetoothDevice device, int lowBatteryWarningLimit) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setLowBatteryWarningLimit(lowBatteryWarningLimit), device);
	}

	public void setStatCapSensorName(BluetoothDevice device, String sensorName) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setSensorName(sensorName), device);
	}

	public void setStatCapLowPressureLimitActivated(BluetoothDevice device, boolean isLowPressureLimitActivated) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setLowPressureLimitActivated(isLowPressureLimitActivated), device);
	}

	public void setStatCapHighTempLimitActivated(BluetoothDevice device, boolean isHighTempLimitActivated) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setHighTempLimitActivated(isHighTempLimitActivated), device);
	}

	public void setStatCapLowBatteryLimitActivated(BluetoothDevice device, boolean isLowBatteryLimitActivated) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setLowBatteryLimitActivated(isLowBatteryLimitActivated), device);
	}

	public void setStatCapSensorActive(BluetoothDevice device, boolean isSensorActive) {
		// Activation uses command 3 with a boolean parameter instead of a settings object.
		if (getService() != null) {
			getService().runDeviceCommand(new DeviceCommand(3)
					.withBooleanParam(isSensorActive)
					.withDevice(device));
		}
	}

	private void sendStatCapSettingsChanged(TirePressureSettings settings, BluetoothDevice device) {
		// Nothing is sent while the service is unbound.
		if (getService() != null) {
			getService().runDeviceCommand(new DeviceCommand(2)
					.withObjectParam(settings)
					.withDevice(device));
		}
	}

	public String getConnectedHRMac() {
		for (KnownDevice knownDevice : getSensorKnownDevices()) {
			// Returns the MAC of the first connected HR sensor among the sensor known devices, or
			// null.
			if (isDeviceConnected(knownDevice.getMacAddress()) && knownDevice.getDeviceType().getTypeEnum() == DeviceTypeEnum.HR) {
				return knownDevice.getMacAddress();
			}
		}
		return null;
	}

	public void disconnectFromAllDevices() {
		for (ExtendedBluetoothDevice device : getDevices()) {
			// Connection is judged by MAC, so a device connected only through an external SDK also
			// counts.
			if (isDeviceConnected(device.getMacAddress())) {
				disconnectDevice(device.getDevice());
			}

			// Bafang and Meltavel devices are disconnected and their SDK manager is told, even when
			// not reported as connected. A connected one therefore goes through disconnectDevice
			// twice.
			if (device.getDeviceType().getTypeEnum() == DeviceTypeEnum.BafangSDK) {
				disconnectDevice(device.getDevice());
				BafangSDKManager.INSTANCE.onDeviceDisconnecting(device.getDevice());
			}

			if (device.getDeviceType().getTypeEnum() == DeviceTypeEnum.MeltavelSDK) {
				disconnectDevice(device.getDevice());
				MeltavelSDKManager.INSTANCE.onDeviceDisconnecting(device.getDevice());
			}
		}
	}

	public String getBTAddress() {
		// Reads the bluetooth_address secure setting, with "NA" as a fallback when it is null.
		String address = Settings.Secure.getString(ApplicationBase.getAppInstance().getContentResolver(), "bluetooth_address");
		if (address == null) {
			address = "NA";
		}
		return address;
	}

	private void logLine(String methodName, String info) {
		// Tags every log line from this class with "BleManager".
		logLine("BleManager", methodName, info);
	}

	public ExtendedBluetoothDevice getConnectedScooter() {
		// Returns the first connected scooter in the service's order, or null.
		if (getService() != null) {
			for (ExtendedBluetoothDevice deviceSCC : getService().getManagedDevices()) {
				if (deviceSCC.getDeviceType().isScooter() && isDeviceConnected(deviceSCC.getDevice())) {
					return deviceSCC;
				}
			}
		}
		return null;
	}

	public void disconnectScooters() {
		// Same rule as disconnectEbikes, applied to scooters: connected or connecting ones are
		// disconnected, then prepared scooter entries are dropped.
		getDevices().forEach(scooter -> {
			if (scooter.getDeviceType().isScooter() && (isDeviceConnected(scooter.getMacAddress()) || isDeviceConnecting(scooter.getDevice()))) {
				disconnectDevice(scooter.getDevice());
			}
		});
		BleConnectionManager.getInstance().getPreparedDeviceList().keySet().forEach(macAddress -> {
			ConnectionDevice scooter = BleConnectionManager.getInstance().getPreparedDeviceList().get(macAddress);
			if (scooter != null && scooter.getDeviceType().isScooter()) {
				BleConnectionManager.getInstance().disconnectDeviceFromPreparedDeviceList(macAddress);
			}
		});
	}

	public void setEnableWeatherForecast(boolean isEnable) {

	}

	private void connectToAvailableTemporaryDevices() {

	}

	private void disconnectFromTemporaryDevices() {

	}

	@Override
	protected boolean isRegisterBleAdapterBroadcastReceiver() {
		return true;
	}

	@Override
	protected boolean isRegisterServiceBroadcast() {
		return true;
	}

}
