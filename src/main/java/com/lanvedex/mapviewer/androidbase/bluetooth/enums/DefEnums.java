/*
 * Collects the integer code sets that the Bluetooth layer uses in place of Java enums. They cover
 * listener and data events, device commands, connection and scan states, firmware-update answers,
 * e-bike protocols and device settings. Each set is a nested annotation type whose int members are
 * implicitly public static final compile-time constants, so callers write DefEnums.Set.NAME and
 * the compiler inlines the number at each use. Every annotation here has SOURCE retention and is
 * dropped by the compiler, so tagging an int with one records which set it belongs to but nothing
 * checks it at run time.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds no fields or methods of its own and only groups the nested sets. Names such as INVALID,
 * SENSOR, DEFAULT and STATE_NO_CHANGE recur in several sets with different values (INVALID is -1,
 * 0 or 255 depending on the set), so always qualify them with the set name.
 */
public class DefEnums {


    @Retention(RetentionPolicy.SOURCE)
    public @interface BleDeviceBaseListenerType {
        int
                ENGINE_NOTIFICATION = 0,
                FIRMWARE_UPDATE_PREPARE_FINISHED = 1,
                FIRMWARE_UPDATE_PROCESS_FINISHED = 2,
                FIRMWARE_UPDATE_PROCESS_FAILED = 3,
                DATA_EVENT = 4,
                SHOW_DIALOG = 5,
                DEVICE_RSSI = 6,
                DEVICE_LIGHT_STATE_CHANGED = 7,
                EXTERNAL_PROCESS_LOG_EVENT = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceCommandType {
        /**
         * Grouped by device family rather than by number, yet the values cover 0 to 23 exactly
         * once each. A new command should take 24 or above, since a repeated number breaks a
         * switch over this set with a duplicate case label and makes the two commands
         * indistinguishable anywhere else.
         */
        int
                // Teasi Core Sensor
                SENSOR_TEASI_CORE_UPDATE_NOTIFICATION = 4,
                SENSOR_TEASI_CORE_UPDATE_POPUP_NOTIFICATION = 5,
                SENSOR_TEASI_CORE_UPDATE_BEEP_NOTIFICATION = 6,
                SENSOR_TEASI_CORE_START_FIRMWARE_UPDATE = 9,
                SENSOR_TEASI_CORE_START_FIRMWARE_UPDATE2 = 10,
                SENSOR_TEASI_CORE_PAUSE_FIRMWARE_UPDATE = 11,
                SENSOR_TEASI_CORE_RESUME_FIRMWARE_UPDATE = 12,
                SENSOR_TEASI_CORE_ABORT_FIRMWARE_UPDATE = 13,

                LEV_SET_ASSIST_STATE = 8,
                LEV_SET_LIGHT_STATE = 7,
                LEV_SET_HMI_DISPLAY_SETTINGS = 19,
                LEV_SET_INITIAL_ASSIST_STATE = 20,
                LEV_SET_CONNECTION_KEY = 21,
                LEV_SET_HMI_COLOR_DISPLAY_SETTINGS = 22,
                LEV_BIKE_FW_VERSIONS_RESET = 23,

                SENSOR_RSC_RESET_STEP_COUNT = 0,
                SENSOR_RSC_REQUEST_CALIBRATION = 1,

                SENSOR_STATCAP_SET_SETTINGS = 2,
                SENSOR_STATCAP_SET_ACTIVE = 3,

                // Power sensor
                SENSOR_POWER_GET_CRANK_PARAMETER = 16,
                SENSOR_POWER_SET_CRANK_LENGTH = 17,
                SENSOR_POWER_START_CALIBRATION = 18,

                //General
                DEVICE_GET_FIRMWARE = 14,
                DEVICE_GET_SERIAL = 15


    ;}

