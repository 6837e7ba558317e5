/*
 * Keeps a concurrent map, keyed by MAC address, of the devices the app wants connected, and moves
 * each one through scanning, connecting, reconnecting and disconnecting by calling the bound
 * BleService. Most public entry points and service callbacks hand their work to one
 * single-threaded scheduled executor, so passes over the map, scan results, scan endings and error
 * counting run one after another there. A pass over the map either connects to a known address
 * directly or opens a scan session whose pending filters sit in mScanListMap until a scan result
 * or the end of the session resolves them. Connection state callbacks then decide whether to
 * reconnect a device, drop it, or disconnect other devices of the same kind. The class also builds
 * a handler object per device type, routes numbered device commands to those handlers, and passes
 * firmware update, tire pressure and sensor callbacks on to the service.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.TeasiCoreDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.KnownDeviceHandler;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.SensorRunningSACDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.SensorStatCapDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.dfu.DfuEventListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettingDesc;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TirePressureSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ConnectionDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.TirePressureBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DeviceCommand;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DfuEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleDeviceBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeAlexandria;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeAnandaProtocol;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeBEP;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeBafang;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeBafangSDK;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeMeltavelSDK;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeConti;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeContiAC01_AC02;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeGPSTProtocol;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeHyenaSDK;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeLMXProtocol;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeLoup;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeSachsProtocol;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeSigma;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeTranzX;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeYamaha;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.scooter.ScooterLimotec;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorHR;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorPowerMeter;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorRotor;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorRunningSAC;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorSAC;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorSRAM;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorStatCap;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorTeasiCore;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownTirePressureDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanDeviceFilter;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The type Ble connection manager.
 *
 */
