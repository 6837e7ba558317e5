/*
 * Connects the app to an e-bike Bluetooth LE peripheral and moves data between its GATT
 * characteristics and the native engine reached through GTMapViewer. The class declares which
 * services and characteristics to subscribe to, read and write, tagging each with category and
 * type ids that the engine uses to interpret payloads. Incoming reads and notifications go through
 * processData, which hands bytes to the engine, schedules retries and collects serial numbers,
 * firmware versions, display settings and controller-info streams. A periodic nextTimePeriodCheck
 * first gathers version and serial information, then takes queued messages from the engine and
 * writes each to the characteristic matching its write type. Display-setting writes are queued so
 * only one is in flight, and during a firmware update most reads and non-firmware writes are held
 * back.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Range;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.GPSTProtocolVersions;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMISettingsType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.LMXControllerInfo;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVFirmwareVersionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.SetConnectionPriorityResult;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.FirmwareManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareListItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettingDesc;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.HMISettingsDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.utils.BLEUtils;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.jni.IntegerWrapper;
import com.lanvedex.mapviewer.jni.enums.DisplayType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;

import no.nordicsemi.android.ble.data.Data;

/**
 * Data manager for the protocol: registers characteristics with the base class, routes every
 * received payload to the engine, and runs the periodic write loop. It also listens for LEV
 * firmware versions and for the results of connection-priority requests.
 */
public class GPSTProtocolDataManager extends DataManagerBase implements LEVFirmwareVersionListener, SetConnectionPriorityResult {

    /**
     * Category ids group characteristics. Each CharacteristicItem carries (category, type id)
     * pairs, and the type id is what the engine receives as the payload kind, or what the write
     * loop looks up by.
     */
    protected static final int CATEGORY_ID_SERVICE = 1;
    protected static final int CATEGORY_ID_SERIAL = 3;
    private static final int CATEGORY_ID_INIT = 2;
    /**
     * Characteristics in this category are write targets (plus a few notifying ones whose
     * responses share the id); their type ids line up with the WRITE_TYPE_ constants, so
     * getCharacteristicByCategory(CATEGORY_ID_WRITE, n) finds the characteristic for write type n.
     */
    private static final int CATEGORY_ID_WRITE = 4;

    /**
     * IoT characteristics use type id -1, because their payloads go to the engine keyed by UUID
     * string rather than by type id.
     */
    protected static final int CATEGORY_ID_IOT = 5;