    @Retention(RetentionPolicy.SOURCE)
    public @interface DataEventType {
        /**
         * Also declared out of numeric order: values span 0 to 29 with 21 and 22 not assigned, and
         * LEV_SET_DEVICE_IDENTIFIER holds 0. Check that a new value is distinct before adding it.
         */
        int
                LEV_ASSIST_LEVEL_CHANGED = 1,
                LEV_ASSIST_LEVEL_SET_AVAILABLE = 2,
                LEV_LIGHT_SET_AVAILABLE = 3,
                LEV_LIGHT_STATE_CHANGED = 4,
                LEV_EPOWER_AVAILABLE = 5,
                LEV_EPOWER_CHANGED = 6,
                LEV_DEVICE_IDENTIFIER_RECEIVED = 7,
                LEV_DEVICE_TYPE_DISCOVERED = 9,
                LEV_RHA_CHANGED = 8,
                LEV_SET_DEVICE_IDENTIFIER = 0,
                LEV_GET_SERIAL_NUMBER_TIMEOUT = 10,
                LEV_NO_DEVICE_IDENTIFIER = 11,
                LEV_LOCK_AVAILABLE = 12,
                LEV_LOCK_STATE_CHANGED = 13,
                LEV_THROTTLE_AVAILABLE = 14,
                LEV_DEVICE_SERIAL_RECEIVED = 15,
                LEV_FIRMWARE_VERSION_RECEIVED = 16,
                LEV_MOTOR_FRAME_ID_RECEIVED = 25,
                LEV_HMI_SETTINGS = 24,
                LEV_PROTOCOL_TYPE_ID_RECEIVED = 26,
                LEV_HMI_HARDWARE_VERSION_RECEIVED = 27,
                LEV_ERROR_CODE_LIST = 29,
                LEV_CONNECTION_KEY_SET_RESULT = 28,

                EXTERNAL_PROCESS_DATA_RECEIVED = 23,

                SENSOR_TEASI_SERIAL_RECEIVED = 17,
                SENSOR_TEASI_SERIAL_AND_FIRMWARE_RECEIVED = 18,
                DEVICE_GET_FIRMWARE_RESPONSE = 19,
                DEVICE_GET_SERIAL_RESPONSE = 20



                ;}