public class BleConnectionManager extends BleManagerServiceBase
    implements ScanSessionListener, BleDeviceDataListener, SensorStatCapDataListener, SensorRunningSACDataListener,
               DfuEventListener {
    /**
     * Passed as the tag to the base class logLine overload, so every line this class logs locally
     * carries the same tag.
     */
    private static final String LOG_TAG = "BleConnectionManager";

    /**
     * Created on the first getInstance call and kept for the life of the process. There is no
     * other way to reach the private constructor.
     */
    private static BleConnectionManager mInstance;

    /**
     * Has a single worker thread, so tasks submitted here run one at a time in submission order.
     * Delayed work also waits here: reconnects with a restart delay, the 2000 ms firmware update
     * start and the 3000 ms adapter restart.
     */
    private final ScheduledExecutorService mProcessExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Holds one ConnectionDevice per managed MAC address. An entry stays until its reconnection
     * budget runs out, it is marked to disconnect and drops, or the whole map is cleared. Getters
     * read it from caller threads while the executor writes it, which is why a concurrent map is
     * used here.
     */
    private final ConcurrentHashMap<String, ConnectionDevice> mPreparedDeviceList           = new ConcurrentHashMap<>();
    /**
     * Maps each scan session id returned by the service to the filters still waiting for a match
     * in that session. The list object is shared with the scan setup, so removing a matched filter
     * here shrinks the session's pending set. The session entry itself goes away once every filter
     * has matched, the session ends, or it is stopped.
     */
    private final HashMap<Integer, List<ScanDeviceFilter>> mScanListMap                     = new HashMap<>();

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static BleConnectionManager getInstance() {
        // The instance is created lazily, the first time this method is called.
        if (mInstance == null) {
            mInstance = new BleConnectionManager();
        }
        return mInstance;
    }

    private BleConnectionManager() {
        // Constructing the manager does not start the service connection. That happens in
        // initServiceConnection or on the first prepareDeviceList when no service is bound yet.
        super();
    }

    // OVERRIDE METHODS FROM BLE MANAGER
    @Override
    protected boolean filterLocalNotification(String action) {
        // Returns true for exactly these five broadcast action strings and false for any other
        // value.
        switch (action) {
            case "com.lanvedex.mapviewer.bluetooth.BROADCAST_CONNECTION_STATE":
            case "com.lanvedex.mapviewer.bluetooth.BROADCAST_BOND_STATE":
            case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SERVICE_STOPPED":
            case "com.lanvedex.mapviewer.bluetooth.BROADCAST_DEVICE_CONNECTION_EVENT":
            case "com.lanvedex.mapviewer.bluetooth.DEVICE_READY":
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean isRegisterServiceBroadcast() {
        // Gives the base class fixed answers: the service broadcast is registered, and the adapter
        // receiver, in the next override, is not.
        return true;
    }

    @Override
    protected boolean isRegisterBleAdapterBroadcastReceiver() {
        return false;
    }

    @Override
    protected void onServiceBound(BleService.LocalBinder binder) {
        // When an external connection manager is configured, binding starts no processing.
        // Otherwise a pass over the prepared devices is queued, which picks up devices that were
        // prepared before the service existed.
        if (useExternalConnectionManager()) {
            return;
        }
        processDevices();
    }

    @Override
    protected void onServiceUnbound() {
        // Only in external mode does unbinding queue a disconnect of every prepared device and
        // clear both maps. In internal mode the map is left untouched.
        if (useExternalConnectionManager()) {
            processDisconnectDevices();
        }
    }

    /**
     * Init connection manager.
     */
    public void initServiceConnection() {
        // Binds to the service. Once binding completes, onServiceBound queues the first pass over
        // the prepared devices.
        startServiceConnection(false);
    }

    private Context getApplicationContext() {
        // Every device handler built here and every BLUETOOTH_CONNECT permission check use this
        // application context.
        return ApplicationBase.getAppInstance().getApplicationContext();
    }

    @Override
    protected void onDeviceConnectionStateChanged(final int state, final BluetoothDevice device, final int reason) {
        // The disconnect reason is dropped. The state update runs on the calling thread, not on
        // mProcessExecutor, so it can interleave with executor tasks that read the same map
        // entries.
        updateDeviceConnectionState(device, state);
    }

    @Override
    public void onDeviceReady(final BluetoothDevice device) {
        super.onDeviceReady(device);
    }

    @Override
    public void onBondingRequired(final BluetoothDevice device) {
        super.onBondingRequired(device);
    }

    @Override
    public void onBonded(final BluetoothDevice device) {
        super.onBonded(device);
    }

    @Override
    public void onBondingFailed(final BluetoothDevice device) {
        super.onBondingFailed(device);
        // A failed bond on one of the two TQ device types named below makes BleManager disconnect
        // the e-bikes. Each getManagedDevice call looks the device up in the service again, and
        // devices the service does not know are ignored.
        if (getManagedDevice(device) != null) {
            if (Objects.requireNonNull(getManagedDevice(device)).getDeviceType().getTypeEnum() ==
                DeviceTypeEnum.GPSTTrekTQ ||
                Objects.requireNonNull(getManagedDevice(device)).getDeviceType().getTypeEnum() ==
                    DeviceTypeEnum.GPSTFanticTQ) {

                BleManager.getInstance().disconnectEbikes();
            }
        }
    }

    /**
     * On connection priority set failed.
     *
     * @param device the device
     */
    public void onConnectionPrioritySetFailed(final BluetoothDevice device) {
        // Error counting is queued on the executor so it follows the same order as the connect and
        // reconnect passes that read those counters.
        mProcessExecutor.execute(() -> setConnectionPrioritySetError(device));
    }

    @Override
    protected void onScanStateChanged(final boolean isScanning) {
        super.onScanStateChanged(isScanning);
    }

    @Override
    protected void onDirectConnectionEvent(final BluetoothDevice device, final int connectionType) {
        // The priority-based reconnect switch is queued on the executor, like the other state
        // changes.
        mProcessExecutor.execute(() -> directConnectionEvent(device, connectionType));
    }

    private void setLEVConnectionState(final BluetoothDevice device, final int connectionState,
                                       final DeviceType deviceType) {
        // Does nothing while no service is bound, so LEV state updates made in that time are not
        // recorded anywhere.
        if (getService() != null) {
            getService().setLEVConnectionState(device, connectionState, deviceType);
        }
    }
    // END OVERRIDE METHODS FROM BLE MANAGER

    /**
     * Gets ble device manager.
     *
     * @param device     the device
     * @param deviceType the device type
     * @return the ble device manager
     */
    public BleDeviceBase getBleDeviceManager(ExtendedBluetoothDevice device, DeviceType deviceType) {
        // Factory that builds one handler object per supported type enum. Types without a case
        // return null. Most e-bike handlers receive this manager as their listener, so their save
        // and error callbacks come back here, while several sensor handlers are built without it.
        BleDeviceBase bleDeviceBase = null;
        try {
            // A null deviceType, or a null device for the SRAM and StatCap cases, throws inside
            // the try and ends up in the catch below.
            switch (deviceType.getTypeEnum()) {
                case Alexandria:
                    bleDeviceBase = new EbikeAlexandria(getApplicationContext(), deviceType, this);
                    break;
                case TranzX:
                    bleDeviceBase = new EbikeTranzX(getApplicationContext(), deviceType, this);
                    break;
                case Conti:
                    bleDeviceBase = new EbikeConti(getApplicationContext(), deviceType, this);
                    break;
                case ContiAC01:
                case ContiAC02:
                    bleDeviceBase = new EbikeContiAC01_AC02(getApplicationContext(), deviceType, this);
                    break;
                case Bafang:
                    bleDeviceBase = new EbikeBafang(getApplicationContext(), deviceType, this);
                    break;
                case BafangSDK:
                    bleDeviceBase = new EbikeBafangSDK(getApplicationContext(), deviceType, this);
                    break;
                case BEP:
                    // Gets the same application context as the getApplicationContext helper used
                    // by the other cases.
                    bleDeviceBase = new EbikeBEP(ApplicationBase.getAppInstance().getApplicationContext(),
                                                 deviceType, this);
                    break;
                case MeltavelSDK:
                    bleDeviceBase = new EbikeMeltavelSDK(getApplicationContext(), deviceType, this);
                    break;
                case HyenaSDK:
                    bleDeviceBase = new EbikeHyenaSDK(getApplicationContext(), deviceType, this);
                    break;
                case MarquardtLoup:
                    bleDeviceBase = new EbikeLoup(getApplicationContext(), deviceType, this);
                    break;
                case Sigma:
                    bleDeviceBase = new EbikeSigma(getApplicationContext(), deviceType, this);
                    break;
                case Yamaha:
                    bleDeviceBase = new EbikeYamaha(getApplicationContext(), deviceType, this);
                    break;
                case GPSTBlueBoxTranzX:
                case GPSTBlueBoxConti:
                case GPSTAnsmann:
                case GPSTAPT:
                case GPSTBlueBoxBMZ:
                case GPSTBlueBoxFantic01:
                case GPSTBlueBoxFantic02:
                case GPSTBlueBoxHaibike:
                case GPSTBlueBoxPanasonic:
                case GPSTKingMeter:
                case GPSTEtrotekKingMeter:
                case GPSTLishuiForNeomouv:
                case GPSTTopology:
                case GPSTTrekTQ:
                case GPSTFanticTQ:
                case GPSTAnanda:
                case GPSTTQ:
                case Vmax:
                case KeyDisplay:
                    // All of these type constants share one protocol handler class. Each instance
                    // still receives its own deviceType.
                    bleDeviceBase = new EbikeGPSTProtocol(getApplicationContext(), deviceType, this);
                    break;
                case GPSTBlueBoxSachs:
                    bleDeviceBase = new EbikeSachsProtocol(getApplicationContext(), deviceType, this);
                    break;
                case GPSTLMX:
                    bleDeviceBase = new EbikeLMXProtocol(getApplicationContext(), deviceType, this);
                    break;
                case Ananda:
                    bleDeviceBase = new EbikeAnandaProtocol(getApplicationContext(), deviceType, this);
                    break;
                case HR:
                    // Built without a listener, so this handler reports no save, error or
                    // calibration callbacks to this manager.
                    bleDeviceBase = new SensorHR(getApplicationContext(), deviceType);
                    break;
                case RunningSAC:
                    bleDeviceBase = new SensorRunningSAC(getApplicationContext(), deviceType, this);
                    break;
                case SAC:
                    bleDeviceBase = new SensorSAC(getApplicationContext(), deviceType);
                    break;
                // Needs the scan result data and the scanned device, which is why
                // getBleDeviceManager takes the ExtendedBluetoothDevice at all.
                case SRAM:
                    bleDeviceBase = new SensorSRAM(getApplicationContext(), deviceType, device.getScanResultInfoData(),
                                                   device);
                    break;
                case RotorSensor:
                    bleDeviceBase = new SensorRotor(getApplicationContext(), deviceType);
                    break;
                case PowerMeter:
                    bleDeviceBase = new SensorPowerMeter(getApplicationContext(), deviceType);
                    break;
                case TeasiCore:
                    bleDeviceBase = new SensorTeasiCore(getApplicationContext(), deviceType);
                    break;
                case StatCap:
                    // The device must be a TirePressureBluetoothDevice, because its tire settings
                    // are passed to the handler. Any other subtype throws a ClassCastException
                    // that is caught below.
                    bleDeviceBase = new SensorStatCap(getApplicationContext(), deviceType, this,
                                                      ((TirePressureBluetoothDevice) device).getTirePressureSettings());
                    break;
                case Limotec:
                    bleDeviceBase = new ScooterLimotec(getApplicationContext(), deviceType);
                    break;
            }
        } catch (Exception e) {
            // The failure is logged and then rethrown, wrapped, on the UI thread through the
            // current activity, so it surfaces there. This method itself goes on to return null.
            BLELogger.BLEEvents.logBLE(e.toString());
            ApplicationBase.getAppInstance().getActivity().runOnUiThread(() -> {
                throw new RuntimeException(e);
            });
        }

        return bleDeviceBase;
    }

    /**
     * Returns null while the service is unbound or when the service does not know the device.
     */
    private ExtendedBluetoothDevice getManagedDevice(BluetoothDevice device) {
        if (getService() != null) {
            return this.getService().getDevice(device);
        }

        return null;
    }

    /**
     * Gets modified connection state.
     *
     * @param macAddress the mac address
     * @return the modified connection state
     */
    public int getModifiedConnectionState(final String macAddress) {
        // An address that is not prepared yields 0, which equals
        // BluetoothProfile.STATE_DISCONNECTED. Callers therefore cannot tell an unknown device
        // from a disconnected one.
        final ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);

        return connectionDevice != null ? connectionDevice.getModifiedConnectionState() : 0;
    }

    /**
     * Gets device is try to connect.
     *
     * @param macAddress the mac address
     * @return the device is try to connect
     */
    public boolean getDeviceIsTryToConnect(final String macAddress) {
        // True as soon as an entry exists, whatever its state, including entries that are already
        // marked to disconnect.
        return mPreparedDeviceList.get(macAddress) != null;
    }

    /**
     * Gets prepared device list.
     *
     * @return the prepared device list
     */
    public ConcurrentHashMap<String, ConnectionDevice> getPreparedDeviceList() {
        // Returns the live map itself, so any change a caller makes alters the manager's own
        // bookkeeping.
        return mPreparedDeviceList;
    }

    /**
     * Is post disconnected device boolean.
     *
     * @param device the device
     * @return the boolean
     */
    public boolean isPostDisconnectedDevice(final BluetoothDevice device) {
        // The device must not be null. The flag is set only by postDisconnectFromSameDeviceType,
        // when an LEV connection pushes other devices off.
        final ConnectionDevice connectionDevice = mPreparedDeviceList.get(device.getAddress());
        return connectionDevice != null && connectionDevice.isPostDisconnected();
    }

    /**
     * Use external connection manager boolean.
     *
     * @return the boolean
     */
    public boolean useExternalConnectionManager() {
        // Reads the global setting on every call, so a change takes effect the next time the
        // service binds or unbinds.
        return BTSettingsBase.getInstance().useExternalConnectionManager();
    }

    /**
     * Prepare devices to connect.
     *
     * @param devices             the devices
     * @param setDisconnectedMode the set disconnected mode
     */
    public void prepareDevicesToConnect(final List<KnownDevice> devices, final int setDisconnectedMode) {
        // Returns at once. The list is handled later on the executor, and a mode of 0 first
        // disconnects competing devices.
        mProcessExecutor.execute(() -> prepareDeviceList(devices, setDisconnectedMode));
    }

    /**
     * Delete device from prepared device list.
     *
     * @param device the device
     */
    public void deleteDeviceFromPreparedDeviceList(final KnownDevice device) {
        // Removes only the bookkeeping entry. An open connection or a running scan filter for that
        // address stays as it is.
        if (device != null && device.getMacAddress() != null &&
            mPreparedDeviceList.get(device.getMacAddress()) != null) {
            mPreparedDeviceList.remove(device.getMacAddress());

        }
    }

    /**
     * Disconnect device from prepared device list.
     *
     * @param macAddress the mac address
     */
    public void disconnectDeviceFromPreparedDeviceList(final String macAddress) {
        // Runs on the caller's thread and needs a bound service and a prepared entry. A CONNECTED
        // entry is skipped here, and processDisconnectDevices skips a DISCONNECTED one. So only
        // entries in a transitional state are disconnected: for example CONNECTING (1) passes both
        // checks, while CONNECTED (2) and DISCONNECTED (0) do not. Auto-reconnect is turned off
        // for that entry.
        if (getService() != null && macAddress != null && mPreparedDeviceList.get(macAddress) != null &&
            !(mPreparedDeviceList.get(macAddress).getConnectionState() == BluetoothProfile.STATE_CONNECTED)) {

            // Wraps the service's BluetoothDevice for that address in a one-element list. If the
            // service returns null, the null entry is skipped.
            BleConnectionManager.getInstance().processDisconnectDevices(new ArrayList<BluetoothDevice>() {{
                add(getService().getBluetoothDevice(macAddress));
            }}, true);
        }
    }

    /**
     * Prepare devices contains device boolean.
     *
     * @param macAddress the mac address
     * @return the boolean
     */
    public boolean prepareDevicesContainsDevice(final String macAddress) {
        // Gives the same result as a key lookup. A null address never equals a key, so it returns
        // false.
        for (String address : mPreparedDeviceList.keySet()) {
            if (address.equals(macAddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the executor. A mode of 0 disconnects other prepared devices of the same kind before
     * the new ones are added. Any other value leaves them connected.
     */
    private void prepareDeviceList(final List<KnownDevice> devices, final int setDisconnectedMode) {
        // clear others...
        if (setDisconnectedMode == 0) {
            preDisconnectFromSameDeviceType(devices);
        }

        // Works on a copy, so the caller's list is never changed while already prepared entries
        // are filtered out.
        final List<KnownDevice> otherDevices = new ArrayList<>(devices);
        final ListIterator<KnownDevice> knownDeviceIterator = otherDevices.listIterator();

        while (knownDeviceIterator.hasNext()) {
            KnownDevice item = knownDeviceIterator.next();

            // An address that is already prepared keeps its ConnectionDevice, counters and state
            // and is not recreated. If infinite reconnect is enabled for its type, its disconnect
            // mark is cleared and its connection item type is reset.
            if (mPreparedDeviceList.containsKey(item.getMacAddress())) {
                if (BTSettingsBase.getInstance().isEnableInfinityReconnectByDeviceType(item.getDeviceType())) {
                    continueReconnectAfterConnectionTimeout(item);
                }
                knownDeviceIterator.remove();
            }
        }

        // New entries start with the app-start connection item type and the device's scan data. If
        // the same new address appears twice in the input, the second put replaces the first.
        for (KnownDevice item : otherDevices) {
            mPreparedDeviceList.put(item.getMacAddress(), createConnectionDevice(item,
                                                                                 BTSettingsBase.getInstance().getDeviceConnectionItemTypeOnAppStart(
                                                                                     item.getDeviceType()),
                                                                                 item.getScanResultInfoData()));
        }

        // With a bound service a pass is queued behind this task. Without one, binding starts, and
        // onServiceBound queues the pass later unless external mode is on.
        if (this.getService() != null) {
            processDevices();
        } else {
            initServiceConnection();
        }
    }

    /**
     * Always queues the pass instead of running it inline, so a call from inside an executor task
     * runs only after that task finishes.
     */
    private void processDevices() {
        mProcessExecutor.execute(this::processDeviceList);
    }

    private void processDeviceList() {
        try {
            // Devices that need scanning are gathered here, and a single scan session is opened
            // for all of them after the loop.
            final HashMap<ScanDeviceFilter, Integer> deviceScanMap = new HashMap<>();
            final Iterator<Map.Entry<String, ConnectionDevice>> iterator = mPreparedDeviceList.entrySet().iterator();

            while (iterator.hasNext()) {
                final Map.Entry<String, ConnectionDevice> entry = iterator.next();
                final String macAddress = entry.getKey();
                final ConnectionDevice connectionDevice = entry.getValue();

                // An entry is handled only if BLE is on, its real state is DISCONNECTED, it is not
                // already marked CONNECTING by an earlier pass, and its key contains a colon. The
                // CONNECTING mark is what stops repeated passes from starting a second attempt for
                // the same device.
                if (BleManager.getInstance().isBleEnabled() && connectionDevice != null &&
                    connectionDevice.getConnectionState() == BluetoothGatt.STATE_DISCONNECTED &&
                    connectionDevice.getModifiedConnectionState() != BluetoothGatt.STATE_CONNECTING &&
                    macAddress.contains(":")) {
                    // For a type that needs pairing and is not yet bonded, the pass starts bonding
                    // and sets the connection type to 0, then returns. It also returns when the
                    // BLUETOOTH_CONNECT permission is missing. Either way the later entries and
                    // any scan filters gathered so far wait for a later pass.
                    if (BTSettingsBase.getInstance().isPairingNeeded(connectionDevice.getDeviceType()) &&
                        !BleHelper.getInstance().isDeviceIsBonded(macAddress, false)) {
                        if (ActivityCompat.checkSelfPermission(ApplicationBase.getAppInstance(),
                                                               android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        BLELogger.BLEEvents.logBLE("Start Bonding device: " + macAddress);
                        getSafeRemoteDevice(macAddress).createBond();
                        connectionDevice.getConnectionItem().setConnectionType(0);
                        return;
                    }

                    // Type 0 connects to the address directly, and type 1 always scans first. Any
                    // other value leaves the entry alone in this pass.
                    switch (connectionDevice.getConnectionType()) {
                        case 0:
                            final BluetoothDevice bluetoothDevice = getSafeRemoteDevice(macAddress);
                            // The remote device is null only when the address fails validation or
                            // the lookup throws. In that case the pass falls back to scanning,
                            // unless a session already watches this address.
                            if (bluetoothDevice != null) {
                                // Each attempt uses up part of the restart budget. A pending
                                // GATT-error restart or priority-error restart uses up its
                                // one-shot flag, and otherwise the restart count goes down by one,
                                // which is what isEnableCurrentReconnection checks on later
                                // passes.
                                if (connectionDevice.isEnableCurrentReconnection()) {
                                    if (connectionDevice.isNeedGattErrorRestart()) {
                                        connectionDevice.setNeedGattErrorRestart(false);
                                    } else if (connectionDevice.isNeedPrioritySetErrorRestart()) {
                                        connectionDevice.setNeedPrioritySetErrorRestart(false);
                                    } else {
                                        connectionDevice.decreaseCurrentRestartNumber();
                                    }
                                    // Start a connection attempt
                                    sendModifiedConnectionStateChanged(connectionDevice, macAddress,
                                                                       BluetoothGatt.STATE_CONNECTING);
                                    connectDevice(BleHelper.getInstance().createExtendedDevice(bluetoothDevice,
                                                                                               connectionDevice.getDeviceType(),
                                                                                               connectionDevice.getScanResultInfoData()),
                                                  connectionDevice);
                                } else {
                                    // Once reconnection is no longer enabled, the entry is removed
                                    // through the iterator, and the device stays disconnected.
                                    iterator.remove();
                                }
                            } else if (!isActiveScanDevice(macAddress)) {
                                sendModifiedConnectionStateChanged(connectionDevice, macAddress,
                                                                   BluetoothGatt.STATE_CONNECTING);
                                // The filter is stored together with that device's connection
                                // timeout, and the longest of these timeouts sets the length of
                                // the session.
                                deviceScanMap.put(
                                    new ScanDeviceFilter(connectionDevice.getDeviceType(), macAddress, null),
                                    connectionDevice.getConnectionItem().getConnectionTimeout());
                            }
                            break;
                        case 1: {

                            if (!isActiveScanDevice(macAddress)) {
                                sendModifiedConnectionStateChanged(connectionDevice, macAddress,
                                                                   BluetoothGatt.STATE_CONNECTING);
                                deviceScanMap.put(
                                    new ScanDeviceFilter(connectionDevice.getDeviceType(), macAddress, null),
                                    connectionDevice.getConnectionItem().getConnectionTimeout());
                            }
                            break;
                        }
                    }
                }
            }

            // A scan session is opened only when at least one device needs it.
            if (deviceScanMap.size() > 0) {
                startDeviceScan(deviceScanMap);
            }
        } catch (Exception e) {
            // The exception is logged with its full stack trace and then swallowed. The pass ends
            // there, and no scan starts for filters gathered before the failure.
            e.printStackTrace();

            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            BLELogger.BLEEvents.logBLE(sw.toString());
        }
    }

    /**
     * checkBluetoothAddress accepts only upper-case, colon-separated addresses such as
     * 00:11:22:AA:BB:CC. A lower-case form is logged and yields null. A null default adapter or
     * any lookup exception is caught, logged, and also yields null.
     */
    private BluetoothDevice getSafeRemoteDevice(final String macAddress) {
        BluetoothDevice device = null;
        try {
            if (BluetoothAdapter.checkBluetoothAddress(macAddress)) {
                device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
            } else {
                BLELogger.BLEEvents.logBLE("Not a valid MAC Address: " + macAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();

            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            BLELogger.BLEEvents.logBLE(sw.toString());
        }
        return device;
    }

    /**
     * The local mark is always updated, even when the service is unbound and nothing is sent, so
     * later passes still see the CONNECTING or DISCONNECTING mark.
     */
    private void sendModifiedConnectionStateChanged(final ConnectionDevice connectionDevice,
                                                    final String macAddress, final int modifiedConnectionState) {
        connectionDevice.setModifiedConnectionState(modifiedConnectionState);
        if (getService() != null) {
            getService().onModifiedConnectionStateChanged(macAddress, modifiedConnectionState);
        }
    }

    /**
     * True while any open session still holds an unmatched filter for this address. This keeps a
     * second scan session from being opened for the same device.
     */
    private boolean isActiveScanDevice(String macAddress) {
        for (List<ScanDeviceFilter> filters : mScanListMap.values()) {
            for (ScanDeviceFilter filter : filters) {
                if (filter.macAddressIsEqual(macAddress)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the longest device timeout as the session length. For example, timeouts of 5000 and
     * 8000 give 8000 ms, and when every timeout is 0 the session lasts 10000 ms. Without a bound
     * service no scan starts, and the devices keep the CONNECTING mark set by the caller.
     */
    private void startDeviceScan(final HashMap<ScanDeviceFilter, Integer> deviceScanMap) {
        if (getService() != null) {
            int longestTimeout = 0;
            for (int item : deviceScanMap.values()) {
                if (item > longestTimeout) {
                    longestTimeout = item;
                }
            }
            final List<ScanDeviceFilter> deviceFilters = new ArrayList<>(deviceScanMap.keySet());
            int timeOut = longestTimeout == 0 ? 10000 : longestTimeout;
            // Passing this manager as the listener sends the results and the end of the session
            // back to onScanSessionResult and onScanSessionEnded.
            final ScanSession scanSession = new ScanSession(7, null, this)
                .withDeviceFilterList(deviceFilters)
                .withDuration(timeOut);
            final int sessionId = this.getService().startScan(scanSession);
            // The session id returned by the service becomes the key, and the same filter list
            // object stays shared with processScanResult, which removes matched entries from it.
            mScanListMap.put(sessionId, deviceFilters);
        }
    }

    /**
     * Stops the session and then drops its filters, so isActiveScanDevice no longer reports those
     * addresses.
     */
    private void stopDeviceScan(final int sessionId) {
        if (getService() != null) {
            this.getService().stopScan(sessionId);
            mScanListMap.remove(sessionId);
        }
    }

    /**
     * Clear device scan list.
     *
     * @param sessionId the session id
     */
    public void clearDeviceScanList(final int sessionId) {
        // Stops only the given session but forgets the filters of every session. Results or
        // endings from the other sessions then match nothing here, and processScanFinish ignores
        // their ids.
        if (getService() != null) {
            stopDeviceScan(sessionId);
            mScanListMap.clear();
        }
    }

    /**
     * Without a bound service nothing happens, and the device keeps whatever mark the caller set.
     */
    private void connectDevice(final ExtendedBluetoothDevice device, final ConnectionDevice connectionDevice) {
        if (getService() != null) {
            this.getService().connect(device, connectionDevice);
        }
    }

    /**
     * Process disconnect known devices.
     *
     * @param devices               the devices
     * @param doDisableAutoReconnect the do disable auto reconnect
     */
    public void processDisconnectKnownDevices(final List<KnownDevice> devices, final boolean doDisableAutoReconnect) {
        // Runs on the caller's thread, not on the executor. For each known device the inner loop
        // stops at the first matching key.
        for (KnownDevice device : devices) {
            for (String macAddress : mPreparedDeviceList.keySet()) {

                if (macAddress.equals(device.getMacAddress())) {
                    final ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);

                    // Meltavel, Bafang and Hyena SDK devices are sent a disconnect even when their
                    // state is already disconnected; other devices only when they are not
                    // disconnected.
                    if (connectionDevice != null &&
                        (connectionDevice.getConnectionState() != BluetoothGatt.STATE_DISCONNECTED ||
                            device.getDeviceType() != null &&
                                (device.getDeviceType().getTypeEnum() == DeviceTypeEnum.MeltavelSDK ||
                                    device.getDeviceType().getTypeEnum() == DeviceTypeEnum.BafangSDK ||
                                    device.getDeviceType().getTypeEnum() == DeviceTypeEnum.HyenaSDK))) {

                        // DISCONNECTING is reported before the address is validated, so an invalid
                        // address keeps that mark even though no disconnect is sent.
                        sendModifiedConnectionStateChanged(connectionDevice, device.getMacAddress(),
                                                           BluetoothGatt.STATE_DISCONNECTING);

                        final BluetoothDevice bluetoothDevice = getSafeRemoteDevice(macAddress);
                        if (bluetoothDevice != null) {
                            // Marking the entry to disconnect and setting connection item type 0
                            // keeps updateDeviceConnectionState from reconnecting. Instead it
                            // drops the entry once the DISCONNECTED callback arrives.
                            if (doDisableAutoReconnect) {
                                connectionDevice.setPreparedToDisconnect(true);
                                connectionDevice.setNeedStateRefreshMessage(true);
                                connectionDevice.setConnectionItemType(0, true);
                            }
                            disconnectDevice(bluetoothDevice);
                        }

                    }
                    break;
                }
            }
        }
    }

    /**
     * Process disconnect devices.
     *
     * @param bluetoothDevices      the bluetooth devices
     * @param doDisableAutoReconnect the do disable auto reconnect
     */
    public void processDisconnectDevices(final List<BluetoothDevice> bluetoothDevices,
                                         final boolean doDisableAutoReconnect) {

        // Unlike the KnownDevice variant, this one has no type exception: entries that are already
        // DISCONNECTED are skipped, and so are null list items.
        for (BluetoothDevice btDevice : bluetoothDevices) {
            for (String macAddress : mPreparedDeviceList.keySet()) {

                if (btDevice != null && macAddress.equals(btDevice.getAddress())) {
                    final ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);

                    if (connectionDevice != null &&
                        connectionDevice.getConnectionState() != BluetoothGatt.STATE_DISCONNECTED) {

                        sendModifiedConnectionStateChanged(connectionDevice, macAddress,
                                                           BluetoothGatt.STATE_DISCONNECTING);

                        if (doDisableAutoReconnect) {
                            connectionDevice.setPreparedToDisconnect(true);
                            connectionDevice.setNeedStateRefreshMessage(true);
                            connectionDevice.setConnectionItemType(0, true);
                        }
                        disconnectDevice(btDevice);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Called only for addresses that prepareDeviceList has just found in the map. It clears the
     * disconnect mark and restores the app-start connection item type, so the next drop reconnects
     * again.
     */
    private void continueReconnectAfterConnectionTimeout(final KnownDevice knownDevice) {
        for (String macAddress : mPreparedDeviceList.keySet()) {
            if (macAddress.equals(knownDevice.getMacAddress())) {
                final ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);

                connectionDevice.setPreparedToDisconnect(false);
                connectionDevice.setConnectionItemType(
                    BTSettingsBase.getInstance().getDeviceConnectionItemTypeOnAppStart(
                        connectionDevice.getDeviceType()), true);
                break;
            }
        }
    }

    /**
     * The permission check guards only the log line, which reads the device name. The disconnect
     * request goes to the service either way.
     */
    private void disconnectDevice(final BluetoothDevice device) {
        if (getService() != null) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                                                   Manifest.permission.BLUETOOTH_CONNECT) ==
                PackageManager.PERMISSION_GRANTED) {
                BLELogger.BLEEvents.logBLE("(" + device.getAddress() + ") DisconnectDevice: " + device.getName());
            }
            this.getService().disconnect(device);
        }
    }

    private void processDisconnectDevices() {
        // Disconnects every prepared address that is valid, including ones that are already
        // disconnected, and reports DISCONNECTING only for the others. Both maps are cleared at
        // the end, so no reconnect can follow. Running scan sessions are not stopped, but their
        // results no longer match anything.
        mProcessExecutor.execute(() -> {
            for (final String macAddress : mPreparedDeviceList.keySet()) {
                final ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);

                if (connectionDevice != null && connectionDevice.getConnectionState() !=
                    BluetoothGatt.STATE_DISCONNECTED) {

                    sendModifiedConnectionStateChanged(connectionDevice, macAddress,
                                                       BluetoothGatt.STATE_DISCONNECTING);
                }

                final BluetoothDevice device = getSafeRemoteDevice(macAddress);
                if (device != null) {
                    disconnectDevice(device);
                }
            }
            mPreparedDeviceList.clear();
            mScanListMap.clear();
        });
    }

    /**
     * Debug disconnect bluetooth devices.
     *
     * @param device the device
     */
    public void debugDisconnectBluetoothDevices(final BluetoothDevice device) {
        // Queued like the normal disconnects, but it goes through the service's debugDisconnect.
        // The prepared entry and its flags are not touched.
        mProcessExecutor.execute(() -> debugDisconnectDevice(device));
    }

    private void debugDisconnectDevice(final BluetoothDevice device) {
        if (getService() != null) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                                                   Manifest.permission.BLUETOOTH_CONNECT) ==
                PackageManager.PERMISSION_GRANTED) {
                BLELogger.BLEEvents.logBLE("(" + device.getAddress() + ") DebugDisconnectDevice: " + device.getName());
            }
            this.getService().debugDisconnect(device);
        }
    }

    /**
     * The connection type comes from the caller, while the type, the pairing flag and the manual
     * connection type come from the known device.
     */
    private ConnectionDevice createConnectionDevice(final KnownDevice knownDevice,
                                                    final int connectionType, final String scanResultInfoData) {
        return new ConnectionDevice(knownDevice.getDeviceType(), knownDevice.isNeedToPair(), connectionType,
                                    knownDevice.getManualConnectionType(), scanResultInfoData);
    }


    // SCAN SESSION LISTENER
    @Override
    public void onScanSessionEnded(int sessionId, int notifyReason, int stopReason, DeviceTypeEnum deviceType) {
        // Only the session id is used. The notify reason, the stop reason and the device type are
        // ignored.
        mProcessExecutor.execute(() -> processScanFinish(sessionId));
    }

    @Override
    public void onScanSessionResult(int sessionId, int size, List<ExtendedBluetoothDevice> list) {
        // The session id and size are ignored. Each result is matched by address against every
        // open session.
        mProcessExecutor.execute(() -> processScanResult(list));
    }


    /**
     * For each device found, the first session holding a matching filter loses that filter. The
     * prepared entry is then either connected, using the scanned device and its scan data, or
     * dropped if it is marked to disconnect. The CONNECTING mark set before the scan is not reset
     * here.
     */
    private void processScanResult(final List<ExtendedBluetoothDevice> scanList) {
        final List<Integer> sessionFinishList = new ArrayList<>();

        for (ExtendedBluetoothDevice device : scanList) {
            for (Integer sessionId : mScanListMap.keySet()) {
                final List<ScanDeviceFilter> filterList = mScanListMap.get(sessionId);
                ScanDeviceFilter removeFilter = null;
                if (filterList != null) {
                    for (ScanDeviceFilter filter : filterList) {
                        if (filter.macAddressIsEqual(device.getDevice().getAddress())) {
                            removeFilter = filter;
                            break;
                        }
                    }
                }

                if (removeFilter != null) {
                    final ConnectionDevice connectionDevice = mPreparedDeviceList.get(device.getDevice().getAddress());

                    filterList.remove(removeFilter);


                    if (connectionDevice != null) {
                        // The same restart accounting as in processDeviceList: a one-shot error
                        // flag is used up before the restart count goes down.
                        if (!connectionDevice.isPreparedToDisconnect()) {
                            if (connectionDevice.isNeedGattErrorRestart()) {
                                connectionDevice.setNeedGattErrorRestart(false);
                            } else if (connectionDevice.isNeedPrioritySetErrorRestart()) {
                                connectionDevice.setNeedPrioritySetErrorRestart(false);
                            } else {
                                connectionDevice.decreaseCurrentRestartNumber();
                            }

                            // Start a connection attempt
                            connectDevice(device, connectionDevice);
                        } else {
                            mPreparedDeviceList.remove(device.getDevice().getAddress());
                        }
                    }
                    // Sessions left with no pending filter are only collected here. They are
                    // stopped after the loops, because stopDeviceScan removes entries from
                    // mScanListMap, which is being iterated over.
                    if (filterList.size() == 0) {
                        sessionFinishList.add(sessionId);
                    }
                    // One result clears at most one filter, even when several sessions watch the
                    // same address.
                    break;
                }
            }
        }

        if (sessionFinishList.size() > 0) {
            for (Integer sessionId : sessionFinishList) {
                stopDeviceScan(sessionId);
            }
        }
    }

    /**
     * Ids that are no longer tracked are ignored, for example sessions already stopped after all
     * their devices were found, or sessions cleared by clearDeviceScanList.
     */
    private void processScanFinish(final int sessionId) {
        if (mScanListMap.containsKey(sessionId)) {
            final List<ScanDeviceFilter> filterList = mScanListMap.get(sessionId);
            boolean restart = false;

            if (filterList != null) {
                // Each filter still present belongs to a device that was not found. Resetting it
                // to DISCONNECTED lifts the CONNECTING mark, which would otherwise stop every
                // later pass from handling that entry.
                for (ScanDeviceFilter filter : filterList) {
                    if (filter.getMacAddress() != null) {
                        final String macAddress = filter.getMacAddress();
                        final ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);

                        if (connectionDevice != null) {
                            sendModifiedConnectionStateChanged(connectionDevice, macAddress,
                                                               BluetoothGatt.STATE_DISCONNECTED);

                            if (connectionDevice.isNeedGattErrorRestart()) {
                                connectionDevice.setNeedGattErrorRestart(false);
                            } else if (connectionDevice.isNeedPrioritySetErrorRestart()) {
                                connectionDevice.setNeedPrioritySetErrorRestart(false);
                            } else {
                                connectionDevice.decreaseCurrentRestartNumber();
                            }

                            // For example, if A and B were not found and only A still has restarts
                            // left, B is removed, A stays, and a single new pass scans for A
                            // again.
                            if (connectionDevice.isEnableCurrentReconnection()) {
                                restart = true;
                            } else {
                                mPreparedDeviceList.remove(macAddress);
                            }
                        }
                    }
                }
            }
            // The session is removed before the new pass is queued, so isActiveScanDevice does not
            // see its stale filters and block the new scan.
            mScanListMap.remove(sessionId);

            if (restart) {
                processDevices();
            }
        }
    }
    // END SCAN SESSION LISTENER

    /**
     * Update device connection state.
     *
     * @param device          the device
     * @param connectionState the connection state
     */
    public void updateDeviceConnectionState(final BluetoothDevice device, final int connectionState) {
        if (device != null && mPreparedDeviceList.containsKey(device.getAddress())) {
            final ConnectionDevice connectionDevice = mPreparedDeviceList.get(device.getAddress());

            if (connectionDevice != null) {
                // The real state overwrites the modified state, which clears any CONNECTING or
                // DISCONNECTING mark set by this class.
                connectionDevice.setConnectionState(connectionState);
                connectionDevice.setModifiedConnectionState(connectionState);

                switch (connectionState) {
                    // A state of -1 takes the same path as STATE_DISCONNECTED. In both cases the
                    // device is removed from the service first.
                    case -1:
                    case BluetoothProfile.STATE_DISCONNECTED:
                        removeDeviceFromService(device);
                        // Check auto reconnection are needed?
                        if (connectionDevice.needToReconnect() && !connectionDevice.isPreparedToDisconnect()) {

                            if (connectionDevice.isNeedGattErrorRestart()) {
                                logLine("updateDeviceConnectionState()",
                                        "device all connection try -> gatt error, reconnect");
                            } else if (connectionDevice.isNeedPrioritySetErrorRestart()) {
                                logLine("updateDeviceConnectionState()",
                                        "Connection parameter set error appeared -> reconnect");
                            }
                            handleReconnection(connectionDevice);
                        } else {
                            mPreparedDeviceList.remove(device.getAddress());
                            logLine("updateDeviceConnectionState()",
                                    "remove device from connecting handler list. (" + device.getAddress() + ")");
                        }

                        break;
                    case BluetoothProfile.STATE_CONNECTED:
                        // no auto reconnection needed anymore, device connected!!
                        connectionDevice.resetGattErrorCounter();
                        connectionDevice.setNeedPrioritySetErrorRestart(false);

                        // A global setting can switch the device to connection item type 1 once it
                        // is connected. That item type then decides the next reconnect path and
                        // the error limits.
                        if (BTSettingsBase.getInstance().isEnableAutoDeviceConnectionItemTypeSwitchAfterConnectedState()) {
                            connectionDevice.setConnectionItemType(1, true);
                        }

                        // If the device is neither marked to disconnect nor allowed multiple
                        // connections, other devices of the same kind are pushed off. A pending
                        // firmware update starts only in the else branch.
                        if (!connectionDevice.isPreparedToDisconnect() &&
                            !BleHelper.getInstance().isEnableMultiConnectionByDeviceType(
                                connectionDevice.getDeviceType())) {
                            postDisconnectFromSameDeviceType(connectionDevice.getDeviceType(), device);
                        } else {
                            // started prepared dfu after connected state
                            if (connectionDevice.isInFirmwareUpdateState()) {
                                startDfuProgress(connectionDevice.getFirmwareUpdateUri(), device);
                            }
                        }
                        break;
                }

                // LEV devices also report their state to the service.
                if (connectionDevice.getDeviceType().isLEV()) {
                    setLEVConnectionState(device, connectionState, connectionDevice.getDeviceType());
                }

                // Listeners are told about every state of a managed device, after the map has been
                // updated.
                BleManager.getInstance().notifyDeviceStateListener(connectionState, device,
                                                                   connectionDevice.getDeviceType());
            }
        }
    }

    private void removeDeviceFromService(final BluetoothDevice device) {
        if (getService() != null) {
            this.getService().removeDevice(device);
        }
    }

    /**
     * For example, a restart delay of 1500 schedules the pass 1500 ms later directly on the
     * executor. With a delay of 0 or less the pass is queued at once, whether the item type is 2
     * or not, because the first and last branches do the same thing.
     */
    private void handleReconnection(final ConnectionDevice connectionDevice) {
        if (connectionDevice.getCurrentConnectionItemType() != 2 &&
            connectionDevice.getConnectionItem().getRestartDelay() <= 0) {

            processDevices();
        } else if (connectionDevice.getConnectionItem().getRestartDelay() > 0) {
            mProcessExecutor.schedule(this::processDeviceList,
                                      connectionDevice.getConnectionItem().getRestartDelay(),
                                      TimeUnit.MILLISECONDS);
        } else {
            processDevices();
        }
    }

    /**
     * Runs before new devices are added. If any new device is LEV, every prepared LEV device at
     * another address is marked and disconnected, whatever its flags, because && binds tighter
     * than ||. Same-type devices are marked only if they are not already marked and the new type
     * is not multi-connecting. Devices in a firmware update are never touched.
     */
    private void preDisconnectFromSameDeviceType(final List<KnownDevice> knownDevices) {
        final List<String> preDisconnectedDeviceList = new ArrayList<>();
        boolean isLEVType = false;

        for (KnownDevice newDevice : knownDevices) {
            if (newDevice.getDeviceType().isLEV()) {
                isLEVType = true;
                break;
            }
        }

        for (KnownDevice newDevice : knownDevices) {
            for (String macAddress : mPreparedDeviceList.keySet()) {
                final ConnectionDevice connectedDevice = mPreparedDeviceList.get(macAddress);

                if (connectedDevice != null && !connectedDevice.isInFirmwareUpdateState() &&
                    !newDevice.getMacAddress().equals(macAddress)) {

                    if (isLEVType) {
                        if (connectedDevice.getDeviceType().isLEV() ||
                            (connectedDevice.getDeviceType().getTypeEnum() ==
                                newDevice.getDeviceType().getTypeEnum()) &&
                                !connectedDevice.isPreparedToDisconnect() &&
                                !isMultiConnectingDevice(newDevice.getDeviceType())) {
                            logLine("preDisconnectFromSameDeviceType", "set device to disconnect: " + macAddress);
                            connectedDevice.setPreparedToDisconnect(true);
                            preDisconnectedDeviceList.add(macAddress);
                        }
                    } else {
                        if ((connectedDevice.getDeviceType().getTypeEnum() ==
                            newDevice.getDeviceType().getTypeEnum()) &&
                            !connectedDevice.isPreparedToDisconnect() &&
                            !isMultiConnectingDevice(newDevice.getDeviceType())) {
                            logLine("preDisconnectFromSameDeviceType", "set device to disconnect: " + macAddress);
                            connectedDevice.setPreparedToDisconnect(true);
                            preDisconnectedDeviceList.add(macAddress);
                        }
                    }
                }
            }
        }

        // Marked entries stay in the map, so their DISCONNECTED callback finds the mark and drops
        // them instead of reconnecting.
        if (preDisconnectedDeviceList.size() > 0) {
            for (String btDeviceMacAddress : preDisconnectedDeviceList) {
                final BluetoothDevice bluetoothDevice = getSafeRemoteDevice(btDeviceMacAddress);
                if (bluetoothDevice != null) {
                    logLine("preDisconnectFromSameDeviceType", "get btdevice found");
                    disconnectDevice(bluetoothDevice);
                } else {
                    logLine("preDisconnectFromSameDeviceType", "get btdevice missing!");
                }
            }
        }
    }

    /**
     * A device counts as multi-connecting if its connecting type is 1 or multi-connection is
     * enabled for its type.
     */
    private boolean isMultiConnectingDevice(final DeviceType deviceType) {
        return BleHelper.getInstance().getDeviceDeviceConnectingType(deviceType) == 1 ||
            BleHelper.getInstance().isEnableMultiConnectionByDeviceType(deviceType);
    }

    /**
     * Runs after a device connects. The multi-connecting test here checks each other device's own
     * type, not the type that just connected.
     */
    private void postDisconnectFromSameDeviceType(final DeviceType deviceType, final BluetoothDevice connectedDevice) {
        final List<String> postDisconnectedDeviceList = new ArrayList<>();

        for (String macAddress : mPreparedDeviceList.keySet()) {
            final ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);

            if (connectionDevice != null) {
                // When an LEV device connects, every other prepared LEV device is marked
                // regardless of its flags. Only these are also flagged as post-disconnected, which
                // isPostDisconnectedDevice reports.
                if (deviceType.isLEV()) {
                    // Disconnect all others lev devices...
                    if (connectionDevice.getDeviceType().isLEV() && !macAddress.equals(connectedDevice.getAddress()) ||
                        (connectionDevice.getDeviceType().getTypeEnum() == deviceType.getTypeEnum()) &&
                            !macAddress.equals(connectedDevice.getAddress()) &&
                            !connectionDevice.isPreparedToDisconnect() &&
                            !isMultiConnectingDevice(connectionDevice.getDeviceType())) {
                        logLine("postDisconnectFromSameDeviceType", "set device to disconnect: " + macAddress);
                        connectionDevice.setPreparedToDisconnect(true);
                        connectionDevice.setPostDisconnected(true);
                        postDisconnectedDeviceList.add(macAddress);
                    }

                } else if ((connectionDevice.getDeviceType().getTypeEnum() ==
                    deviceType.getTypeEnum()) && !macAddress.equals(connectedDevice.getAddress()) &&
                    !connectionDevice.isPreparedToDisconnect() &&
                    !isMultiConnectingDevice(connectionDevice.getDeviceType())) {

                    logLine("postDisconnectFromSameDeviceType", "set device to disconnect: " + macAddress);
                    connectionDevice.setPreparedToDisconnect(true);
                    postDisconnectedDeviceList.add(macAddress);
                }
            }
        }

        if (postDisconnectedDeviceList.size() > 0) {
            for (String btDeviceMacAddress : postDisconnectedDeviceList) {
                final BluetoothDevice bluetoothDevice = getSafeRemoteDevice(btDeviceMacAddress);
                if (bluetoothDevice != null) {
                    logLine("postDisconnectFromSameDeviceType", "get btdevice found");
                    disconnectDevice(bluetoothDevice);
                } else {
                    logLine("postDisconnectFromSameDeviceType", "get btdevice missing!");
                }
            }
        }
    }

    /**
     * Runs on the executor after a type 3 command. A device that the service does not know, or
     * that is already prepared, is left as it is.
     */
    private void switchTemporaryDeviceToManaged(final BluetoothDevice device) {
        if (getService() != null) {
            final ExtendedBluetoothDevice temporaryDevice = getService().getDevice(device);

            if (temporaryDevice != null && !mPreparedDeviceList.containsKey(device.getAddress())) {
                // The device is turned into a saved, known device before its entry is created, so
                // later save callbacks persist it.
                preDeviceSetToManaged(temporaryDevice);

                // Created with connection type 0 and empty scan data.
                final ConnectionDevice connectionDevice = createConnectionDevice(temporaryDevice, 0, "");

                mPreparedDeviceList.put(device.getAddress(), connectionDevice);

                switch (connectionDevice.getConnectionType()) {
                    case 0:
                        // Connects with the existing device object straight away. Unlike a normal
                        // pass, there is no restart accounting and no CONNECTING mark.
                        connectDevice(temporaryDevice, connectionDevice);
                        break;
                    case 1: {
                        if (!isActiveScanDevice(device.getAddress())) {
                            sendModifiedConnectionStateChanged(connectionDevice, device.getAddress(),
                                                               BluetoothGatt.STATE_CONNECTING);
                            // A single-filter scan session that uses this device's own connection
                            // timeout.
                            startDeviceScan(new HashMap<ScanDeviceFilter, Integer>() {{
                                put(new ScanDeviceFilter(connectionDevice.getDeviceType(), device.getAddress(), null),
                                    connectionDevice.getConnectionItem().getConnectionTimeout());
                            }});
                        }
                        break;
                    }
                }
            }
        }
    }

    private void switchManagedDeviceToTemporary(BluetoothDevice device) {
        if (getService() != null) {
            // Only the service changes here. The entry in mPreparedDeviceList is handled by
            // postDeviceSetToTemporary.
            this.getService().switchManagedDeviceToTemporary(device);
        }
    }

    /**
     * Post device set to temporary.
     *
     * @param device the device
     */
    public void postDeviceSetToTemporary(final ExtendedBluetoothDevice device) {
        // The time stamp and the unsaved flag mean that updateKnownDevice no longer persists this
        // device.
        device.setLastTemporaryUpdateTime(System.currentTimeMillis());
        device.setSaved(false);

        // Tire pressure devices must be TirePressureBluetoothDevice instances here, because of the
        // unchecked cast.
        if (BleHelper.getInstance().isTirePressureDevice(device.getDeviceType())) {
            ((TirePressureBluetoothDevice) device).getTirePressureSettings().setActive(false);
        }

        final ConnectionDevice connectionDevice = mPreparedDeviceList.get(device.getMacAddress());
        if (connectionDevice != null) {
            // Marking the entry keeps the next disconnect from triggering a reconnect, and the
            // entry is then dropped.
            connectionDevice.setPreparedToDisconnect(true);
        }
    }

    private void preDeviceSetToManaged(ExtendedBluetoothDevice device) {
        // This reverses postDeviceSetToTemporary: the tire settings become active, and their front
        // placement and sensor id are sent to the engine data.
        if (BleHelper.getInstance().isTirePressureDevice(device.getDeviceType())) {
            final TirePressureBluetoothDevice tirePressureDevice = (TirePressureBluetoothDevice) device;
            tirePressureDevice.getTirePressureSettings().setActive(true);
            BleHelper.getInstance().setTirePressureEngineData(tirePressureDevice.getTirePressureSettings().isPlacedOnFront(),
                                                              tirePressureDevice.getTirePressureSettings().getSensorId());
        }
        device.setSaved(true);

        KnownDeviceHandler.getInstance().switchTemporaryToKnownDevice(device.createKnownDevice());
    }

    /**
     * Without the BLUETOOTH_CONNECT permission the whole event is ignored, not just the log line.
     * Devices that are not prepared are also ignored.
     */
    private void directConnectionEvent(final BluetoothDevice device, final int connectionType) {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) ==
            PackageManager.PERMISSION_GRANTED) {

            logLine("directConnectionEvent()",
                    "device: " + (device != null ? device.getName() : "") + " | " + "connectionType: " +
                        connectionType);

            if (device != null && mPreparedDeviceList.containsKey(device.getAddress())) {
                final ConnectionDevice connectionDevice = mPreparedDeviceList.get(device.getAddress());
                if (connectionDevice != null) {

                    // CONNECTION_PRIORITY_BALANCED (0) selects item type 0, and
                    // CONNECTION_PRIORITY_HIGH (1) selects type 2 when direct reconnection is
                    // enabled, otherwise 0. Any other value does nothing. In both handled cases
                    // the device is disconnected, and the entry remains, so the next drop
                    // reconnects under the new item type.
                    switch (connectionType) {
                        case BluetoothGatt.CONNECTION_PRIORITY_BALANCED:
                            connectionDevice.setConnectionItemType(0, false);

                            disconnectDevice(device);
                            break;
                        case BluetoothGatt.CONNECTION_PRIORITY_HIGH:
                            if (connectionDevice.isEnableDirectReconnection()) {
                                connectionDevice.setConnectionItemType(2, false);
                            } else {
                                connectionDevice.setConnectionItemType(0, false);
                            }
                            disconnectDevice(device);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Handle device command.
     *
     * @param deviceCommand the device command
     */
    public void handleDeviceCommand(final DeviceCommand deviceCommand) {
        // Commands without a device are ignored. Type 3 is handled without a handler object, which
        // works because that case never uses deviceManager. Every other type needs a bound
        // service.
        if (deviceCommand.getDevice() != null) {
            if (deviceCommand.getCommandType() == 3) {
                // start full progress
                handleCommandOnManagedDevice(null, deviceCommand);
            } else if (getService() != null) {
                // do progress only on saved-managed devices
                final BleDeviceBase deviceManager = this.getService().getManagedManager(deviceCommand.getDevice());

                if (deviceManager != null) {
                    // handle command on saved-managed devices
                    handleCommandOnManagedDevice(deviceManager, deviceCommand);
                } else {
                    // handle command on temporary devices
                    handleCommandOnTemporaryDevice(deviceCommand);
                }
            }
        }
    }

    /**
     * Precondition: for every type except 3, deviceManager must be non-null, and it must be the
     * handler class each case casts to. None of the casts is checked.
     */
    private void handleCommandOnManagedDevice(BleDeviceBase deviceManager, final DeviceCommand deviceCommand) {

        switch (deviceCommand.getCommandType()) {
            case 0: {
                ((SensorRunningSAC) deviceManager).resetStepCount();
                break;
            }
            case 1: {
                ((SensorRunningSAC) deviceManager).sendCalibrationMessage(deviceCommand.getIntParam());
                break;
            }
            case 2:
                ((SensorStatCap) deviceManager).setTirePressureSettings(
                    (TirePressureSettings) deviceCommand.getObjectParam());
                saveTirePressureSettings(deviceCommand.getDevice(),
                                         (TirePressureSettings) deviceCommand.getObjectParam());
                break;
            case 3:
                if (!deviceCommand.getBooleanParam()) {
                    // Both directions run on the executor, so they come after any pass or scan
                    // handling that is already queued.
                    mProcessExecutor.execute(() -> switchManagedDeviceToTemporary(deviceCommand.getDevice()));
                } else {
                    mProcessExecutor.execute(() -> switchTemporaryDeviceToManaged(deviceCommand.getDevice()));
                }
                break;
            case 4:
                ((SensorTeasiCore) deviceManager).updateNotification(deviceCommand.getIntParam(),
                                                                     deviceCommand.getBooleanParam());
                break;
            case 5:
                ((SensorTeasiCore) deviceManager).updatePopupNotification();
                break;
            // The integer parameter indexes BeepType.values(), so it must lie between 0 and the
            // number of beep types minus one.
            case 6:
                ((SensorTeasiCore) deviceManager).updateBeeping(TeasiCoreDataManager.BeepType.values()[deviceCommand.getIntParam()]);
                break;
            case 7:
                ((BleLEVBase) deviceManager).setLightState(deviceCommand.getIntParam());
                break;
            case 8:
                ((BleLEVBase) deviceManager).setAssistLevel(deviceCommand.getBooleanParam());
                break;
            case 9: {

                ((SensorTeasiCore) deviceManager).setDeviceToDfuMode();
                // The update state and URI are recorded only if the device is prepared. The else
                // branch of the CONNECTED case reads them to start the update.
                setFirmwareUpdateState(deviceCommand.getDevice().getAddress(), true,
                                       (Uri) deviceCommand.getObjectParam());
                break;
            }
            case 10: {
                // The update starts 2000 ms later on the executor. Nothing starts if the object
                // parameter is not a URI, or is null.
                mProcessExecutor.schedule(() -> startDfuProgress((Uri) deviceCommand.getObjectParam(),
                                                                 deviceCommand.getDevice()), 2000, TimeUnit.MILLISECONDS);
                break;
            }
            case 11:
                pauseDfuProgress(deviceCommand.getDevice());
                break;
            case 12:
                resumeDfuProgress(deviceCommand.getDevice());
                break;
            case 13: {
                // The update state is cleared before the abort, so a later CONNECTED callback does
                // not start the update again.
                setFirmwareUpdateState(deviceCommand.getDevice().getAddress(), false, null);
                abortDfuProgress(deviceCommand.getDevice());
                break;
            }
            case 14:
                deviceManager.getFirmware();
                break;
            case 15:
                deviceManager.getSerial();
                break;
            case 16:
                ((SensorPowerMeter) deviceManager).getCrankParameters();
                break;
            case 17:
                ((SensorPowerMeter) deviceManager).setCrankLength(deviceCommand.getIntParam());
                break;
            case 18:
                ((SensorPowerMeter) deviceManager).startCalibration();
                break;

            case 19:
                ((BleLEVBase) deviceManager).setHMIDisplaySettings((HMISettingDesc) deviceCommand.getObjectParam());
                break;
            case 20:
                ((BleLEVBase) deviceManager).setInitialAssistState(deviceCommand.getIntParam());
                break;
            case 21:
                ((BleLEVBase) deviceManager).setNewConnectionKey((String) deviceCommand.getObjectParam());
                break;
            case 22:
                ((BleLEVBase) deviceManager).setHMIColorDisplaySettings((HMISettingDesc) deviceCommand.getObjectParam());
                break;
            case 23:
                ((BleLEVBase) deviceManager).onBikeFwVersionsReset();
                break;
        }
    }

    /**
     * Temporary devices accept only command type 2. The temporary known record is updated and
     * stored back, and then the service-side device is updated if it exists. The temporary record
     * must be a KnownTirePressureDevice.
     */
    private void handleCommandOnTemporaryDevice(DeviceCommand deviceCommand) {
        if (this.getService() != null) {
            switch (deviceCommand.getCommandType()) {
                case 2:
                    // pass sensor settings to temporary device settings
                    final KnownTirePressureDevice tirePressureDevice =
                        (KnownTirePressureDevice) KnownDeviceHandler.getInstance()
                            .getTemporaryDevice(deviceCommand.getDevice().getAddress());

                    if (tirePressureDevice != null) {
                        BleHelper.getInstance().updateTirePressureSettings(
                                tirePressureDevice.getTirePressureSettings(),
                                (TirePressureSettings) deviceCommand.getObjectParam());

                        KnownDeviceHandler.getInstance().setTemporaryDevice(tirePressureDevice);

                        final TirePressureBluetoothDevice tamppanyDevice = (TirePressureBluetoothDevice) this.getService()
                                .getDevice(deviceCommand.getDevice());

                        if (tamppanyDevice != null) {
                            BleHelper.getInstance().updateTirePressureSettings(
                                    tamppanyDevice.getTirePressureSettings(),
                                    (TirePressureSettings) deviceCommand.getObjectParam());
                        }
                    }

                    break;
            }
        }
    }

    private void saveTirePressureSettings(BluetoothDevice device, TirePressureSettings tirePressureSettings) {
        // Devices that are unknown or unbound are ignored. updateKnownDevice persists the new
        // settings only for saved devices.
        final TirePressureBluetoothDevice managedDevice = (TirePressureBluetoothDevice) getManagedDevice(device);

        if (managedDevice != null) {
            BleHelper.getInstance().updateTirePressureSettings(managedDevice.getTirePressureSettings(),
                                                               tirePressureSettings);
            updateKnownDevice(managedDevice);
        }
    }

    private void setConnectionDeviceGattError(final BluetoothDevice device, final int nError) {
        logLine("setConnectionDeviceGattError()", "gattErrorNumber: " + nError);

        if (device != null && mPreparedDeviceList.containsKey(device.getAddress())) {
            final ConnectionDevice connectionDevice = mPreparedDeviceList.get(device.getAddress());

            if (connectionDevice != null) {

                // For example, with a counter of 2, an nError of 1 and a limit of 3, the sum
                // reaches the limit. The counter resets, every known device is disconnected with
                // reconnect disabled, and 3000 ms later the adapter restarts. With a counter of 1
                // the sum is 2, and the counter is only raised by nError. A limit of 0 or less is
                // reached on the first error.
                int errorCounter = connectionDevice.getGattErrorCounter() + nError;

                logLine("setConnectionDeviceGattError()", "newGattErrorCount: " + errorCounter);

                int maxErrorNumber = BleHelper.getInstance().getDeviceGattErrorMaxNumber(
                    connectionDevice.getDeviceType(), connectionDevice.getCurrentConnectionItemType());

                if (errorCounter >= maxErrorNumber) {
                    connectionDevice.resetGattErrorCounter();

                    logLine("setConnectionDeviceGattError()", "error count limit reached -> restart adapter event");

                    processDisconnectKnownDevices(KnownDeviceHandler.getInstance().getKnownDevices(0),true);

                    // The adapter restart is scheduled on the same executor, so it never overlaps
                    // a pass or a scan task.
                    mProcessExecutor.schedule(() -> {
                        if (getService() != null) {
                            getService().restartBluetoothAdapter();
                        }
                    }, 3000, TimeUnit.MILLISECONDS);
                } else {
                    logLine("setConnectionDeviceGattError()", "increase error counter");
                    connectionDevice.increaseGattErrorCounter(nError);
                }
            }
        }
    }

    private void setConnectionPrioritySetError(final BluetoothDevice device) {
        logLine("setConnectionPrioritySetError()", "");

        if (device != null && mPreparedDeviceList.containsKey(device.getAddress())) {
            final ConnectionDevice connectionDevice = mPreparedDeviceList.get(device.getAddress());

            if (connectionDevice != null) {

                // The counter is compared before it is raised. With a limit of 2, counters 0 and 1
                // allow a reconnect, and only the first of these sends the error event. At 2 the
                // entry is marked for a final disconnect.
                int maxErrorNumber = BleHelper.getInstance()
                    .getDevicePrioritySetErrorMaxNumber(connectionDevice.getDeviceType(),
                                                        connectionDevice.getCurrentConnectionItemType());

                if (connectionDevice.getConnectionPrioritySetErrorCounter() >= maxErrorNumber) {
                    logLine("setConnectionPrioritySetError()", "No another reconnection try -> final disconnect");
                    connectionDevice.setPreparedToDisconnect(true);
                    connectionDevice.setNeedStateRefreshMessage(true);
                } else {
                    logLine("setConnectionPrioritySetError()",
                            "Increase  another reconnection try -> disconnect and reconnect");

                    if (connectionDevice.getConnectionPrioritySetErrorCounter() == 0) {

                        // event on first failed
                        if (getService() != null) {
                            logLine("setConnectionPrioritySetError()", "Send error event to BleManager -> show message");
                            getService().sendConnectionPrioritySetErrorEvent();
                        }
                    }

                    connectionDevice.increasePrioritySetErrorCounter();
                }

                // Every path disconnects the device. The mark, or its absence, then decides in
                // updateDeviceConnectionState whether it reconnects.
                disconnectDevice(device);
            }
        }
    }
    // END PRIORITY SET ERROR

    // LEV DEVICE CALLBACKS
    @Override
    public void onSaveDeviceDataRequest(BluetoothDevice device) {
        // The permission check guards only the first log line. The lookup and the save still
        // happen without it.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                                               Manifest.permission.BLUETOOTH_CONNECT) ==
            PackageManager.PERMISSION_GRANTED) {
            logLine("onSaveDeviceDataRequest", "device: " + (device != null ? device.getName() : "null"));
        }
        if (getService() != null) {
            final ExtendedBluetoothDevice extendedBluetoothDevice = getService().getDevice(device);
            logLine("onSaveDeviceDataRequest",
                    "extendedBluetoothDevice: " + (extendedBluetoothDevice != null ? extendedBluetoothDevice.getName() : "null"));
            if (extendedBluetoothDevice != null) {
                updateKnownDevice(extendedBluetoothDevice);
            }
        }
    }

    @Override
    public void onGattError(final BluetoothDevice device, final int errorNumber) {
        // Queued so that error counting and a possible adapter restart follow the executor's
        // order.
        mProcessExecutor.execute(() -> setConnectionDeviceGattError(device, errorNumber));
    }

    private void updateKnownDevice(final ExtendedBluetoothDevice extendedBluetoothDevice) {
        // Unsaved, temporary devices are never written to the known-device store.
        if (extendedBluetoothDevice.isSaved()) {
            KnownDeviceHandler.getInstance().setKnownDevice(extendedBluetoothDevice.createKnownDevice());
        }
    }
    // END LEV DEVICE CALLBACKS

    // RUNNING DEVICE CALLBACKS
    @Override
    public void onCalibrationStepChanged(BluetoothDevice device, boolean calibrating) {
        if (getService() != null) {
            this.getService().onCalibrationStepChanged(device, calibrating);
        }
    }
    // END RUNNING DEVICE CALLBACKS

    // STAT CAP DEVICE CALLBACKS

    @Override
    public void onStatCapData(BluetoothDevice device, float diffAirPreassure, int diffPresurePercent,
                              int batteryLevel, long lastCommunication) {

        // Runs on the caller's thread. The service's device for this address is assumed to be a
        // TirePressureBluetoothDevice. The raw values reach the service listener even when that
        // device is missing.
        if (getService() != null) {
            final TirePressureBluetoothDevice extendedBluetoothDevice = (TirePressureBluetoothDevice) getService().getDevice(
                device);
            if (extendedBluetoothDevice != null) {
                extendedBluetoothDevice.updateTirePressureData(diffAirPreassure, diffPresurePercent, batteryLevel,
                                                               lastCommunication);
                updateKnownDevice(extendedBluetoothDevice);
                if (extendedBluetoothDevice.isTemporaryManagedDevice()) {
                    this.getService().updateTemporaryKnownDevice(extendedBluetoothDevice);
                }
            }

            getService().onStatCapDataChanged(device, diffAirPreassure, diffPresurePercent, batteryLevel,
                                              lastCommunication);
        }

    }

    // END STAT CAP CALLBACKS

    // FIRMWARE HANDLING
    private void setFirmwareUpdateState(final String macAddress, boolean isUpdating, final Uri firmwareURI) {
        // Devices that are not prepared are ignored, so no update state is recorded for them.
        final ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);

        if (connectionDevice != null) {
            connectionDevice.setInFirmwareUpdateState(isUpdating);
            connectionDevice.setFirmwareUpdateUri(firmwareURI);
        }
    }

    private void startDfuProgress(final Uri firmwareURI, final BluetoothDevice device) {
        // A null device or URI starts nothing. This manager is passed in as the listener for DFU
        // events and for the end of the update.
        if (device != null && firmwareURI != null) {
            DfuManager.getInstance().startDfu(this, firmwareURI, device);
        }
    }

    private void pauseDfuProgress(final BluetoothDevice device) {
        DfuManager.getInstance().pauseDfu(device);
    }

    private void resumeDfuProgress(final BluetoothDevice device) {
        DfuManager.getInstance().resumeDfu(device);
    }

    private void abortDfuProgress(final BluetoothDevice device) {
        DfuManager.getInstance().abortDfu(device);
    }

    @Override
    public void onNewDfuEvent(DfuEvent dfuEvent, final String macAddress) {
        // DFU events are dropped while no service is bound.
        if (getService() != null) {
            getService().sendDfuEvent(dfuEvent, macAddress);
        }
    }

    @Override
    public void onProcessFinished(String macAddress) {
        // Clears the stored state and URI so that a later connection does not start the update
        // again.
        setFirmwareUpdateState(macAddress, false, null);
    }
    // END FIRMWARE HANDLING

    private void logLine(final String method, final String message) {
        // A message is broadcast through the service only while it is bound. It always goes to the
        // local log under LOG_TAG.
        if (getService() != null) {
            this.getService().sendExternalLogBroadcast("BleConnectionManager - " + method + " - " + message);
        }
        logLine(LOG_TAG, method, message);
    }
}