    /**
     * Service and characteristic UUIDs share one suffix. Each characteristic below belongs to the
     * service declared above it, and only the six services returned by addUsingServices are used.
     */
    protected static final UUID SERVICE_GPST_EBIKEINFO = UUID.fromString("DA1A1500-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_INFO = UUID.fromString("DA1A1501-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_BATTERY_INFO = UUID.fromString("DA1A1502-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_MOTOR_INFO = UUID.fromString("DA1A1503-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_FIRMWAREID = UUID.fromString("DA1A1504-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_SENSORS = UUID.fromString("DA1A1505-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_TRIP = UUID.fromString("DA1A1506-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_TOTAL_TRIP = UUID.fromString("DA1A1507-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_UPDATE = UUID.fromString("DA1A1508-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_BATTERY_CHG = UUID.fromString("DA1A1509-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_MOTOR_CHG = UUID.fromString("DA1A150A-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_BATTERY2 = UUID.fromString("DA1A150B-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_BATTERY_CELL = UUID.fromString("DA1A150C-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_STATS = UUID.fromString("DA1A150D-D532-4285-BE94-B07A3E11A098");
    // SERIAL CATEGORY
    protected static final UUID CHAR_GPST_SERIAL_NUMBER = UUID.fromString("DA1A150E-D532-4285-BE94-B07A3E11A098");
    protected static final UUID CHAR_GPST_DISPLAY_SERIAL_NUMBER = UUID.fromString("DA1A150F-D532-4285-BE94-B07A3E11A098");
    protected static final UUID CHAR_GPST_BATTERY_SERIAL_NUMBER = UUID.fromString("DA1A1510-D532-4285-BE94-B07A3E11A098");
    protected static final UUID CHAR_GPST_CONTROLLER_SERIAL_NUMBER = UUID.fromString("DA1A1511-D532-4285-BE94-B07A3E11A098");
    protected static final UUID CHAR_GPST_MOTOR_SERIAL_NUMBER = UUID.fromString("DA1A1512-D532-4285-BE94-B07A3E11A098");
    protected static final UUID CHAR_GPST_GPST_RESERVED_SERIAL_NUMBER = UUID.fromString("DA1A1513-D532-4285-BE94-B07A3E11A098");

    protected static final UUID CHAR_GPST_ERROR = UUID.fromString("DA1A1514-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_HISTORY_ERROR = UUID.fromString("DA1A1515-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_TROUBLE_SHOOTING = UUID.fromString("DA1A1516-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_SENSORS_GPS = UUID.fromString("DA1A1517-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_SENSORS_ACC_GYRO = UUID.fromString("DA1A1518-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_CHARGING_TIME = UUID.fromString("DA1A151C-D532-4285-BE94-B07A3E11A098");
    private static final UUID SERVICE_GPST_DEVICEINFO = UUID.fromString("DA1A1600-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_NAVIGATION_TURNS = UUID.fromString("DA1A1601-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_NAVIGATION_MESSAGE = UUID.fromString("DA1A1602-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_MESSAGE_INFO = UUID.fromString("DA1A1603-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_MESSAGE_DATA = UUID.fromString("DA1A1604-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_COMPUTERS = UUID.fromString("DA1A1605-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_FEEDBACK = UUID.fromString("DA1A1606-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_TIME_SYNC = UUID.fromString("DA1A1607-D532-4285-BE94-B07A3E11A098");
    protected static final UUID CHAR_GPST_MESSAGE_USER = UUID.fromString("DA1A1608-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_WEATHER = UUID.fromString("DA1A1609-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_NAVIGATION_DATA = UUID.fromString("DA1A160A-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_ASSIST_POWER = UUID.fromString("DA1A160B-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_MOTOR_TUNING = UUID.fromString("DA1A160C-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_SET_MOTOR_TUNING = UUID.fromString("DA1A160D-D532-4285-BE94-B07A3E11A098");
    private static final UUID SERVICE_GPST_SERIAL = UUID.fromString("DA1A1700-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_SEND_UART_CMD = UUID.fromString("DA1A1701-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_RECEIVER_UART_DATA = UUID.fromString("DA1A1702-D532-4285-BE94-B07A3E11A098");
    private static final UUID SERVICE_GPST_FIRMWARE_UPDATE = UUID.fromString("DA1A1800-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_SEND_FIRMWARE_DATA = UUID.fromString("DA1A1801-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_GET_FIRMWARE_INFO = UUID.fromString("DA1A1802-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_GET_FIRMWARE_INFO2 = UUID.fromString("DA1A1803-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_SEND_FIRMWARE_DATA_EXTENDED = UUID.fromString("DA1A1804-D532-4285-BE94-B07A3E11A098");

    protected static final UUID GPST_SERVICE_SETTINGS = UUID.fromString("DA1A1A00-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_SECURITY_CMD = UUID.fromString("DA1A1A01-D532-4285-BE94-B07A3E11A098");
    protected static final UUID GPST_SETTINGS = UUID.fromString("DA1A1A02-D532-4285-BE94-B07A3E11A098");
    protected static final UUID GPST_SET_SETTINGS = UUID.fromString("DA1A1A03-D532-4285-BE94-B07A3E11A098");

    private static final UUID GPST_SERVICE_IOT = UUID.fromString("DA1A1C00-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_IOT_UNIQUE_IDENTIFIERS = UUID.fromString("DA1A1C01-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_IOT_NETWORK_UPDATE = UUID.fromString("DA1A1C02-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_IOT_POSITION = UUID.fromString("DA1A1C03-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_IOT_BACKUP_BATTERY = UUID.fromString("DA1A1C04-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_IOT_LOCK_STATUS = UUID.fromString("DA1A1C05-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_IOT_SET_LOCK_STATUS = UUID.fromString("DA1A1C06-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_IOT_SET_POSITION = UUID.fromString("DA1A1C07-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_IOT_GET_SETTING = UUID.fromString("DA1A1C08-D532-4285-BE94-B07A3E11A098");
    private static final UUID CHAR_GPST_IOT_SET_SETTING = UUID.fromString("DA1A1C09-D532-4285-BE94-B07A3E11A098");

    /**
     * Write type ids: the engine reports one of these with each outgoing message, and the matching
     * CATEGORY_ID_WRITE characteristic receives it. For example, 13 selects
     * CHAR_GPST_SET_MOTOR_TUNING and 14 selects GPST_SETTINGS.
     */
    private static final int WRITE_TYPE_NAVIGATION_TURNS = 0;
    private static final int WRITE_TYPE_NAVIGATION_MSG = 1;
    private static final int WRITE_TYPE_MSG_INFO = 2;
    private static final int WRITE_TYPE_MSG_DATA = 3;
    private static final int WRITE_TYPE_COMPUTERS = 4;
    private static final int WRITE_TYPE_FEEDBACK = 5;
    private static final int WRITE_TYPE_TYME_SYNC = 6;
    private static final int WRITE_TYPE_MSG_USER = 7;
    private static final int WRITE_TYPE_WEATHER = 8;
    private static final int WRITE_TYPE_NAVIGATION_DATA = 9;
    private static final int WRITE_TYPE_ASSIST_POWER = 10;
    private static final int WRITE_TYPE_FIRMWARE_UPDATE = 11;
    private static final int WRITE_TYPE_ARCHIVE_CAN_DATA = 12;
    private static final int WRITE_TYPE_MOTOR_TUNING = 13;
    private static final int WRITE_TYPE_SETTINGS = 14;
    private static final int WRITE_TYPE_SETTINGS_SET = 15;
    private static final int WRITE_TYPE_SENSOR_SCANNING = 16;
    private static final int WRITE_TYPE_SENSOR_PAIRING = 17;
    private static final int WRITE_TYPE_SENSOR_UNPAIRING = 18;
    private static final int WRITE_TYPE_KEYLESS_GO_SET = 19;
    private static final int WRITE_TYPE_FIRMWARE_UPDATE_EXTENDED = 20;

    private static final int WRITE_TYPE_IOT_LOCK_STATUS_SET = 21;
    private static final int WRITE_TYPE_IOT_POSITION_SET = 22;
    private static final int WRITE_TYPE_IOT_SETTINGS = 23;
    private static final int WRITE_TYPE_IOT_SETTINGS_SET = 24;
    /**
     * Per-characteristic byte accumulator for serial-number strings that arrive in several chunks.
     * An entry is (re)created when a chunk starts with 0xFF and cleared once a complete string has
     * gone to the engine.
     */
    private final LinkedHashMap<UUID, ArrayList<Byte>> mSerialMsgBuffer = new LinkedHashMap<>();
    /**
     * Battery-extender state taken from bytes 16 and 17 of battery info, and the last value acted
     * on. A change between them triggers a charge-alert reset.
     */
    private boolean mHasBatteryExtender;
    private boolean mLastHasBatteryExtender;
    /**
     * Set once firmware version info has been fully read. Until then nextTimePeriodCheck keeps
     * requesting versions and serials and writes no engine messages.
     */
    private boolean mVersionInfoArrived;
    private boolean mVersionInfo2Arrived;
    /**
     * True from the moment a write is issued until it completes or fails. During a firmware update
     * it stops the loop from issuing a second write on top of a pending chunk.
     */
    private boolean mWriteInProgress;
    private byte[] mLastWriteMessage;
    /**
     * Ensures CHAR_GPST_UPDATE is read exactly once, on the first loop pass after version info
     * arrived.
     */
    private boolean mReadAssistOnce = true;
    private int mLastWriteType = 0;
    /**
     * Timestamp used to throttle the RHA-change check in processData to at most once per second.
     */
    private Long mLastRHAChangedTime = 0L;
    /**
     * Counts loop passes spent waiting for a bike serial. After 20 passes the loop switches to its
     * fallback serial handling.
     */
    private int mBikeSerialReadAttempt;
    private boolean mIsRawDataReadStarted;
    /**
     * Set when the first firmware chunk write completes, so connection priority is raised only
     * once per update. Cleared by the first notification after the update ends, which also resumes
     * the cancelled loop.
     */
    private boolean mIsUnsubscribe;
    /**
     * Ensures the MTU is raised to 517 at most once per initializeRequests, on the first firmware
     * chunk longer than 20 bytes.
     */
    private boolean mIsMTUSizeChanged;
    private boolean mRestartToBootLoaderMode;
    /**
     * Cleared while a motor-tuning write is pending, which makes nextTimePeriodCheck do nothing.
     * Restored when that write completes, or by a 2-second fallback timer.
     */
    private boolean mNextPeriodicalCheckAllowed = true;

    /**
     * FIFO of display-setting changes. The head is the request currently written to
     * GPST_SET_SETTINGS; it is removed only when a response is counted, and a failed write resends
     * it.
     */
    private final ArrayList<HMISettingDesc> mSettingsSetRequest = new ArrayList<>();

    /**
     * Position in HMISettingsType entries for the display-settings read sweep. -1 means the sweep
     * has not started, which is also the only state in which the loop starts it.
     */
    private int mHMISettingsTypeIdx = -1;
    /**
     * Position in LMXControllerInfo entries for the controller-info stream sweep. -1 means not
     * started; it keeps growing past the end so the sweep never restarts.
     */
    private int mLMXControllerInfoRequest = -1;

    /**
     * Set whenever a GPST_SETTINGS payload is processed. Before V11 a 1-second check after a
     * settings write uses it to decide whether to read the characteristic explicitly.
     */
    private boolean settingsNotifyReceived = false;

    /**
     * Non-null only while a controller-info stream is being assembled over several GPST_SETTINGS
     * reads.
     */
    private SettingsStreamData mStreamData = null;

    /**
     * Resets the engine's connection state and initialises its protocol before any characteristic
     * is registered or any data arrives.
     */
    public GPSTProtocolDataManager() {
        super(CATEGORY_ID_SERVICE, 1000);
        GTMapViewer.getInstance().gpstProtocolResetConnection();

        GTMapViewer.getInstance().InitProtocol();

    }

    /**
     * The six services whose characteristics this manager uses. The double-brace form builds an
     * anonymous ArrayList subclass that is filled at construction.
     */
    @Override
    protected List<UUID> addUsingServices() {
        return new ArrayList<UUID>() {{
            add(SERVICE_GPST_EBIKEINFO);
            add(SERVICE_GPST_DEVICEINFO);
            add(SERVICE_GPST_SERIAL);
            add(SERVICE_GPST_FIRMWARE_UPDATE);
            add(GPST_SERVICE_SETTINGS);
            add(GPST_SERVICE_IOT);
        }};
    }

    /**
     * Subscribed characteristics. The second CharacteristicCategoryItem argument is the type id
     * handed to the engine; for example, CHAR_GPST_TRIP payloads reach updateEbikeDataGPSTProtocol
     * with id 2. CHAR_GPST_IOT_GET_SETTING carries two categories, so it is processed as IoT data
     * and can also be found as write type 23.
     */
    protected void addNotificationCharacteristics(List<CharacteristicItem> charactersGroup) {
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_SENSORS, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 1)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_TRIP, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 2)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_UPDATE, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 3)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_BATTERY_CHG, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 4)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_MOTOR_CHG, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 5)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_BATTERY_CELL, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 6)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_STATS, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 7)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_BATTERY2, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_INIT, 13)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_BATTERY_INFO, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 14)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_DEVICEINFO, CHAR_GPST_ASSIST_POWER, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 10)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_FIRMWARE_UPDATE, CHAR_GPST_SEND_FIRMWARE_DATA, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 11)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_FIRMWARE_UPDATE, CHAR_GPST_SEND_FIRMWARE_DATA_EXTENDED, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 20)}));
        charactersGroup.add(new CharacteristicItem(GPST_SERVICE_SETTINGS, GPST_SETTINGS, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 14)}));
        charactersGroup.add(new CharacteristicItem(GPST_SERVICE_SETTINGS, GPST_SET_SETTINGS, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 15)}));
        charactersGroup.add(new CharacteristicItem(GPST_SERVICE_IOT, CHAR_GPST_IOT_NETWORK_UPDATE, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_IOT, -1)}));
        charactersGroup.add(new CharacteristicItem(GPST_SERVICE_IOT, CHAR_GPST_IOT_POSITION, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_IOT, -1)}));
        charactersGroup.add(new CharacteristicItem(GPST_SERVICE_IOT, CHAR_GPST_IOT_BACKUP_BATTERY, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_IOT, -1)}));
        charactersGroup.add(new CharacteristicItem(GPST_SERVICE_IOT, CHAR_GPST_IOT_LOCK_STATUS, 0, 3, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_IOT, -1)}));
        charactersGroup.add(new CharacteristicItem(GPST_SERVICE_IOT, CHAR_GPST_IOT_GET_SETTING, 0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_IOT, -1),
                new CharacteristicCategoryItem(CATEGORY_ID_WRITE, WRITE_TYPE_IOT_SETTINGS)}));
    }

    /**
     * Characteristics read on demand. Battery info is additionally registered for reading only
     * below protocol V10. The two firmware-info characteristics have no category, so processData
     * matches them by UUID alone.
     */
    protected void addReadCharacteristics(List<CharacteristicItem> charactersGroup) {
        if (getDeviceType().getProtocolTypeEnum().lessThan(GPSTProtocolVersions.V10)) {
            charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_BATTERY_INFO, 0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 14)}));
        }
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_INFO, 0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_INIT, 1)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_MOTOR_INFO, 0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_INIT, 3)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_FIRMWAREID, 0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_INIT, 4)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_TOTAL_TRIP, 0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_INIT, 5)}));

        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_DEVICEINFO, CHAR_GPST_MOTOR_TUNING, 0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_INIT, 8)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_FIRMWARE_UPDATE, CHAR_GPST_GET_FIRMWARE_INFO, 0, 1));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_FIRMWARE_UPDATE, CHAR_GPST_GET_FIRMWARE_INFO2, 0, 1));
        charactersGroup.add(new CharacteristicItem(GPST_SERVICE_IOT, CHAR_GPST_IOT_UNIQUE_IDENTIFIERS, 0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_IOT, -1)}));
    }

    /**
     * Serial-number characteristics, with type ids 1 to 6 passed to processSerialDataGPSTProtocol
     * once handleSerialMessage has assembled a full string.
     */
    protected void addSerialCharacteristics(List<CharacteristicItem> charactersGroup) {
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_SERIAL_NUMBER, 0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERIAL, 1)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_DISPLAY_SERIAL_NUMBER, 0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERIAL, 2)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_BATTERY_SERIAL_NUMBER, 0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERIAL, 3)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_CONTROLLER_SERIAL_NUMBER, 0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERIAL, 4)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_MOTOR_SERIAL_NUMBER, 0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERIAL, 5)}));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_EBIKEINFO, CHAR_GPST_GPST_RESERVED_SERIAL_NUMBER, 0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERIAL, 6)}));
    }

    /**
     * Registers notifying, readable and serial characteristics in that order into the single
     * initial group.
     */
    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> charactersGroup) {
        addNotificationCharacteristics(charactersGroup);
        addReadCharacteristics(charactersGroup);
        addSerialCharacteristics(charactersGroup);
    }

    /**
     * Write-only targets, each found later by its CATEGORY_ID_WRITE type id when the engine
     * produces a message of that type.
     */
    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> charactersGroup) {
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_DEVICEINFO, CHAR_GPST_NAVIGATION_TURNS, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 0)));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_DEVICEINFO, CHAR_GPST_NAVIGATION_MESSAGE, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 1)));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_DEVICEINFO, CHAR_GPST_MESSAGE_INFO, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 2)));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_DEVICEINFO, CHAR_GPST_MESSAGE_DATA, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 3)));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_DEVICEINFO, CHAR_GPST_COMPUTERS, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 4)));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_DEVICEINFO, CHAR_GPST_FEEDBACK, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 5)));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_DEVICEINFO, CHAR_GPST_TIME_SYNC, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 6)));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_DEVICEINFO, CHAR_GPST_MESSAGE_USER, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 7)));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_DEVICEINFO, CHAR_GPST_WEATHER, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 8)));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_DEVICEINFO, CHAR_GPST_NAVIGATION_DATA, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 9)));
        charactersGroup.add(new CharacteristicItem(SERVICE_GPST_DEVICEINFO, CHAR_GPST_SET_MOTOR_TUNING, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 13)));
        charactersGroup.add(new CharacteristicItem(GPST_SERVICE_IOT, CHAR_GPST_IOT_SET_LOCK_STATUS, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, WRITE_TYPE_IOT_LOCK_STATUS_SET)));
        charactersGroup.add(new CharacteristicItem(GPST_SERVICE_SETTINGS, CHAR_GPST_IOT_SET_POSITION, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, WRITE_TYPE_IOT_POSITION_SET)));
        charactersGroup.add(new CharacteristicItem(GPST_SERVICE_SETTINGS, CHAR_GPST_IOT_SET_SETTING, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, WRITE_TYPE_IOT_SETTINGS_SET)));
    }

    /**
     * Prepares a new connection. It clears the MTU flag, sets the engine's protocol type, and
     * sends event 3 with true only for Vmax, GPSTLMX and GPSTBlueBoxSachs. It then runs the base
     * initialization and chooses the transfer size: 247 and extended OTA mode when the extended
     * firmware-data characteristic exists, otherwise 50.
     */
    @Override
    public void initializeRequests() {
        mIsMTUSizeChanged = false;
        GTMapViewer.getInstance().gpstProtSetProtocolType();

        sendDataEvent(new DataEvent(3)
                .withBooleanParam(getDeviceType().getTypeEnum() == DeviceTypeEnum.Vmax ||
                        getDeviceType().getTypeEnum() == DeviceTypeEnum.GPSTLMX ||
                        getDeviceType().getTypeEnum() == DeviceTypeEnum.GPSTBlueBoxSachs));
        super.initializeRequests();
        if (isCharacteristicAvailable(CHAR_GPST_SEND_FIRMWARE_DATA_EXTENDED)) {
            GTMapViewer.getInstance().gpstProtOTAUpdateSetExtended();
            setMaxMTUSize(247);
        } else {
            setMaxMTUSize(50);
        }
    }


    /**
     * Clears the version flags so the loop fetches firmware info again, and registers for
     * connection-priority results. The matching removal happens in onDeviceDisconnected.
     */
    @Override
    protected void startDataProcessPhase() {
        mVersionInfoArrived = false;
        mVersionInfo2Arrived = false;
        mIsRawDataReadStarted = false;
        if (mRestartToBootLoaderMode) {
            mRestartToBootLoaderMode = false;
        }
        BleManager.getInstance().addConnectionPriorityResultListener(this);
    }

    /**
     * Stops the periodic loop and unregisters the priority listener added in
     * startDataProcessPhase.
     */
    @Override
    public void onDeviceDisconnected() {
        super.onDeviceDisconnected();
        stopTimeLoopProcess(true);
        BleManager.getInstance().removeConnectionPriorityResultListener(this);
    }

    /**
     * Handles read results. Beyond the shared processData path, every init-category payload is
     * also sent to the engine with its type id, except motor tuning, which processData already
     * hands to receiveMotorTuning.
     */
    @Override
    protected void dataReceived(CharacteristicItem characteristic, Data data) {
        processData(characteristic, data);
        if (characteristic.isUseCategoryType(CATEGORY_ID_INIT) && data.getValue() != null && characteristic.getCharacteristicUuid() != CHAR_GPST_MOTOR_TUNING) {
            GTMapViewer.getInstance().processInitDataGPSTProtocol(characteristic.getCategoryTypeId(CATEGORY_ID_INIT), data.getValue().length, data.getValue());
        }
    }

    /**
     * A failed settings-set write resends the head of the queue, because the head is removed only
     * when a response is counted.
     */
    @Override
    public void onWriteRequestFailed(BluetoothDevice device, int status, UUID characteristics) {
        super.onWriteRequestFailed(device, status, characteristics);
        mWriteInProgress = false;
        if (characteristics.equals(GPST_SET_SETTINGS)) {
            checkSettingsRequestQueue();
        }
    }

    /**
     * Clears the in-flight flag and reacts by characteristic. The first firmware-chunk completion
     * raises connection priority; each chunk completion then runs the loop at once so chunks
     * follow back to back. Navigation turns and computers also trigger an immediate next pass. A
     * motor-tuning write re-enables the loop and schedules a read-back after one second.
     */
    @Override
    public void onWriteRequestCompleted(BluetoothDevice device, UUID characteristics, byte[] value) {
        super.onWriteRequestCompleted(device, characteristics, value);
        mWriteInProgress = false;

        if (FirmwareManager.getInstance().isFWUpdate() && (characteristics.equals(CHAR_GPST_SEND_FIRMWARE_DATA) || characteristics.equals(CHAR_GPST_SEND_FIRMWARE_DATA_EXTENDED))) {
            if (!mIsUnsubscribe) {
                mIsUnsubscribe = true;
                setConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            }
            nextTimePeriodCheck();
        } else if (characteristics.equals(CHAR_GPST_COMPUTERS) || characteristics.equals(CHAR_GPST_NAVIGATION_TURNS)) {
            nextTimePeriodCheck();
        } else if (characteristics.equals(CHAR_GPST_SET_MOTOR_TUNING)) {
            mNextPeriodicalCheckAllowed = true;
            stopCustomTimer();
            startCustomTimer(() -> readCharacteristic(CHAR_GPST_MOTOR_TUNING), 1000);
            nextTimePeriodCheck();
        } else if (characteristics.equals(GPST_SETTINGS)) {
            // Protocol versions below V11 may not notify the settings answer. The code therefore
            // waits one second and reads GPST_SETTINGS only if no settings payload came in
            // meanwhile.
            if (getDeviceType().getProtocolTypeEnum().lessThan(GPSTProtocolVersions.V11)) {
                settingsNotifyReceived = false;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!settingsNotifyReceived) {
                        readCharacteristic(GPST_SETTINGS);
                    }
                }, 1000);
            }

        } else if (characteristics.equals(GPST_SET_SETTINGS)) {
            // Below V11 a completed set-write counts as the response. From V11 on, the
            // GPST_SET_SETTINGS notification does this in notificationDataReceived.
            if (getDeviceType().getProtocolTypeEnum().lessThan(GPSTProtocolVersions.V11))
                settingsSetResponseReceived();
        }
    }

    /**
     * Pops the answered request and sends the next queued one. It then re-reads the id just
     * changed, so listeners receive the value the display now holds. An empty queue does nothing,
     * and exceptions are only logged.
     */
    private void settingsSetResponseReceived() {
        if (!mSettingsSetRequest.isEmpty()) {
            try {
                HMISettingDesc request = mSettingsSetRequest.remove(0);
                checkSettingsRequestQueue();

                requestDisplaySettings(request.getId());
            } catch (Exception ex) {
                BLELogger.BLEEvents.logBLE("Exeption - settingsRequestSuccess: " + ex.getMessage());
            }
        }
    }

    /**
     * Handles notifications. Firmware-channel notifications go to the OTA engine and, during an
     * update, start the next chunk. A settings-set notification counts as the response.
     * Assist-power data goes to the engine under write type 10 and notifies thrust-factor
     * listeners.
     */
    @Override
    protected void notificationDataReceived(CharacteristicItem characteristic, Data data) {
        processData(characteristic, data);
        if ((characteristic.getCharacteristicUuid().equals(CHAR_GPST_SEND_FIRMWARE_DATA) || characteristic.getCharacteristicUuid().equals(CHAR_GPST_SEND_FIRMWARE_DATA_EXTENDED)) && data.getValue() != null) {
            GTMapViewer.getInstance().gpstProtOTAUpdateDidReceiveMessage(data.size(), data.getValue());
            if (FirmwareManager.getInstance().isFWUpdate()) {
                nextTimePeriodCheck();
            }
        }
        if (characteristic.getCharacteristicUuid().equals(GPST_SET_SETTINGS) && data.getValue() != null) {
            settingsSetResponseReceived();
        } else if (characteristic.getCharacteristicUuid().equals(CHAR_GPST_ASSIST_POWER) && data.getValue() != null) {
            GTMapViewer.getInstance().updateEbikeDataGPSTProtocol(characteristic.getCategoryTypeId(CATEGORY_ID_WRITE), data.getValue().length, data.getValue());
            LEVManager.getInstance().notifyLEVThrustFactorResponseListener();
        }
        // After a firmware update ends, the first notification clears the flag and reschedules the
        // periodic loop if its future was cancelled.
        if (mIsUnsubscribe && !FirmwareManager.getInstance().isFWUpdate()) {
            mIsUnsubscribe = false;
            ScheduledFuture processExecutor = getProcessExecutor();
            if (processExecutor != null && processExecutor.isCancelled()) {
                scheduleTimeLoopProcess();
            }
        }
    }

    /**
     * Central dispatcher for read and notification payloads, run in independent stages. First the
     * UUID-specific retries for info, motor info and firmware info 2. Then settings, service-data
     * or serial routing. Then IoT, charging, battery-extender and motor-tuning handling, a
     * throttled RHA check, and finally firmware-version parsing.
     */
    private void processData(CharacteristicItem characteristic, Data data) {
        if (characteristic.getCharacteristicUuid().equals(CHAR_GPST_INFO)) {
            if (data.getValue() != null) {
                //CallHMI
                if (!GTMapViewer.getInstance().processDataGPSTProtocol(CHAR_GPST_INFO.toString(), data.getValue().length, data.getValue())) {
                    startCustomTimer(() -> readCharacteristic(CHAR_GPST_INFO), 1000);
                }
            } else {
                return;
            }
        } else if (characteristic.getCharacteristicUuid().equals(CHAR_GPST_MOTOR_INFO)) {
            if (data.getValue() != null) {
                //CallHMI
                if (!GTMapViewer.getInstance().processDataGPSTProtocol(CHAR_GPST_MOTOR_INFO.toString(), data.getValue().length, data.getValue())) {
                    startCustomTimer(() -> readCharacteristic(CHAR_GPST_MOTOR_INFO), 1000);
                }
            } else {
                return;
            }
        } else if (characteristic.getCharacteristicUuid().equals(CHAR_GPST_GET_FIRMWARE_INFO2)) {
            // Engine result 1 means the second firmware-info format was parsed, which satisfies
            // both version flags. Otherwise the characteristic is re-read after a second unless it
            // already succeeded.
            if (data != null && GTMapViewer.getInstance().gpstProtSetFirmwareNamesAndVersions2(data.size(), data.getValue()) == 1) {
                mVersionInfoArrived = true;
                mVersionInfo2Arrived = true;
            } else {
                if (!mVersionInfo2Arrived) {
                    startCustomTimer(() -> readCharacteristic(CHAR_GPST_GET_FIRMWARE_INFO2), 1000);
                }
            }
        }

        // Settings payloads begin with a 2-byte setting id and go to
        // processSettingsCharacteristic.
        if (characteristic.getCharacteristicUuid().equals(GPST_SETTINGS)) {
            settingsNotifyReceived = true;
            processSettingsCharacteristic(data.getValue());
        } else if (characteristic.isUseCategoryType(CATEGORY_ID_SERVICE)) {
            // Service data must be longer than 2 bytes. Once the engine holds a serial longer than
            // 2 characters, bike-id arrival is signalled a single time with state 7.
            if (data.getValue() != null && data.getValue().length > 2) {
                //CallHMI
                GTMapViewer.getInstance().updateEbikeDataGPSTProtocol(characteristic.getCategoryTypeId(CATEGORY_ID_SERVICE), data.getValue().length, data.getValue());

                //TODO check is this necessary here
                GTMapViewer.getInstance().eBikeHandlerProcess(false);

                if (!isBikeIdArrived() && GTMapViewer.getInstance().getEbikeSerial().length() > 2) {
                    setBikeIdArrived(true);
                    ebikeStateChanged(7);
                }
            }
        } else if (characteristic.isUseCategoryType(CATEGORY_ID_SERIAL)) {
            if (data.getValue() != null && data.getValue().length > 0) {
                handleSerialMessage(characteristic, data.getValue());
            }
        }

        // An IoT payload rejected by the engine is read again immediately, with no delay.
        if (characteristic.isUseCategoryType(CATEGORY_ID_IOT) && data.getValue() != null) {
            if (!GTMapViewer.getInstance().processIoTDataGPSTProtocol(characteristic.getCharacteristicUuid().toString(), data.getValue().length, data.getValue())) {
                readCharacteristic(characteristic.getCharacteristicUuid());
            }
        }

        if (characteristic.getCharacteristicUuid().equals(CHAR_GPST_UPDATE)) {
            BleHelper.getInstance().updateIsChargingWatcher(GTMapViewer.getInstance().getBikeIsCharging());
        } else if (characteristic.getCharacteristicUuid().equals(CHAR_GPST_BATTERY_INFO)) {
            // Byte 16 equal to 2 marks an extender record, and byte 17 gives its state. For
            // example, [16]=2,[17]=1 sets the flag, [17]=2 clears it, and any other bytes or a
            // shorter payload leave it as it was.
            if (data != null && data.getValue().length > 17 && data.getValue()[16] == 2 && data.getValue()[17] == 1) {
                mHasBatteryExtender = true;
            } else if (data != null && data.getValue().length > 17 && data.getValue()[16] == 2 && data.getValue()[17] == 2) {
                mHasBatteryExtender = false;
            }

            // Acts only when the flag changes, so repeated identical battery records do not reset
            // the charge alert again.
            if (mHasBatteryExtender != mLastHasBatteryExtender) {
                mLastHasBatteryExtender = mHasBatteryExtender;

                BleManager.getInstance().notifyChargeAlertResetListener();

                BLELogger.BLEEvents.logBLE("Charge alert flag reset");
            }
        } else if (characteristic.getCharacteristicUuid().equals(CHAR_GPST_MOTOR_TUNING)) {
            // A motor-tuning payload needs more than 5 bytes and must not start with 0xFF 0xFF.
            // For example, FF FF 00 00 00 00 is re-read at once. A valid payload the engine
            // rejects is re-read after one second.
            if (data.getValue().length > 5 && (data.getValue()[0] != (byte) 0xFF || data.getValue()[1] != (byte) 0xFF)) {
                //CallHMI
                if (!GTMapViewer.getInstance().receiveMotorTuning(data.size(), data.getValue())) {
                    startCustomTimer(() -> readCharacteristic(CHAR_GPST_MOTOR_TUNING), 1000);
                }
            } else {
                readCharacteristic(CHAR_GPST_MOTOR_TUNING);
            }
        }

        // Runs for every payload but queries the engine at most once per second, reporting state 8
        // when it says RHA changed.
        if (System.currentTimeMillis() - mLastRHAChangedTime > 1000) {
            if (GTMapViewer.getInstance().isRHAChanged()) {
                ebikeStateChanged(8);
            }
            mLastRHAChangedTime = System.currentTimeMillis();
        }

        //CallHMI - read firmware versions for GPST
        if (characteristic.getCharacteristicUuid().equals(CHAR_GPST_GET_FIRMWARE_INFO)) {

            // Engine result 1 means the list was parsed. Each entry's version is stored in shared
            // preferences under a name picked by its type, and types 1 and 14 are also reported
            // through sendFirmwareVersion and sendMotorFrameId.
            if (GTMapViewer.getInstance().gpstProtSetFirmwareNamesAndVersions(data.size(), data.getValue()) == 1) {
                for (int i = 0; i < GTMapViewer.getInstance().gpstProtGetFirmwareListCount(); i++) {
                    FirmwareListItem firmwareVersion = GTMapViewer.getInstance().gpstProtGetFirmwareListItem(i);
                    switch (firmwareVersion.getType()) {
                        case 1:
                            ProjectBase.getInstance().getSharedPreference().putString("BleGpstBox", "Program", firmwareVersion.getVersion());
                            BLELogger.BLEEvents.logBLE("Program version: " + firmwareVersion.getVersion());
                            sendFirmwareVersion(firmwareVersion.getVersion());
                            break;
                        case 2:
                            ProjectBase.getInstance().getSharedPreference().putString("BleGpstBox", "BootLoader", firmwareVersion.getVersion());
                            BLELogger.BLEEvents.logBLE("BootLoader version: " + firmwareVersion.getVersion());
                            break;
                        case 3:
                            ProjectBase.getInstance().getSharedPreference().putString("BleGpstBox", "SoftDevice", firmwareVersion.getVersion());
                            BLELogger.BLEEvents.logBLE("SoftDevice version: " + firmwareVersion.getVersion());
                            break;
                        case 13:
                            //TODO show also in UI
                            ProjectBase.getInstance().getSharedPreference().putString("BleGpstBox", "Battery_module_system", firmwareVersion.getVersion());
                            BLELogger.BLEEvents.logBLE("Battery module system version: " + firmwareVersion.getVersion());
                            break;
                        case 14:
                            //TODO show also in UI
                            ProjectBase.getInstance().getSharedPreference().putString("BleGpstBox", "Motor_controller_unit", firmwareVersion.getVersion());
                            BLELogger.BLEEvents.logBLE("Motor controller unit version: " + firmwareVersion.getVersion());
                            sendMotorFrameId(firmwareVersion.getVersion());
                            break;
                        case 15:
                            ProjectBase.getInstance().getSharedPreference().putString("BleGpstBox", "HMI", firmwareVersion.getVersion());
                            BLELogger.BLEEvents.logBLE("HMI version: " + firmwareVersion.getVersion());
                            break;
                    }
                }
            }
            // Bit 0x80 of the second byte ends the firmware-info sequence. For example, 0x81 sets
            // mVersionInfoArrived, while 0x01 triggers another read of the same characteristic.
            if (data.getValue() != null && data.getValue().length > 1) {
                if ((data.getValue()[1] & (0x80)) != 0) {
                    mVersionInfoArrived = true;
                } else {
                    readCharacteristic(CHAR_GPST_GET_FIRMWARE_INFO);
                }
            }
        }
    }

    /**
     * Forces firmware versions to be fetched again, but only if they had arrived. TQ-family
     * devices use the second firmware-info characteristic; all others use the first.
     */
    @Override
    public void onBikeFwVersionsReset() {

        Log.d("onBikeFwVersionsReset"," RESET ");
        switch (getDeviceType().getTypeEnum()){
            case GPSTTQ:
            case GPSTTrekTQ:
            case GPSTFanticTQ:
                if(mVersionInfo2Arrived){
                    mVersionInfo2Arrived = false;
                    readCharacteristic(CHAR_GPST_GET_FIRMWARE_INFO2);
                }
                break;
            default:
                if(mVersionInfoArrived){
                    mVersionInfoArrived = false;
                    readCharacteristic(CHAR_GPST_GET_FIRMWARE_INFO);
                }
                break;
        }
    }

    /**
     * Tells the engine, by UUID string, which characteristic now has notifications on.
     */
    @Override
    public void onEnableNotificationCompleted(BluetoothDevice device, UUID characteristics) {
        super.onEnableNotificationCompleted(device, characteristics);
        GTMapViewer.getInstance().characteristicSubscribedGPSTProtocol(characteristics.toString());
    }

    /**
     * Periodic step, run on the base timer and also directly after writes and notifications.
     * Before versions arrive it requests motor tuning, firmware info and serials. Afterwards it
     * takes the next engine message and writes it to the characteristic matching its write type.
     * It then advances the settings sweeps and runs the base serial and firmware checks. Any
     * exception is logged and ends the pass.
     */
    @Override
    protected void nextTimePeriodCheck() {
        if (mNextPeriodicalCheckAllowed) {
            try {
                // While a firmware chunk is still being written, the pass is skipped; the write's
                // completion runs the loop again.
                if (FirmwareManager.getInstance().isFWUpdate() && mWriteInProgress) {
                    return;
                }
                // Passed to getNextGPSTProtWriteMessage. Afterwards its value is the write type
                // used to find the target characteristic.
                IntegerWrapper value = new IntegerWrapper(0);
                if(!mVersionInfoArrived){

                    // Trek and Fantic TQ devices without a serial are not queried until they are
                    // bonded.
                    if((getDeviceType().getTypeEnum() == DeviceTypeEnum.GPSTTrekTQ || getDeviceType().getTypeEnum() == DeviceTypeEnum.GPSTFanticTQ) && GTMapViewer.getInstance().getEbikeSerial().length() <= 2 && !BleHelper.getInstance().isDeviceIsBonded(getDeviceAddress(), true)){
                        return;
                    }

                    if (isCharacteristicAvailable(CHAR_GPST_MOTOR_TUNING)) {
                        readCharacteristic(CHAR_GPST_MOTOR_TUNING);
                    }

                    if (isCharacteristicAvailable(CHAR_GPST_GET_FIRMWARE_INFO)) {
                        readCharacteristic(CHAR_GPST_GET_FIRMWARE_INFO);
                    }
                    if (GTMapViewer.getInstance().getEbikeSerial().length() <= 2) {
                        // For the first 20 passes without a serial, both the bike and the
                        // controller serial are read. From pass 20 on, non-TrekTQ devices read the
                        // reserved serial, while TrekTQ is marked as identified and its versions
                        // as arrived without a serial.
                        if (mBikeSerialReadAttempt < 20) {
                            readCharacteristic(CHAR_GPST_SERIAL_NUMBER);
                            readCharacteristic(CHAR_GPST_CONTROLLER_SERIAL_NUMBER);
                        } else {
                            // Try to read the controller reserved serial, this is a last resort
                            if (getDeviceType().getTypeEnum() != DeviceTypeEnum.GPSTTrekTQ) {
                                readCharacteristic(CHAR_GPST_GPST_RESERVED_SERIAL_NUMBER);
                            } else if ((getDeviceType().getTypeEnum() != DeviceTypeEnum.GPSTTrekTQ && getDeviceType().getTypeEnum() != DeviceTypeEnum.GPSTAnanda)) {
                                GTMapViewer.getInstance().setEbikeSerial("@" + GTMapViewer.getInstance().getPhoneID());
                                setBikeIdArrived(true);
                                ebikeStateChanged(7);
                                mVersionInfoArrived = true;
                            } else {
                                if (getDeviceType().getTypeEnum() == DeviceTypeEnum.GPSTTrekTQ) {
                                    setBikeIdArrived(true);
                                    ebikeStateChanged(7);
                                    mVersionInfoArrived = true;
                                }
                            }
                        }
                    } else {
                        // A serial longer than 2 characters ends the version phase and signals
                        // bike-id arrival with state 7.
                        mVersionInfoArrived = true;
                        setBikeIdArrived(true);
                        ebikeStateChanged(7);
                    }

                    mBikeSerialReadAttempt++;

                } else if(mReadAssistOnce){
                    mReadAssistOnce = false;
                    readCharacteristic(CHAR_GPST_UPDATE);
                }

                // Engine messages are written only once version info has arrived.
                if(mVersionInfoArrived || value.getValue() == WRITE_TYPE_MOTOR_TUNING){
                    byte[] message = GTMapViewer.getInstance().getNextGPSTProtWriteMessage(value);

                    CharacteristicItem characteristicItem = getCharacteristicByCategory(CATEGORY_ID_WRITE, value.getValue());
                    UUID serviceUUID = null;
                    if(characteristicItem != null) {
                        serviceUUID = characteristicItem.getServiceUuid();
                    }

                    // Firmware chunks always go to the firmware-update service. The first chunk
                    // longer than 20 bytes, for example 21, raises the MTU to 517 once.
                    if (value.equals(getCharacteristicCategoryId(CATEGORY_ID_WRITE, CHAR_GPST_SEND_FIRMWARE_DATA))) {
                        serviceUUID = SERVICE_GPST_FIRMWARE_UPDATE;
                        if (!mIsMTUSizeChanged && message.length > 20) {
                            mIsMTUSizeChanged = true;
                            setMaxMTUSize(517);
                        }
                    } else if (value.equals(getCharacteristicCategoryId(CATEGORY_ID_WRITE, CHAR_GPST_SEND_FIRMWARE_DATA_EXTENDED))) {
                        serviceUUID = SERVICE_GPST_FIRMWARE_UPDATE;
                    }

                    if (serviceUUID != null && message != null && isServiceAvailable(serviceUUID)) {
                        mLastWriteType = value.getValue();
                        mLastWriteMessage = message;
                        // A motor-tuning write pauses the loop until the write completes. If it
                        // never completes, a 2-second timer lifts the pause.
                        if(value.getValue() == WRITE_TYPE_MOTOR_TUNING){
                            mNextPeriodicalCheckAllowed = false;
                            stopCustomTimer();
                            // re-enable the periodic check if the write never completes
                            startCustomTimer(() -> mNextPeriodicalCheckAllowed = true, 2000);
                        }
                        // During a firmware update only firmware-service writes are issued. Other
                        // messages taken from the engine in that time are not written.
                        if (!FirmwareManager.getInstance().isFWUpdate() || (FirmwareManager.getInstance().isFWUpdate() && serviceUUID.equals(SERVICE_GPST_FIRMWARE_UPDATE))) {
                            mWriteInProgress = true;
                            writeCharacteristic(serviceUUID, CATEGORY_ID_WRITE, value.getValue(), message);
                        }
                    } else if (message != null) {
                        nextTimePeriodCheck();
                    }
                }

                // GPSTLMX devices read controller-info streams. BlueBoxSachs and Ananda read no
                // display settings. All other devices start the display-settings sweep only while
                // its index is -1; after that, each settings answer advances it.
                if (getDeviceType().getTypeEnum() == DeviceTypeEnum.GPSTLMX) {
                    checkSettingsStream();
                } else if (getDeviceType().getTypeEnum() == DeviceTypeEnum.GPSTBlueBoxSachs ||
                        getDeviceType().getTypeEnum() == DeviceTypeEnum.GPSTAnanda ||
                        mHMISettingsTypeIdx != -1) {
                } else {
                    requestNextDisplaySettings();
                }

                checkSerial();
                checkFirmwareVersion();
            } catch (Exception ex) {
                BLELogger.BLEEvents.logBLE(ex.getMessage());
            }
        }
    }

    /**
     * Starts the controller-info sweep only once. Each finished stream then requests the next
     * type.
     */
    private void checkSettingsStream() {
        if (mLMXControllerInfoRequest == -1) {
            requestNextControllerInfo();
        }
    }

    /**
     * Advances to the next controller-info type and asks for it with id 0xFFFF. Past the last
     * entry nothing is written and the sweep ends.
     */
    private void requestNextControllerInfo() {
        mLMXControllerInfoRequest++;
        if (LMXControllerInfo.getEntries().size() > mLMXControllerInfoRequest) {
            int id = LMXControllerInfo.getEntries().get(mLMXControllerInfoRequest).getType();
            Log.d("SETTING_STREAM", "Request Stream");
            requestSettingsStream(0xFFFF, id);
        }
    }

    /**
     * Reads the first two bytes as a big-endian id. Valid display-setting ids go to the HMI
     * handler, 0xFFFF goes to the stream handler, and any other id is ignored.
     */
    protected void processSettingsCharacteristic(byte[] data) {
        int id = BLEUtils.getUnsignedInt16MSB(data, 0);

        if (HMISettingsType.Companion.isValidID(id)) {
            processHMISettingsData(id, data);
        } else if (id == 0xFFFF) {
            processLMXControllerInfoSettingsData(id, data);
        }
    }

    /**
     * Extracts setting values and publishes them as HMISettingsDataEvent. Both ranges are
     * inclusive. Gauge ids and ordinary ids carry one value, at offset 5 below V11 and at offset 2
     * otherwise. Ids in the second range carry two values, at offsets 2 and 3. While a sweep is
     * running, each answer requests the next setting.
     */
    private void processHMISettingsData(int id, byte[] data) {
        Range<Integer> gaugeRange = new Range(24608, 24617);
        Range<Integer> innLightRange = new Range(24624, 24629);

        if (gaugeRange.contains(id) || innLightRange.contains(id)) {
            if (gaugeRange.contains(id)) {
                try {
                    int value;

                    if (getDeviceType().getProtocolTypeEnum().lessThan(GPSTProtocolVersions.V11)) {
                        value = BLEUtils.getUnsignedInt8(data, 5);
                    } else {
                        value = BLEUtils.getUnsignedInt8(data, 2);
                    }

                    sendDataEvent(new HMISettingsDataEvent(id, value));

                    if (mHMISettingsTypeIdx != -1) {
                        requestNextDisplaySettings();
                    }
                } catch (IndexOutOfBoundsException ex) {
                    requestNextDisplaySettings();
                }
            } else {
                int r = BLEUtils.getUnsignedInt8(data, 2);
                int glb = BLEUtils.getUnsignedInt8(data, 3);

                sendDataEvent(new HMISettingsDataEvent(id, r, glb));

                if (mHMISettingsTypeIdx != -1) {
                    requestNextDisplaySettings();
                }
            }
        } else {
            int value;
            if (getDeviceType().getProtocolTypeEnum().lessThan(GPSTProtocolVersions.V11)) {
                value = BLEUtils.getUnsignedInt8(data, 5);
            } else {
                value = BLEUtils.getUnsignedInt8(data, 2);
            }

            sendDataEvent(new HMISettingsDataEvent(id, value));

            if (mHMISettingsTypeIdx != -1) {
                requestNextDisplaySettings();
            }
        }
    }

    /**
     * The first 0xFFFF packet gives the stream length in bytes 2-3 and allocates a buffer of 2 id
     * bytes plus that length. Each later read appends bytes from offset 2. For example, length 10
     * gives a 12-byte buffer that two packets of 5 payload bytes fill. A full buffer goes to the
     * engine and the next type is requested; otherwise GPST_SETTINGS is read again.
     */
    private void processLMXControllerInfoSettingsData(int id, byte[] data) {
        if (mStreamData == null) {
            int length = BLEUtils.getUnsignedInt16MSB(data, 2);

            Log.d("SETTING_STREAM", String.format("Init stream | length: %d", length));
            byte[] header = new byte[]{BLEUtils.getByteFromInt(id, 1), BLEUtils.getByteFromInt(id, 0),};

            int type = LMXControllerInfo.values()[mLMXControllerInfoRequest].getType();

            mStreamData = new SettingsStreamData(header, type, length);

            readCharacteristic(GPST_SETTINGS);
        } else {
            String hex = "stream data {";
            for (int i = 2; i < data.length; i++) {
                hex += String.format(" %02X,", data[i]);
            }
            Log.d("SETTING_STREAM", hex + " }");
            mStreamData.pushData(data, 2);
            if (mStreamData.dataIsFilled()) {
                Log.d("SETTING_STREAM", "send data to engine");
                GTMapViewer.getInstance().gpstProtReadCharacteristicSettingsStream(mStreamData.getData().length, mStreamData.getData(), mStreamData.getType());
                mStreamData = null;

                requestNextControllerInfo();
            } else {
                readCharacteristic(GPST_SETTINGS);
            }
        }
    }

    /**
     * Moves the sweep to the next display setting and writes its id. Non-colour displays jump from
     * index 15 to 20, skipping 15-19; colour displays jump from 5 to 15, skipping 5-14. For
     * example, on a non-colour display the index goes 14, then 20.
     */
    private void requestNextDisplaySettings() {
        mHMISettingsTypeIdx++;

        if (HMISettingsType.getEntries().size() > mHMISettingsTypeIdx) {
            DisplayType displayType = GTMapViewer.getInstance().getBikeDisplayType();
            if (displayType != DisplayType.DISPLAY_TQ_HPR_COLOR && displayType != DisplayType.DISPLAY_TQ_HPR_COLOR_IOT) {
                //skip color display settings
                if (mHMISettingsTypeIdx == 15) {
                    mHMISettingsTypeIdx += 5;
                }
            } else {
                //skip non color display settings
                if (mHMISettingsTypeIdx == 5) {
                    mHMISettingsTypeIdx += 10;
                }
            }
            int id = HMISettingsType.getEntries().get(mHMISettingsTypeIdx).getSettingsID();

            requestDisplaySettings(id);
        }
    }

    /**
     * Asks the display for one setting by writing its id as two bytes, byte 1 then byte 0. The
     * answer arrives as a GPST_SETTINGS payload. Nothing is written during a firmware update.
     */
    private void requestDisplaySettings(int id) {
        if (!FirmwareManager.getInstance().isFWUpdate()) {
            writeCharacteristic(GPST_SETTINGS, new byte[]{
                    BLEUtils.getByteFromInt(id, 1),
                    BLEUtils.getByteFromInt(id, 0),
            });
        }
    }

    /**
     * Requests a stream: id bytes 1 and 0 followed by type bytes 1 and 0, written to
     * GPST_SETTINGS.
     */
    private void requestSettingsStream(int id, int type) {
        if (!FirmwareManager.getInstance().isFWUpdate()) {
            writeCharacteristic(GPST_SETTINGS, new byte[]{
                    BLEUtils.getByteFromInt(id, 1),
                    BLEUtils.getByteFromInt(id, 0),
                    BLEUtils.getByteFromInt(type, 1),
                    BLEUtils.getByteFromInt(type, 0),
            });
        }
    }

    /**
     * Fixed-size buffer with a write position for a controller-info stream. A chunk is appended
     * only if it fits completely; a chunk that would overflow is dropped without moving the
     * position. The buffer counts as filled when the position equals its length.
     */
    private class SettingsStreamData {
        private final int mType;
        private final byte[] mData;
        private int mPos;

        public SettingsStreamData(int type, int length) {
            this.mType = type;
            this.mData = new byte[length];
            this.mPos = 0;
        }

        public SettingsStreamData(byte[] header, int type, int length) {
            this.mType = type;
            this.mData = new byte[header.length + length];
            System.arraycopy(header, 0, mData, 0, header.length);
            this.mPos = header.length;
        }

        void pushData(byte[] data, int start) {
            int len = data.length - start;
            if (mPos + len <= mData.length) {
                System.arraycopy(data, start, this.mData, mPos, len);
                mPos += len;
            }
        }

        boolean dataIsFilled() {
            return mPos == mData.length;
        }

        public int getType() {
            return mType;
        }

        public byte[] getData() {
            return mData;
        }
    }

    /**
     * Writes the queue head again without removing it. A second value of -1 marks a single-value
     * setting; anything else uses the two-value colour form.
     */
    private void checkSettingsRequestQueue() {
        if (!mSettingsSetRequest.isEmpty()) {
            HMISettingDesc request = mSettingsSetRequest.get(0);

            if (request.getSecondValue() == -1) {
                setDisplaySettings(request.getId(), request.getValue());
            } else {
                setColorDisplaySettings(request.getId(), request.getValue(), request.getSecondValue());
            }
        }
    }

    /**
     * Queues a setting change and writes it at once only when the queue was empty. Otherwise it
     * waits until earlier requests are answered.
     */
    @Override
    public synchronized void setHMIDisplaySettings(HMISettingDesc settings) {
        this.mSettingsSetRequest.add(settings);
        if (mSettingsSetRequest.size() == 1) {
            setDisplaySettings(settings.getId(), settings.getValue());
        }
    }

    /**
     * Below V11 the id is followed by all four value bytes, 3 down to 0. From V11 on, only byte 0
     * of the value is sent. Nothing is written during a firmware update.
     */
    private void setDisplaySettings(int id, int value) {
        if (!FirmwareManager.getInstance().isFWUpdate()) {
            if (getDeviceType().getProtocolTypeEnum().lessThan(GPSTProtocolVersions.V11)) {
                writeCharacteristic(GPST_SET_SETTINGS, new byte[]{
                        BLEUtils.getByteFromInt(id, 1),
                        BLEUtils.getByteFromInt(id, 0),
                        BLEUtils.getByteFromInt(value, 3),
                        BLEUtils.getByteFromInt(value, 2),
                        BLEUtils.getByteFromInt(value, 1),
                        BLEUtils.getByteFromInt(value, 0),
                });
            } else {
                writeCharacteristic(GPST_SET_SETTINGS, new byte[]{
                        BLEUtils.getByteFromInt(id, 1),
                        BLEUtils.getByteFromInt(id, 0),
                        BLEUtils.getByteFromInt(value, 0),
                });
            }
        }
    }

    /**
     * Same queueing as setHMIDisplaySettings, using the two-value write for the first request.
     */
    @Override
    public synchronized void setHMIColorDisplaySettings(HMISettingDesc settings) {
        this.mSettingsSetRequest.add(settings);
        if (mSettingsSetRequest.size() == 1) {
            setColorDisplaySettings(settings.getId(), settings.getValue(), settings.getSecondValue());
        }
    }

    /**
     * Writes the id followed by byte 0 of each of the two values.
     */
    private void setColorDisplaySettings(int id, int value, int secondValue) {
        if (!FirmwareManager.INSTANCE.isFWUpdate()) {
            writeCharacteristic(GPST_SET_SETTINGS, new byte[]{
                    BLEUtils.getByteFromInt(id, 1),
                    BLEUtils.getByteFromInt(id, 0),
                    BLEUtils.getByteFromInt(value, 0),
                    BLEUtils.getByteFromInt(secondValue, 0),
            });
        }
    }

    /**
     * Rebuilds a zero-terminated serial string from chunks. A chunk starting with 0xFF starts a
     * fresh buffer, and that byte is kept in it. Bytes are copied up to and including the first
     * 0x00. For example, FF 41 42 00 gives a 4-byte string that goes to the engine at once. A
     * chunk of 20 or fewer bytes without a terminator waits for more.
     */
    protected void handleSerialMessage(CharacteristicItem characteristic, byte[] array) {
        if (array[0] == ((byte) 0xFF)) {
            mSerialMsgBuffer.put(characteristic.getCharacteristicUuid(), new ArrayList<>());
        }

        if (mSerialMsgBuffer != null) {
            int i = 0;
            // copy up to and including the zero terminator
            for (i = 0; i < array.length; i++) {
                mSerialMsgBuffer.get(characteristic.getCharacteristicUuid()).add(array[i]);
                if (array[i] == (byte) 0x00) {
                    i++;
                    break;
                }
            }
            if (array[i - 1] != ((byte) 0x00) && array.length <= 20) {
                return;
            }

            int serialSize = mSerialMsgBuffer.get(characteristic.getCharacteristicUuid()).size();
            byte[] serialData = new byte[serialSize];

            for (i = 0; i < mSerialMsgBuffer.get(characteristic.getCharacteristicUuid()).size(); i++) {
                serialData[i] = mSerialMsgBuffer.get(characteristic.getCharacteristicUuid()).get(i);
            }
            GTMapViewer.getInstance().processSerialDataGPSTProtocol(characteristic.getCategoryTypeId(CATEGORY_ID_SERIAL), serialData.length, serialData);

            //CallHMI
            if (GTMapViewer.getInstance().getGPSTProtReservedSerialNumber().length() > 2 && !mIsRawDataReadStarted) {
                LEVManager.getInstance().addLEVFirmwareVersionListener(this);
            }

            if (!isBikeIdArrived() && GTMapViewer.getInstance().getEbikeSerial().length() > 2) {
                setBikeIdArrived(true);
                ebikeStateChanged(7);
            }

            // Clears the buffer once the string is delivered, so the next serial for this
            // characteristic starts empty.
            mSerialMsgBuffer.get(characteristic.getCharacteristicUuid()).clear();
        }
    }

    /**
     * The first firmware string longer than 2 characters, received outside an update, marks
     * raw-data reading as started and unsubscribes.
     */
    @Override
    public void onFirmwareVersion(String firmware) {
        if (firmware.length() > 2 && !FirmwareManager.getInstance().isFWUpdate()) {
            mIsRawDataReadStarted = true;
            LEVManager.getInstance().removeLEVFirmwareVersionListener(this);
        }
    }

    /**
     * Blocks the calling thread for 500 ms and then requests high priority again, so each failure
     * triggers one more attempt.
     */
    @Override
    public void onConnectionPriorityFailed(BluetoothDevice device, int result) {
        try {
            Thread.sleep(500);
        } catch (Exception ex) {
        }
        setConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
    }

    @Override
    public void onConnectionPrioritySuccess(BluetoothDevice device) {
        // Do nothing
    }

    /**
     * Sends the light state in a user message. The byte is 1 only for state 1 and 0 for any other
     * state.
     */
    @Override
    public void setLightState(int state) {
        super.setLightState(state);
        byte lightState = (byte) (state == 1 ? 1 : 0);
        writeLightStatus(lightState);
    }

    /**
     * Builds a user message of getUserMessageDataSize bytes, all 0xFF except byte 6, which holds
     * the light state.
     */
    protected void writeLightStatus(byte lightState) {
        byte[] data = new byte[getUserMessageDataSize()];
        Arrays.fill(data, (byte) 0xFF);
        data[6] = lightState;
        writeCharacteristic(CHAR_GPST_MESSAGE_USER, data);
    }

    /**
     * Same user-message layout as writeLightStatus, with the assist state (1 for state 1,
     * otherwise 0) in byte 7.
     */
    @Override
    public void setInitialAssistState(int state) {
        super.setInitialAssistState(state);
        byte assistState = (byte) (state == 1 ? 1 : 0);
        byte[] data = new byte[getUserMessageDataSize()];
        Arrays.fill(data, (byte) 0xFF);
        data[7] = assistState;
        writeCharacteristic(CHAR_GPST_MESSAGE_USER, data);
    }

    /**
     * During a firmware update only the two firmware-info characteristics are read. Every other
     * read, including retries scheduled by timers, is skipped.
     */
    @Override
    protected void readCharacteristic(UUID characteristicUuid) {
        if ((FirmwareManager.getInstance().isFWUpdate() && (characteristicUuid.equals(CHAR_GPST_GET_FIRMWARE_INFO) || characteristicUuid.equals(CHAR_GPST_GET_FIRMWARE_INFO2))) || !FirmwareManager.getInstance().isFWUpdate()) {
            super.readCharacteristic(characteristicUuid);
        }
    }

    /**
     * Length of user messages. Any override must return at least 8, because bytes 6 and 7 are
     * written directly.
     */
    protected int getUserMessageDataSize() {
        return 8;
    }

}