    @Retention(RetentionPolicy.SOURCE)
    public @interface DataManagerFunctionalType {
        /**
         * The values line up as bits: EVENT_INIT_AND_DATA_LOOP is 3, which equals EVENT_DATA_LOOP
         * (1) | EVENT_INIT_LOOP (2), while EVENT (0) has neither bit.
         */
        int
                EVENT = 0,
                EVENT_DATA_LOOP = 1,
                EVENT_INIT_LOOP = 2,
                EVENT_INIT_AND_DATA_LOOP = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CharacteristicRunType {
        int
                ONCE = 0,
                CONTINUOUS = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CharacteristicDataType {
        /**
         * Plain codes, not flags: READ | WRITE gives 3, which is NOTIFICATION_AND_READ, so a
         * combination must be its own constant rather than built with |.
         */
        int
                NOTIFICATION = 0,
                READ = 1,
                WRITE = 2,
                NOTIFICATION_AND_READ = 3,
                INDICATION = 4,
                IGNORED = 5;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface DataManagerPhaseType {
        /**
         * By number, AUTHENTICATION (-1) sits below INITIAL (0), INITIAL_TIME_LOOP (1), DATA (2)
         * and DATA_TIME_LOOP (3), and FINISH jumps to 10, whatever the declaration order.
         */
        int
                INITIAL_TIME_LOOP = 1,
                INITIAL = 0,
                DATA_TIME_LOOP = 3,
                DATA = 2,
                FINISH = 10,
                AUTHENTICATION = -1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceRssiState {
        int
                UPDATED = 0,
                EXPIRED = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowDialogEventType {
        int EBIKE_BATTERY = 0,
                BLUETOOTH_CONNECTION_PRIORITY_SET_ERROR = 1;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface HND_RVD_EC {
        /**
         * HND_RVD_EC_NONE is 0xFF (255) while 0 is HND_RVD_EC_Unknown, so a zero-initialised int
         * reads as Unknown, not NONE; 0x7 has no constant.
         */
        int HND_RVD_EC_NONE = 0xFF,
                HND_RVD_EC_Unknown= 0,
                HND_RVD_EC_InvalidCmd= 0x1,
                HND_RVD_EC_InvalidCmdSize= 0x2,
                HND_RVD_EC_InvalidStatus= 0x3,
                HND_RVD_EC_StorageMissing= 0x4,
                HND_RVD_EC_NotImplemented= 0x5,
                HND_RVD_EC_NotSuccessed= 0x6,
                HND_RVD_EC_Integrity= 0x8
                ;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface GFUCommAnswerSource {
        /**
         * Every source code fits in four bits: 0x1 to 0x3, then 0xd, 0xe and 0xf (13 to 15).
         */
        int
                GFU_ANSWER_SRC_PR = 0x1,
                GFU_ANSWER_SRC_BL = 0x2,
                GFU_ANSWER_SRC_SD = 0x3,
                GFU_ANSWER_SRC_B_BMS = 0xd,
                GFU_ANSWER_SRC_B_MCU = 0xe,
                GFU_ANSWER_SRC_B_HMI = 0xf;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface GFUCommAnswerResult {
        /**
         * Starts at 0x1 with GFU_ANSWER_OK, so 0 matches no result and a zero-initialised int is
         * neither OK nor a known error.
         */
        int
                GFU_ANSWER_OK = 0x1,
                GFU_ANSWER_ERR_Version = 0x2,
                GFU_ANSWER_ERR_OpUnknown = 0x3,
                GFU_ANSWER_ERR_CRC = 0x4,
                GFU_ANSWER_ERR_OutOfMem = 0x5,
                GFU_ANSWER_ERR_Structure = 0x6,
                GFU_ANSWER_ERR_Unknown = 0x7,
                GFU_ANSWER_ERR_WrongStatus = 0x8;
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface GFUCommFWType {
        /**
         * GFU_FW_EOD is 0x80 (128), the only value here with bit 7 set; the others are 0x1 and
         * 0x2.
         */
        int
                GFU_FW_ID = 0x1,
                GFU_FW_VER = 0x2,
                GFU_FW_EOD = 0x80

        ;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface KnownDeviceState {
        /**
         * Same numbers as TemporaryDeviceState, with 2 named STATE_MODIFIED here and STATE_UPDATED
         * there. Both are plain ints, so the compiler accepts a constant from either set where the
         * other is meant.
         */
        int
                STATE_NO_CHANGE = 0,
                STATE_ADDED = 1,
                STATE_MODIFIED = 2,
                STATE_REMOVED = 3,
                STATE_REMOVED_ALL = 4;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface TemporaryDeviceState {
        int
                STATE_NO_CHANGE = 0,
                STATE_ADDED = 1,
                STATE_UPDATED = 2,
                STATE_REMOVED = 3,
                STATE_REMOVED_ALL = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EDeviceInitialAssistState {
        int ZERO_START = 0,
                KICK_START = 1,
                INVALID = 255;
    }



    @Retention(RetentionPolicy.SOURCE)
    public @interface EDeviceLightState {
        /**
         * OFF to AUTO are 0 to 3; INVALID is 255 here, as in EDeviceInitialAssistState, but -1 in
         * EDeviceType.
         */
        int OFF = 0,
                ON = 1,
                BEAM = 2,
                AUTO = 3,
                INVALID = 255;
    }



    @Retention(RetentionPolicy.SOURCE)
    public @interface EDeviceType {
        int INVALID = -1,
                BIKE = 0,
                MOTOR = 1,
                SCOOTER = 2,
                SENSOR = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EBikeProtocol {
        /**
         * BROSESDK is 15 and BAFANGSDK 16 despite the declaration order; values run 0 to 20 once
         * each, and INVALID takes 0, so a zero-initialised int means INVALID.
         */
        int INVALID = 0,
                TRANZX = 1,
                CONTINENTAL = 2,
                ANSMANN = 3,
                MELTAVEL = 4,
                BAFANG = 5,
                HYENASDK = 6,
                LANVEDEX = 7,
                BMZ = 8,
                SHIMANO_STEPS = 9,
                ASI = 10,
                LEV = 11,
                SIGMA = 12,
                LIMOTEC = 13,
                BIOHYBRID = 14,
                BAFANGSDK = 16,
                BROSESDK = 15,
                ANANDA =17,
                ALEXANDRIA=18,
                YEP=19,
                BEP=20;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface GetKnownDevicesType {
        int TYPE_ALL = 0,
                TYPE_EBIKE = 1,
                TYPE_SENSOR = 2,
                TYPE_AVAILABLE = 3,
                TYPE_DEVICE_TYPE = 4,
                TYPE_LEV = 5,
                TYPE_SCOOTER = 6;
    }



    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceConnectionState {
        /**
         * STATE_LINK_LOSS (-1) sits below the 0 to 3 run and STATE_CONNECTED_NOT_BONDED takes 4.
         * As a result, a test such as state >= STATE_CONNECTED also accepts STATE_DISCONNECTING
         * (3) and STATE_CONNECTED_NOT_BONDED (4).
         */
        int STATE_DISCONNECTED = 0,
                STATE_CONNECTING = 1,
                STATE_CONNECTED = 2,
                STATE_DISCONNECTING = 3,
                STATE_LINK_LOSS = -1,
                STATE_CONNECTED_NOT_BONDED = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BleGattErrorStatus {
        /**
         * Codes 0x80 to 0x87 (128 to 135), with 0x86 not assigned.
         */
        int GATT_NO_RESOURCES = 0x80,
                GATT_INTERNAL_ERROR = 0x81,
                GATT_WRONG_STATE = 0x82,
                GATT_DB_FULL = 0x83,
                GATT_BUSY = 0x84,
                GATT_ERROR = 0x85,
                GATT_ILLEGAL_PARAMETER = 0x87;

        int GATT_AUTH_FAIL = 0x89;

        /**
         * 0x225E is 8798, well above the one-byte range of the other members.
         */
        int GATT_GPST_NOT_DISCOVERABLE = 0x225E;

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DfuProcessEventType {
        int PROCESS_STARTING = 0,
                PROCESS_STARTED = 1,
                ENABLING_DFU_MODE = 2,
                FIRMWARE_VALIDATING = 3,
                PROCESS_COMPLETED = 4,
                PROCESS_ABORTED = 5,
                PROCESS_ERROR = 6;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DfuEventType {
        int DEVICE_CONNECTION_STATE = 0,
                PROCESS_EVENT = 1,
                PROGRESS_CHANGED = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BafangSDKComponentType {
        int HMI = 0,
                CONTROLLER = 1,
                BATTERY = 2,
                SENSOR = 3,
                BLE_DFU_MODULE = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceConnectionItemType {
        int SINGLE_CONNECTION = 0,
                AUTO = 1,
                DIRECT = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceConnectingType {
        int CONNECTABLE_DEVICE = 0,
                ADVERTISER_MULTI_DEVICE = 1,
                ADVERTISER_SINGLE_DEVICE = 2,
                EXTERNAL_SDK_SUPPORTED_DEVICE = 3;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceConnectionPriorityType {
        /**
         * DEFAULT is -1, outside the 0 to 2 range of the other three values.
         */
        int DEFAULT = -1,
                BALANCED = 0,
                HIGH = 1,
                LOW_POWER = 2;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceConnectionEventType {
        int DISCONNECT = 0,
                DISCONNECT_WITH_RECONNECTION = 1;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface BleSearchEvent {
        /**
         * START_SEARCH is 0 and STOP_SEARCH 1 despite the declaration order; INVALID is -1.
         */
        int STOP_SEARCH = 1,
                START_SEARCH = 0,
                INVALID = -1;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceConnectionType {
        int MAC_ADDRESS_DIRECT = 0,
                SEARCH_AND_CONNECT = 1,
                INVALID = -1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScanSessionDurationType {

        /**
         * Durations read as milliseconds, as SCAN_30_SEC = 30000 shows. DEFAULT_SCAN is 2 minutes,
         * DEFAULT_SCAN_FOR_CONNECT 10 s, ADVERTISER_INIT_PERIOD 1 minute, ADVERTISER_SCAN 3
         * minutes and ADVERTISER_SCAN_PERIOD 8 s. ADVERTISER_INFINITY_PERIOD is -1, below any real
         * duration. ADVERTISER_INFINITY_MAX_VALUE is Integer.MAX_VALUE, 2147483647 ms or about
         * 24.8 days, and adding anything positive to it in int arithmetic wraps to a negative
         * number.
         */
        int
                SCAN_30_SEC = 30000,
                DEFAULT_SCAN = 120000,
                DEFAULT_SCAN_FOR_CONNECT = 10000,
                ADVERTISER_INIT_PERIOD = 60000,
                ADVERTISER_SCAN = 180000,
                ADVERTISER_SCAN_PERIOD = 8000,
                ADVERTISER_INFINITY_PERIOD = -1,
                ADVERTISER_INFINITY_MAX_VALUE = Integer.MAX_VALUE;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScanType {
        /**
         * The ALL_ scans take 0 to 6 and the FILTERED_ ones 7 and 8, so value >=
         * FILTERED_KNOWN_SENSORS separates the two groups as declared.
         */
        int ALL_BIKES = 0,
                ALL_DEFAULT = 1,
                ALL_DEVICE_TYPE = 2,
                ALL_LEV_DEVICES = 3,
                ALL_MOTORS = 4,
                ALL_SCOOTERS = 5,
                ALL_SENSORS = 6,

                FILTERED_KNOWN_SENSORS = 7,
                FILTERED_SPECIFIC_DEVICE = 8;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface ScanFilterType {
        int MAC_ADDRESS = 0,
                UUID = 1;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface HardwarePackageType {
        /**
         * PACKAGE_NUM is 3, the count of packages 0 to 2 before it, so it can size an array
         * indexed by package. A new package needs the next index below it and PACKAGE_NUM raised
         * by one.
         */
        int  PACKAGE_TEASI_CORE = 0,
                PACKAGE_FISCHER_BIKE = 1,
                PACKAGE_STATCAP_SENSOR = 2,

                PACKAGE_NUM = 3
        ;
    }

    // TeasiCore alerts
    @Retention(RetentionPolicy.SOURCE)
    public @interface TeasiCoreNotification {
        /**
         * 0 to 12 are consecutive; 13 has no constant and DEFAULT is 14.
         */
        int LOW_BATTERY = 0,
            REM_BATTERY = 1,
            PHONE_CALL = 2,
            EMAIL = 3,
            OVER_SPEED = 4,
            OVER_TIME = 5,
            OVER_DISTANCE = 6,
            OVER_CADENCE = 7,
            OVER_BPM = 8,
            REMIND_WATER = 9,
            REMIND_MAINTENANCE = 10,
            SMARTPHONE_CONNECTED = 11,
            SMARTPHONE_GPS = 12,
            DEFAULT = 14
        ;
    }

    // TeasiCore BEEPs
    @Retention(RetentionPolicy.SOURCE)
    public @interface TeasiCoreBeepType {
        /**
         * Zero-based: ONE_BEEP is 0 and THREE_BEEPS is 2.
         */
        int ONE_BEEP = 0,
                TWO_BEEPS = 1,
                THREE_BEEPS = 2
        ;
    }

    // Limotec assist levels
    @Retention(RetentionPolicy.SOURCE)
    public @interface LimotecAssistStatus {
        /**
         * Levels start at 1 with ECO, so 0 is not a level in this set.
         */
        int ECO = 1,STANDARD=2,SPORT=3,PEDESTRIAN=4
        ;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EDeviceAutoOFFTimer {
        /**
         * Each Minute_n equals n, so Minute_5 is 0x5; NEVER is 0xFF (255), and 10 to 254 have no
         * constant.
         */
        int Minute_1 = 0x1, Minute_2 = 0x2, Minute_3 = 0x3, Minute_4 = 0x4, Minute_5 = 0x5, Minute_6 = 0x6, Minute_7 = 0x7, Minute_8 = 0x8, Minute_9 = 0x9, NEVER = 0xFF;
    }

}
