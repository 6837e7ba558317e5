/*
 * Runs a bound Android service that opens one GATT link to a BLE device, finds the requested
 * characteristics, enables their notifications one by one, and then talks to the device as a
 * UART-style or CAN-style device, depending on whether the CAN control UUID is among the notify
 * UUIDs found. Outgoing bytes pass through commandQueue, whose single executor thread waits on one
 * semaphore permit per operation; the permit comes back through dequeueCommand in the write and
 * read callbacks. Multi-frame node queries first wait on longCommandQueue, which lets one query
 * run at a time until dequeueLongCmd. Notifications are parsed into the UartInfo and CanInfo
 * tables, and changed values reach PlBleCallback under numeric ids. Most protocol state is static
 * and is shared with the instance returned by getInstance; resetConnectionState and onConnected
 * clear it on each new link.
 */
package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

// This class provides interfaces to access Pl module.
public class PlBleService extends Service {
    private static final String TAG = "PlBleService";
    public static final String sdkVersion = "bafang_sdk_lib 1.1.8 beta5";

    /**
     * Operations waiting for, or holding, the single commandPermit. Entries are added and
     * submitted under the same lock and run on one thread, so the head is always the operation in
     * flight, and dequeueCommand pops it when its write or read callback arrives.
     */
    LinkedList<BluetoothCommand> commandQueue = new LinkedList<>();
    /**
     * Static, so it is fetched from the adapter once by scanDevices and then reused by every later
     * scan, also across service instances.
     */
    private static BluetoothLeScanner bleScanner;
    /**
     * Number of automatic reconnects after an unrequested drop. A connect that is not itself a
     * reconnect refills reconnectLeft with this value.
     */
    private final static int retryLimit = 3;

    /**
     * Of these status values, only statusIdle is used in this class, as the first value of
     * connectState. It equals the 1 that disconnect writes, while connect writes 0, and only 0
     * lets a dropped link reconnect.
     */
    public static final int statusIdle = 1;
    public static final int statusConnecting = 2;
    public static final int statusConnected = 3;
    public static final int statusDiscovering = 4;
    public static final int statusReady = 5;
    public static final int statusWriting = 6;
    public static final int statusError = 7;
    /**
     * nodeSensor, nodePanel and nodeBattery have the same values as CAN_NODE_SENSOR,
     * CAN_NODE_PANEL and CAN_NODE_BATTERY; the code below uses the CAN_NODE names.
     */
    public static final int DEVICE_TYPE_UART = 0;
    public static final int nodeSensor = 1;
    public static final int nodePanel = 3;
    public static final int nodeBattery = 4;
    public static final int DEVICE_TYPE_CAN = 1;
    public static final int nodeMax = 5;

    /**
     * Returned by onBind, so a client in the same process can call getService and use this
     * instance directly.
     */
    public class LocalBinder extends Binder {
        public PlBleService getService() {
            return PlBleService.this;
        }
    }
    /**
     * Values for set_log_level. The is_log_* checks compare logLevel for equality, and none of
     * them matches PL_LOG_NONE.
     */
    public static final int PL_LOG_NONE = 0x1;
    public static final int PL_LOG_VERBOSE = 0x2;
    public static final int PL_LOG_UART = 0x3;
    /**
     * The UART pair: send_uart_data writes to UUID_UART_WRITE, and onCharacteristicChanged parses
     * values from UUID_UART_NOTIFY when the device is not CAN.
     */
    public static final UUID UUID_UART_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_UART_WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_UART_NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    /**
     * CAN characteristics, all looked up under UUID_CAN_SERVICE by send_data_encry: TX carries
     * outgoing frames, RX incoming frames, CONTROL the setup and firmware-update commands, and FW
     * the firmware data whose write completions go to the OTA helper.
     */
    public static final UUID UUID_CAN_SERVICE = UUID.fromString("49d554a6-76b1-11e9-8f9e-2a86e4085a59");
    public final static UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("49d5571c-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_TRANSMIT_RX = UUID.fromString("49d5571d-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_FW = UUID.fromString("49d55ce4-76b1-11e9-8f9e-2a86e4085a59");
    public final static UUID UUID_CAN_CONTROL = UUID.fromString("49d55e56-76b1-11e9-8f9e-2a86e4085a59");
    /**
     * Read through readChar: the device name after a UART 0xA2 frame with value 0, and the
     * firmware version after control reply 9 when fwUpdating is set.
     */
    public final static UUID UUID_DEV_SERVICE = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_DEV_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_DEV_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_DEV_FW_VERSION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    /**
     * A node id appears as byte 0 of an incoming CAN frame and in bits 3..7 of byte 1 of an
     * outgoing one (id << 3).
     */
    public static final int CAN_NODE_SENSOR = 1;
    public static final int CAN_NODE_CONTROLLER = 2;
    public static final int CAN_NODE_PANEL = 3;
    public static final int CAN_NODE_BATTERY = 4;
    /**
     * Four bytes sent with control command 1 when setup ends. resetConnectionState replaces them
     * with SecureRandom bytes on each connect, and process_can_control interleaves them into
     * dyncRand.
     */
    public static byte[] dyncRand1 = {68, 51, 17, 17};
    public static final int OPT_WRITE = 0;
    /**
     * Several of these values (2, 5 to 9, 17 and 19) are cases of the switch in
     * process_can_control on the first byte of a control reply, and 1 and 18 are control commands
     * built with gen_cmd_encry; the code there uses plain literals.
     */
    public static final byte cmdTypeFive = 5;
    public static final byte cmdAckOk = 2;
    public static final byte cmdTypeSix = 6;
    public static final byte cmdTypeSeven = 7;
    public static final byte cmdTypeEight = 8;
    public static final byte cmdTypeNine = 9;
    public static final byte CAN_RAND1 = 1;
    public static final byte cmdTypeSeventeen = 17;
    public static final byte cmdTypeEighteen = 18;
    public static final byte CAN_SET_NAME = 0x10;
    public static final byte cmdTypeNineteen = 19;
    /**
     * 0x11 is the field index that CanParam1.set_param writes, as bytes 0x60 0x11 of its
     * announcement and first block frame.
     */
    public static final int CAN_SYSTEM_PARAM1 = 0x11;
    public static final int CAN_SYSTEM_PARAM2 = 0x12;
    public static final int CAN_SYSTEM_PARAM1_READ = 0x0;
    public static final int CAN_SYSTEM_PARAM1_WRITE = 0x1;
    /**
     * Built by process_can_control from control reply 2, and handed to NativeHelper.setDynamicKey
     * before each TX transform (state 2 or 3) and RX transform (state 1 or 3). Zeroed on each
     * connect.
     */
    public static byte[] dyncRand = new byte[16];
    /**
     * Read by canNodeRunnable and commonInfoRunnable: while false, the first sends nothing but
     * keeps repeating, and the second neither sends nor reposts itself.
     */
    public static Boolean mConnected = false;
    public static final int CAN_TYPE_WITH_PANNEL = 0x00;
    public static final int CAN_TYPE_WITHOUT_PANNEL = 0x01;
    public static final byte CAN_FW_START = 0x3;
    /**
     * Tables from PAS level index to the byte used on the bus. get_pas_level finds a received
     * value in a table and returns its index minus one, and set_controller sends
     * PAS_NUM_CUR[local_pas_level]; a value at index 0 gives level -1, which update_value shows as
     * WALK.
     */
    public static final int[] PAS_NUM_3 = {0x06, 0x00, 0x0C, 0x02, 0x03};
    public static final int[] PAS_NUM_4 = {0x06, 0x00, 0x01, 0x0C, 0x15, 0x03};
    public static final int[] PAS_NUM_5 = {0x06, 0x00, 0x0b, 0x0d, 0x15, 0x17, 0x03};
    public static final int[] PAS_NUM_9 = {0x06, 0x00, 0x01, 0x0b, 0x0c, 0x0d, 0x02, 0x15, 0x16, 0x17, 0x03};
    /**
     * Table picked by the last get_pas_level call or PAS-count change; null until then.
     * controllerRunnable sets it before it starts canNodeRunnable, whose set_controller indexes
     * it.
     */
    public static int[] PAS_NUM_CUR = null;
    public static final byte CAN_FW_CANCEL = 0x04;
    /**
     * Pending 16-bit read codes (high byte group, low byte item) that get_init_data turns into
     * read frames and then clears.
     */
    public static ArrayList<Integer> init_cmd_list = new ArrayList<Integer>();
    /**
     * Set in onServicesDiscovered only when a callback is registered, and cleared by
     * reset_can_data on each connect. It sends notifications to process_can_pdu instead of the
     * UART parser and gates every CAN runnable.
     */
    public static boolean is_can_device = false;
    /**
     * Usable bytes per write: the negotiated MTU minus the 3-byte ATT header, set by onMtuChanged
     * only when a callback is registered.
     */
    public static int real_mtu = 200;
    /**
     * Index into PAS_NUM_CUR that set_controller sends; it is get_pas_level's result plus one, so
     * level 0 is index 1.
     */
    public static int local_pas_level = 0;
    /**
     * Number of PAS levels; 3, 4 and 9 pick their own table and any other value the 5-level one.
     */
    public static int local_pas_num = 5;
    /**
     * PAS count last reported by the controller in a 0x320C00 frame. While it is 0,
     * set_controller, the panel-less PAS and headlight commands and 0x320600 frames are all held
     * back.
     */
    private static int is_ready = 0;
    /**
     * Backlight and light-sensor values and their level counts mirror the last 0x6304 frame
     * decoded by update_value.
     */
    public static int local_back_light = 3;
    public static int back_light_num = 3;
    public static int local_light_sens = 3;
    public static int light_sens_num = 3;
    /**
     * Auto-off setting. A received 255 (never) is stored as system_auto_off + 1, one past the
     * largest value, e.g. 10 while the bound is 9.
     */
    public static int local_auto_off = 1;
    /**
     * Raw auto-off byte of the last 0x630300 or 0x6D0400 frame, before clamping.
     */
    public static int local_auto_off_recv = 0;
    /**
     * Headlight bit sent by set_controller; taken from bit 0 of byte 7 of 0x6300 frames.
     */
    public static int local_headlight_onoff = 0x1;
    /**
     * 1 for sport, 0 for eco. set_controller puts it in the high nibble of the PAS byte, so sport
     * with 5 levels gives 0x15.
     */
    public static int local_sport_eco = 0;
    /**
     * Sent as the last byte of set_controller's frame; controllerRunnable sets it to 0xff.
     */
    public static int local_cls_single_mile = 0;
    /**
     * Set on each connect. While set, a 0x320600 frame also stores its level in local_pas_level,
     * and the first repeated PAS level value is reported once more, which clears it.
     */
    public static boolean pas_level_once = false;
    /**
     * From byte 5 of 0x320200 frames; when 1, PAS level -1 is shown as WALKING instead of WALK.
     */
    public static int boost_level = 0;
    /**
     * Set from the second byte of a 2-byte control reply 5 and cleared to 0 by control reply 6.
     */
    public static int fw_error_code = 0;
    public static final int FW_USER_CANCEL = 2;
    public static String[] fw_error_info = { "", "Header error", "Manual cancel", "Size overflow", "Offset overflow", "Format error", "Checksum error", "ACK CMD error", "ACK timeout error" };
    /**
     * Indexed by the node id (1 sensor to 4 battery) that update_get_info_failed takes from bits
     * 3..7 of curPacket[1].
     */
    private static String[] nodeNames = { "", "Sensor", "Controller", "HMI", "Battery" };
    /**
     * Source ids seen in received CAN frames, except 5, filled by process_can_data. It decides
     * whether commands go to the panel or the controller and which nodes get version queries.
     */
    public static ArrayList<Integer> can_node_list = new ArrayList<Integer>();
    /**
     * Nodes with a version query in progress. get_can_node_info refuses a node listed here; a
     * finished string query or a failed serial-number query removes it.
     */
    private static ArrayList<Integer> canNodeVersion = new ArrayList<Integer>();
    /**
     * -1 until the device reports otherwise, and RX frames are ignored at -1. Control reply 9
     * without fwUpdating and scheduleFwVersionCheck set 0, and control reply 19 sets the byte it
     * carries: 1 and 3 transform RX, 2 and 3 transform TX.
     */
    private static byte canTransmitState = -1;
    /**
     * Data byte of set_auto_drive's frame; set by process_can_cmd id 177.
     */
    public static byte auto_drive = 0;
    /**
     * -1 until controllerRunnable runs, then 1 when no panel is on the bus (this code drives the
     * controller with set_controller) or 0 when one is. At -1, set_controller and the 0x320600 and
     * 0x320C00 frames are ignored.
     */
    private static byte controller_flag = -1;
    /**
     * Reset to 9 by reset_uart_data and set by UART id 114.
     */
    public static int pas_max_level = 9;
    private static int logLevel = PL_LOG_NONE;
    /**
     * Ticks of longCmdRunnable since the current long query last made progress. A tick that raises
     * it above cmdTimeout (3) counts as a retry, so setting it to 3 makes the next tick retry at
     * once.
     */
    private static int cmdCounter = 0;
    /**
     * Long queries waiting to run; while one runs, it is the head and curDeviceVer.
     */
    private static ArrayList<DeviceVer> deviceVerList = new ArrayList<DeviceVer>();
    /**
     * Every version query of the current run, kept so generate_device_ver can join their texts;
     * cleared by get_next_device_ver when no query is left. Parameter queries are not added.
     */
    private static ArrayList<DeviceVer> devVerListBackup = new ArrayList<DeviceVer>();
    /**
     * Queries that failed in their first round; they run again once deviceVerList is empty.
     */
    private static ArrayList<DeviceVer> devVerListPending = new ArrayList<DeviceVer>();
    private static DeviceVer curDeviceVer = null;
    /**
     * Largest auto-off value, from 0x620700 frames; 9 until one arrives and again on each connect.
     */
    public static int system_auto_off = 0x9;
    /**
     * -1 until a 0x620700 frame arrives, then the system auto-off value. While negative, an
     * auto-off value above the bound is dropped.
     */
    private static int lastRecvIndex = -1;
    /**
     * Lets one repeated auto-off value be reported again after a positive bound has arrived; then
     * false until the next connect.
     */
    private static boolean autoOffEnabled = true;
    /**
     * Parameter fields (index above 3) with a query in progress. While non-empty, set_controller
     * and set_auto_drive send nothing and set_param refuses to run.
     */
    private static ArrayList<Integer> can_params = new ArrayList<Integer>();
    /**
     * Callback id of the field being received or failed; set from the field's start frame or in
     * update_get_info_failed.
     */
    private static int cmd_id_temp = 0;
    public static String pin_status = "";
    /**
     * When true, a UART 0x4a frame also sets local_pas_level from its first payload byte.
     */
    public static boolean type_4a_delay = true;
    final private static int retryMaxLevel = 5;
    final private static int retryMinLevel = 2;
    final private static int maxPasLevelCount = 5;
    final private static int maxPasLevelIndex = 19;
    final private static int maxRoundIndex = 31;

    // device version struct
    public class DeviceVer {
        // can node id: 1 = sensor, 2 = controller, 3 = hmi, 4 = battery
        public int can_id = 0;
        // retry transmit count
        public int retrans = 0;
        // round count, starts from 1
        public int round = 1;
        // packet index
        public byte index1 = 0;
        /**
         * index1 and index2 are bytes 2 and 3 of the query frame. index1 is 0x60 for every query
         * built here; index2 picks the field: 0 to 3 for version strings, larger values for
         * parameter blocks.
         */
        public byte index2 = 0;
        /**
         * Frame type expected next: 4 for the start frame, then 5 for data frames. The end frame
         * (6) is checked by packet number instead.
         */
        public int nextState = 4;
        /**
         * Total payload length taken from byte 5 of the start frame.
         */
        public  int len = 0;
        /**
         * Packet number expected in the next data or end frame; -1 until the start frame sets it
         * to 0.
         */
        public int nextPtk = -1;
        // version string of the node
        public String version = "";

        @Override
        public String toString() {
            return "can_id:" + can_id
                    + ", retrans:" + retrans
                    + ", round:" + round
                    + ", index:" + Util.byte2HexStr_haspace(index1) + Util.byte2HexStr(index2)
                    + ", nextState:" + nextState
                    + " len:" + len
                    + ", nextPtk:" + nextPtk
                    + ", version:" + version;
        }

        /**
         * Starts in round 1 with no retries, waiting for a start frame, with empty text.
         */
        public DeviceVer(int can_id, byte index1, byte index2) {
            this.can_id = can_id;
            this.index1 = index1;
            this.index2 = index2;
            nextState = 4;
            len = 0;
            nextPtk = -1;
            version = "";
            retrans = 0;
            round = 1;
        }

        // resets the receive state for the next packet; retrans and round are kept
        public void reset() {
            nextState = 4;
            len = 0;
            nextPtk = -1;
            version = "";
        }

    }

    // device info name list
    static String[] deviceInfoLabels = new String[]{
            // from node_hmi (swver + hwver + sn)
            "HMI software ",
            "HMI hardware ",
            "HMI serialNum ",
            // from node_controller (swver + hwver + sn)
            "Controller software ",
            " Controller hardware ",
            "Controller serialNum ",
            // from node_battery (swver + hwver + sn)
            "Battery software ",
            "Battery hardware ",
            "Battery serialNum",
            // from sensor(swver + hwver + sn)
            "Pedal sensor software",
            "Pedal sensor hardware",
            "Pedal sensor serialNum",
            // from central control(swver + hwver + sn)
            "Central control software",
            "Central control hardware",
            "Central control serialNum"
    };

    /**
     * Handed out by onBind; gives bound clients this instance.
     */
    private final IBinder binder = new LocalBinder();

    // The following members are related to the connection to Pl module.
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * The one GATT client. Non-null means a link is open or opening, so connect disconnects first;
     * disconnect and the disconnect callback set it back to null.
     */
    private BluetoothGatt gatt = null;
    /**
     * Last target device; reconnect and the busy path of connect reuse it, and every queued
     * command carries it.
     */
    BluetoothDevice bluetoothDevice = null;

    // Callbacks to report events
    PlBleCallback callback = null;
    PlBleScanCallback scanCallback = null;

    /**
     * Write UUIDs asked for by connect, matched against discovered characteristics and passed on
     * to reconnect.
     */
    ArrayList<UUID> pendingUuids = new ArrayList<UUID>();
    /**
     * Read UUIDs from connect's readUuids; onServicesDiscovered reports the ones found as the read
     * list.
     */
    ArrayList<UUID> descriptorUuids = new ArrayList<UUID>();
    /**
     * Notify UUIDs from connect's notifyUuids; the matching characteristics get notifications
     * enabled.
     */
    ArrayList<UUID> characteristicUuids = new ArrayList<UUID>();
    /**
     * Total of the three requested lists, set by connect.
     */
    int sentCount = 0;
    /**
     * Position in characteristicList of the notification being enabled; onDescriptorWrite advances
     * it.
     */
    int notifyIndex = 0;
    ArrayList<BluetoothGattCharacteristic> characteristicList = new ArrayList<BluetoothGattCharacteristic>();
    /**
     * ATT MTU asked for: the caller's payload size plus 3. The disconnect callback passes mtu - 3
     * to reconnect so the same size is asked again.
     */
    int mtu = 23;

    /**
     * 0 after connect, 1 after disconnect. Only 0 lets a dropped link reconnect and lets reconnect
     * schedule anything.
     */
    int connectState = statusIdle;
    /**
     * Automatic reconnects left; reconnect uses one each time.
     */
    int reconnectLeft = retryLimit;
    /**
     * Set by reconnect so the next connect keeps reconnectLeft instead of refilling it, then
     * cleared by that connect.
     */
    private boolean autoReconnect = false;

    /**
     * Acknowledgement frame that update_long_data fills and sends for each accepted long-query
     * frame. process_can_pdu drops a received value whose first five bytes equal it.
     */
    private byte[] ackPacket = {0x13, 0x11, 0x00, 0x00, 0x00};
    /**
     * Last 5-byte TX frame with byte 2 equal to 0x60 (a query or its acknowledgement), copied in
     * onCharacteristicWrite. longCmdRunnable resends it, and update_get_info_failed reads its node
     * and field.
     */
    private byte[] curPacket = new byte[5];
    /**
     * 13 bytes, the longest frame process_can_pdu passes on (5-byte header plus 8 data bytes);
     * shorter frames are zero-padded.
     */
    private byte[] can_buf = new byte[13];
    /**
     * Frame under construction in process_can_cmd, zeroed at each call; its first byte(4) + 5
     * bytes are sent.
     */
    private byte[] cmdBuf2 = new byte[13];
    /**
     * Bytes 5..8 of the last 0x6300 frame; the headlight command reuses byte 7 of that frame,
     * changing only bit 0.
     */
    private byte[] ackBuf = new byte[4];
    /**
     * Set by update_long_data when an end frame is accepted. The next write completion then pops
     * the finished long query and starts the next one.
     */
    private boolean busy = false;
    /**
     * Hex text of the frames already accepted in the current query, so the same frame is not acted
     * on twice; cleared between queries and on retries.
     */
    private ArrayList<String> infoLog = new ArrayList<String>();
    /**
     * Source of value id 230: 1 after a 0x320801 frame, 2 after 0x330001. At 2, 0x320801 is
     * ignored, and at any non-zero value 0x3100021 is ignored.
     */
    private int dataState = 0;
    /**
     * Static, so it posts to the looper of the thread that loads this class, and all the runnables
     * below run on that thread.
     */
    private static Handler mHandler = new Handler();
    /**
     * True when the firmware-version UUID was among the read UUIDs found. Control reply 9 then
     * reads that version instead of setting canTransmitState to 0 at once.
     */
    private boolean fwUpdating = false;
    /**
     * Period in ms of longCmdRunnable and the start delay used by get_can_node_info and
     * get_can_param_info.
     */
    private int cmdTimeoutMs = 500;
    /**
     * Ticks a long query may stay silent before longCmdRunnable counts a retry.
     */
    final private static int cmdTimeout = 3;
    /**
     * Set in onCreate; the static send helpers write through this instance.
     */
    private static PlBleService instance = null;
    /**
     * 1 when disconnected, 0 once linked, 2 once notifications are set up and the queues are
     * ready.
     */
    public static int local_connection_status = 1;

    /**
     * Control replies 5, 6 and 7 and write completions on FW and on CONTROL (first byte 3) call
     * into this OTA helper.
     */
    public static BafangCanOtaHelper mBafangCanOtaHelper = null;

    // resends the current long command periodically until the node answers
    Runnable longCmdRunnable = new Runnable() {
        @Override
        public void run() {
            // With no long query queued, the tick only reposts itself; the runnable keeps ticking
            // every cmdTimeoutMs until a handler removeCallbacks stops it.
            if (curLongCmdSize() > 0) {
                if (curDeviceVer == null) { // no node item to send this time
                    mHandler.postDelayed(this, cmdTimeoutMs);

                    if (is_log_verbose() || is_log_all()) {
                        Log.d(TAG, "long_pkt, cur_device_ver is null. cmd_timeout_cnt:" + cmdCounter + ", long_cmd size:" + curLongCmdSize() + ", common_cmd size:" + commandQueue.size());
                    }

                    return;
                } else if (4 == curDeviceVer.nextState) {
                    // Before the start frame arrives every tick counts as a retry: at 500 ms the
                    // query is sent again on ticks 1 to 5, and the sixth tick, with retrans
                    // reaching 6, gives up.
                    cmdCounter = 3;
                }

                // During data frames, update_long_data zeroes cmdCounter on each accepted frame,
                // so three quiet ticks resend curPacket and the fourth counts as a retry.
                if ( cmdTimeout < ++cmdCounter ) {
                    if (is_log_verbose() || is_log_all()) {
                        Log.d(TAG, "long_pkt, send data again: " + Util.byte2HexStr_haspace(curPacket)
                                + ", cmd_timeout_cnt:" + cmdCounter
                                + ", long_cmd size:" + curLongCmdSize()
                                + ", common_cmd size:" + commandQueue.size()
                                + ", device_ver_list:" + deviceVerList.size()
                                + ", device_ver_list_round:" + devVerListPending.size()
                                + ", device_ver_list_cache:" + devVerListBackup.size()
                                + ", " + curDeviceVer);
                    }

                    // 连续retry五次，仍失败则选取下一个
                    if (++curDeviceVer.retrans > 5) {
                        // update_get_info_failed parks the query for a second round or reports it
                        // as failed, then pops it and starts the next one.
                        update_get_info_failed();
                    } else {
                        // The query restarts from its start frame: counter, receive state and the
                        // seen-frame list are cleared before the query frame is sent again.
                        cmdCounter = 0;
                        curDeviceVer.reset();

                        infoLog.clear();

                        // 执行retry命令
                        if (curLongCmdSize() > 0 && curLongCmd() != null) {
                            // The retry is rebuilt from the long queue's head rather than
                            // curPacket, so it restarts at the query even if curPacket holds the
                            // last acknowledgement.
                            System.arraycopy(curLongCmd(), 0, curPacket, 0, curPacket.length);
                            // isAck false queues the retry on commandQueue only, so the long queue
                            // keeps a single entry for this query.
                            send_data_encry(curPacket, UUID_CAN_TRANSMIT_TX, false);
                        }
                    }
                } else {
                    if (is_log_verbose() || is_log_all()) {
                        Log.d(TAG, "long_pkt, send data again: " + Util.byte2HexStr_haspace(curPacket) + ", long_cmd data: " + Util.byte2HexStr_haspace(curLongCmd())
                                + ", long_cmd size: " + curLongCmdSize()
                                + ", cmd_timeout_cnt: " + cmdCounter
                                + ", device_ver_list: " + deviceVerList.size()
                                + ", device_ver_list_round:" + devVerListPending.size()
                        );
                    }

                    // Below the limit the last 0x60 frame written on TX, the query or the last
                    // acknowledgement, is sent again.
                    send_data_encry(curPacket, UUID_CAN_TRANSMIT_TX, false);
                }
            }

            mHandler.postDelayed(this, cmdTimeoutMs);
        }
    };

    /**
     * Runs 1000 ms after the channel state is settled (control reply 19, or firmware at or below
     * 1.7) and decides from can_node_list whether this code drives the controller itself.
     */
    Runnable controllerRunnable = new Runnable() {
        @Override
        public void run() {
            if (is_can_device == false) {
                return;
            }

            Log.d(TAG, "runnable_controller can_node_list: " + can_node_list);
            // Any earlier controller loop stops before the choice is made again.
            mHandler.removeCallbacks(canNodeRunnable);
            if (!can_node_list.contains(CAN_NODE_PANEL)) { // no HMI panel on the bus
                // always use 5 level mode
                PAS_NUM_CUR = PAS_NUM_5;
                // Without a panel the state starts at level index 2 of the 5-level table, eco
                // mode, headlight on and auto-off 5, and the headlight, auto-off and
                // controller_flag values are reported under ids 0x40, 0xad and 0xed.
                local_pas_level = 2;
                local_pas_num = 5;
                // is_ready 0 keeps set_controller and the panel-less PAS commands idle until a
                // 0x320C00 frame gives the controller's PAS count.
                is_ready = 0;
                local_auto_off = 0x5;
                local_headlight_onoff = 0x1;
                local_sport_eco = 0x00;
                local_cls_single_mile = 0xff;
                controller_flag = 0x01;
                if (callback != null) {
                    callback.onDataReceived(0x40, String.valueOf(local_headlight_onoff));
                    callback.onDataReceived(0xad, String.valueOf(local_auto_off));
                    callback.onDataReceived(0xed, String.valueOf(controller_flag));
                }

                // canNodeRunnable starts on the next handler turn and then repeats every 200 ms.
                mHandler.postDelayed(canNodeRunnable, 1);
            } else {
                // With a panel on the bus the panel drives the controller; only controller_flag 0
                // is reported.
                controller_flag = 0x00;
                if (callback != null) {
                    callback.onDataReceived(0xed, String.valueOf(controller_flag));
                }
            }
        }
    };

    /**
     * Sends set_controller every 200 ms while the bus shows a controller and no panel; it stops
     * rescheduling once a panel appears or the controller is missing.
     */
    private Runnable canNodeRunnable = new Runnable() {
        @Override
        public void run() {
            if (is_can_device == false) {
                return;
            }

            if (!can_node_list.contains(CAN_NODE_PANEL) && can_node_list.contains(CAN_NODE_CONTROLLER)) { // controller present without HMI panel
                // All three are needed to send: the OTA helper's fw_update_stage equal to 1, no
                // long query pending, and a known channel state.
                if (mConnected && BafangCanOtaHelper.fw_update_stage == 1
                        && curLongCmdSize() == 0 && canTransmitState != -1) { // ota升级状态或应答ota升级命令中不要发
                    set_controller();
                }

                mHandler.postDelayed(this, 200);
            }
        }
    };

    /**
     * Sends set_auto_drive every 160 ms (8 * 20) under the same conditions as canNodeRunnable; it
     * stops rescheduling when mConnected is false.
     */
    private Runnable commonInfoRunnable = new Runnable() {
        @Override
        public void run() {
            if (is_can_device == false) {
                return;
            }

            if (is_log_all()) {
                Log.d(TAG, "runnable_common_info can_node_list: " + can_node_list + " can_node_ver: " + canNodeVersion);
            }

            if (mConnected) {
                if (BafangCanOtaHelper.fw_update_stage == 1
                        && curLongCmdSize() == 0
                        && canTransmitState != -1) { // ota升级状态或应答ota升级命令中不要发
                    set_auto_drive();
                }

                mHandler.postDelayed(this, 8 * 20);
            }
        }
    };

    /**
     * Whether a scan is running; scanDevices stops a running scan before starting another.
     */
    private boolean scanStarted = false;
    /**
     * Forwards each result's device, raw advertising bytes and RSSI to scanCallback; scan failures
     * are only logged.
     */
    private final ScanCallback scanResultCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (scanCallback != null)
                scanCallback.onDeviceFound(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi());
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.d(TAG, "onScanFailed: " + errorCode);
        }
    };


    /**
     * Controller parameter block read with parameter queries and written back by set_param.
     */
    public CanParam1 canParam1 = new CanParam1();

    /**
     * GATT callbacks that drive each link: connected, requestMtu, onMtuChanged, discoverServices,
     * onServicesDiscovered, one descriptor write per notify characteristic, then queue reset and,
     * on CAN, control command 1.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Util.print("PlBleService", "onConnectionStateChange: status = " + status + ", newState = " + newState);
            PlLog.d("status = " + status + ", newState = " + newState + ", " + connectState + " " + reconnectLeft);
            // Both periodic CAN loops stop on any state change; they start again only after the
            // channel state is settled on the new link.
            mHandler.removeCallbacks(canNodeRunnable);
            mHandler.removeCallbacks(commonInfoRunnable);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Util.sleep(50);
                // Status codes sent to onDeviceStatusChanged in this callback set: 0 linked, 1
                // disconnected for good, 2 ready, 3 a requested characteristic missing, 4
                // notification setup failed, 5 reconnecting.
                local_connection_status = 0;
                onConnected(PlBleService.this);
                resetConnectionState(PlBleService.this);
                if (callback != null) {
                    callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), 0);
                }
                // Requesting the MTU is the first step after the link state is reset and reported,
                // so no later callback of this link meets the old state. onMtuChanged then starts
                // service discovery, which leads to notify setup and finally ready.
                PlBleService.this.gatt.requestMtu(mtu);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // close releases the client passed to this callback, which disconnect may already
                // have dropped from the field; clearGatt then clears the field so the next connect
                // opens a new client.
                gatt.close();
                clearGatt(PlBleService.this);
                local_connection_status = 1;
                // The long-query ticker stops, and releaseCommandQueue frees one permit per queued
                // entry so executor tasks waiting for a permit are not left blocked.
                mHandler.removeCallbacks(PlBleService.this.longCmdRunnable);
                releaseCommandQueue();
                // connectState 0 means disconnect was not called, so the drop is retried 500 ms
                // later while reconnectLeft lasts: with retryLimit 3, three attempts follow before
                // status 1 is reported.
                if (connectState == 0 && reconnectLeft > 0) {
                    reconnect(PlBleService.this.mtu - 3,
                            pendingUuids,
                            characteristicUuids,
                            descriptorUuids);
                    if (callback != null) {
                        callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), 5);
                    }
                } else {
                    if (callback != null) {
                        callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), 1);
                    }
                }
            }
        }

        @Override
        public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Util.print("PlBleService", "onServicesDiscovered: status = " + status);
            // A failed discovery ends the link through disconnect, which sets connectState 1, so
            // no reconnect follows.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                PlLog.d("service call# " + status);
                disconnect();
                return;
            }
            // Every discovered characteristic is compared by UUID text with the three requested
            // lists; a UUID found in two services is added twice.
            characteristicList.clear();
            ArrayList<UUID> wUuids = new ArrayList<UUID>();
            ArrayList<UUID> rUuids = new ArrayList<UUID>();
            ArrayList<UUID> nUuids = new ArrayList<UUID>();
            List<BluetoothGattService> serviceList = gatt.getServices();
            for (BluetoothGattService service : serviceList) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    for (int k = 0; k < pendingUuids.size(); k++) {
                        if (pendingUuids.get(k).toString().equals(characteristic.getUuid().toString())) {
                            Util.print("PlBleService", "find write " + pendingUuids.get(k));
                            wUuids.add(pendingUuids.get(k));
                        }
                    }
                    for (int k = 0; k < descriptorUuids.size(); k++) {
                        if (descriptorUuids.get(k).toString().equals(characteristic.getUuid().toString())) {
                            Util.print("PlBleService", "find read " + descriptorUuids.get(k));
                            rUuids.add(descriptorUuids.get(k));
                        }
                    }
                    for (int k = 0; k < characteristicUuids.size(); k++) {
                        if (characteristicUuids.get(k).toString().equals(characteristic.getUuid().toString())) {
                            Util.print("PlBleService", "find notify " + characteristicUuids.get(k));
                            characteristicList.add(characteristic);
                            nUuids.add(characteristicUuids.get(k));
                        }
                    }
                }
            }
            // A requested list that is non-empty but matched nothing aborts the link with status
            // 3; for example, one missing notify UUID fails the setup even when every write UUID
            // was found.
            if (pendingUuids.size() > 0 && wUuids.size() == 0
                    || descriptorUuids.size() > 0 && rUuids.size() == 0
                    || characteristicUuids.size() > 0 && nUuids.size() == 0) {
                if (callback != null) {
                    callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), 3);
                }
                disconnect();
                return;
            }
            // Device kind and fwUpdating are chosen only when a callback is registered; without
            // one, is_can_device keeps the false that reset_can_data set on connect.
            if (callback != null) {
                callback.onCharFound(wUuids, rUuids, nUuids);

                if(nUuids.contains(UUID_CAN_CONTROL)) {
                    Log.e("PlBleService", "Bafang can device");
                    is_can_device=true;
                }else {
                    Log.e("PlBleService", "Bafang uart device");
                    is_can_device=false;
                }

                if(rUuids.contains(UUID_DEV_FW_VERSION)) {
                    fwUpdating = true;
                }else{
                    fwUpdating = false;
                }
            }
            Util.print("PlBleService", "enable list " + characteristicList.size());
            // Notifications are enabled one at a time; each descriptor write must complete before
            // the next starts, and onDescriptorWrite continues the chain.
            notifyIndex = 0;
            if (characteristicList.size() > 0) {
                enableNotification(PlBleService.this, characteristicList.get(notifyIndex));
            } else {
                // With nothing to enable, setup ends here exactly as onDescriptorWrite ends it
                // after the last descriptor.
                local_connection_status = 2;
                // Both queues are reset to one permit each before the first command of the link.
                initCommandQueue(PlBleService.this);
                if(is_can_device){
                    // On CAN the long-query ticker starts and control command 1 carries the four
                    // fresh dyncRand1 bytes; control reply 2 then completes dyncRand.
                    onCanDeviceReady(PlBleService.this);
                    byte[] resp = gen_cmd_encry((byte) 0x1, dyncRand1);
                    send_data_encry(resp,PlBleService.UUID_CAN_CONTROL, false);
                }else {
                    if (callback != null) {
                        // A UART device is ready (status 2) now, while a CAN device reports ready
                        // only on control reply 9.
                        callback.onDeviceStatusChanged(PlBleService.this.gatt.getDevice().getAddress(), 2);
                    }
                }
            }
        }

        @Override
        public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            /*
             * Callback reporting the result of a characteristic write operation.
             *
             * <p>If this callback is invoked while a reliable write transaction is
             * in progress, the value of the characteristic represents the value
             * reported by the remote device. An application should compare this
             * value to the desired value to be written. If the values don't match,
             * the application must abort the reliable write transaction.
             *
             * @param gatt the GATT client invoked {@link BluetoothGatt#writeCharacteristic}
             * @param characteristic Characteristic that was written to the associated
             *                       remote device.
             *
             * @param status {@link BluetoothGatt#GATT_SUCCESS} if the operation succeeds.
             *
             */
            UUID uuid = characteristic.getUuid();
            // Written values are examined only on CAN devices with a callback registered; UART
            // completions go straight to dequeueCommand.
            if((callback != null) && is_can_device) {
                if (uuid.toString().equals(UUID_CAN_CONTROL.toString())) {
                    // The written CONTROL value passes through NativeHelper in mode 1 before its
                    // first byte is checked.
                    byte[] cmd = NativeHelper.getInstance().bafangDecry(characteristic.getValue(), characteristic.getValue().length, 1);
                    if (is_log_all()) {
                        Log.w("PlBleService", "onDataSent " + Util.byte2HexStr_haspace(cmd)
                                + " long_queue:" + curLongCmdSize()
                                + " common_queue: " + commandQueue.size());
                    }
                    // A completed control write whose first byte is 3 is reported to the OTA
                    // helper as PL_OK.
                    if (3 == cmd[0]) {
                        mBafangCanOtaHelper.onDataSent(Util.PL_OK);
                    }
                } else if (uuid.toString().equals(UUID_CAN_FW.toString())) {
                    if (is_log_all()) {
                        Log.w("PlBleService", "onDataSent " + Util.byte2HexStr_haspace(characteristic.getValue())
                                +" long_queue:" + curLongCmdSize()
                                + " common_queue: " + commandQueue.size());
                        Log.w("PlBleService", "fw real_len: " +BafangCanOtaHelper.real_len +" request_len: "+BafangCanOtaHelper.request_len);
                    }
                    // Every completed firmware-data write is reported to the OTA helper as PL_OK.
                    mBafangCanOtaHelper.onDataSent(Util.PL_OK);
                } else if (uuid.toString().equals(UUID_CAN_TRANSMIT_TX.toString())) {
                    // With TX transformed (state 2 or 3), the written value passes through
                    // NativeHelper under dyncRand before it is examined.
                    if (2 == canTransmitState || 3 == canTransmitState) {
                        //当前处于绑定还是解绑程序
                        NativeHelper.getInstance().setDynamicKey(dyncRand);
                        byte[] decCmd = NativeHelper.getInstance().bafangDecry(characteristic.getValue(), characteristic.getValue().length, 0);
                        if (decCmd != null && decCmd.length >= 5) {
                            if (is_log_all()) {
                                Log.w("PlBleService", "onDataSent " + Util.byte2HexStr_haspace(decCmd)
                                        + " long_queue:" + curLongCmdSize()
                                        + " common_queue: " + commandQueue.size());
                            }
                            int h2 = decCmd[1];

                            // The low three bits of byte 1 are the frame type; process_can_data
                            // treats types 4 to 6 as the start, data and end frames of a long
                            // transfer.
                            int pkt_type= h2 & 0x7;
                            // A written frame with byte 2 0x60, a query or its acknowledgement,
                            // becomes curPacket for longCmdRunnable, but only while a long query
                            // is pending.
                            if(0x60 == decCmd[2]) {
                                if (is_log_all()) {
                                    Log.d("PlBleService", "onDataSent long_pkt: " + Util.byte2HexStr_haspace(decCmd)+
                                        ", is_setting_param: " + canParam1.is_setting_param);
                                }
                                if(curLongCmdSize()>0){
                                    System.arraycopy(decCmd, 0, curPacket, 0, 5);
                                }
                            }else if (pkt_type>=4&&pkt_type<=6) {
                                if (is_log_all()) {
                                    Log.d("PlBleService", "onDataSent long_pkt: " + Util.byte2HexStr_haspace(decCmd)+
                                            ", is_setting_param: " + canParam1.is_setting_param);
                                }
                                // Byte 1 0x16 (node 2, type 6) is the last frame of set_param's
                                // block write; once it is written, update_param(1) refreshes the
                                // limit copies and ends the write hold 300 ms later.
                                if(0x13 == decCmd[0] && 0x16 == decCmd[1]) {
                                    //更新电机控制指令值
                                    canParam1.update_param(1);
                                }
                            }
                        }
                        else
                        {
                            if (is_log_all()) {
                                Log.e("PlBleService", "onDataSent decry fail."+Util.byte2HexStr_haspace(decCmd));
                            }
                        }
                    }else{
                        // Untransformed 5-byte 0x60 frames are copied into curPacket whether or
                        // not a long query is pending.
                        byte[] write_value = characteristic.getValue();
                        if (is_log_all()) {
                            Log.w("PlBleService", "onDataSent " + Util.byte2HexStr_haspace(write_value)
                                    + " long_queue:" + curLongCmdSize()
                                    + " common_queue: " + commandQueue.size());
                        }
                        if (write_value.length == 5) {
                            //绑定指令、设备控制指令、设备参数设置和查询指令
                            boolean isDeviceControl = (0x60 == write_value[2]);
                            if (isDeviceControl) {
                                System.arraycopy(characteristic.getValue(), 0, curPacket, 0, 5);
                            }
                        }

                    }
                }
            }
            // Every write completion, UART or CAN, frees commandQueue's permit so the next queued
            // operation can start.
            dequeueCommand();
            // busy means update_long_data accepted the end frame, so this completion, normally of
            // the acknowledgement, ends that query.
            if (is_can_device && busy) {
                // Entries still in commandQueue are popped first, 2 ms apart, followed by a 100 ms
                // pause.
                if (commandQueue.size() > 0) {
                    Log.d("PlBleService", "!!!error!!! common_queue abnormal, release it first. size: "+commandQueue.size());
                    reset_command_queue();
                    Util.sleep(100);
                }
                busy = false;
                cmdCounter = 0;
                // Pops the finished query, freeing the long permit, and starts the next query from
                // deviceVerList or the second round.
                dequeueLongCmd();
                get_next_device_ver();
            }

        }

        @Override
        public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            UUID uuid = characteristic.getUuid();
            // On CAN devices every notification goes to process_can_pdu, which tells the
            // characteristics apart; on UART devices only non-empty values from the UART notify
            // UUID are parsed.
            if (is_can_device) {
                process_can_pdu(characteristic.getValue(),characteristic.getUuid());
            } else if (uuid.toString().equals(UUID_UART_NOTIFY.toString())) {
                if (characteristic.getValue() != null && characteristic.getValue().length != 0) {
                    parseUartData(PlBleService.this, characteristic.getValue());
                }
            }
        }

        @Override
        public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Util.print("PlBleService", "onCharacteristicRead " + status);
            // The raw value of every read goes to the callback first, with its status and UUID.
            if (callback != null) {
                callback.onCharRead(status, characteristic.getValue(), characteristic.getUuid());
            }

            // The version is compared part by part as numbers, so "1.8" and "1.10" are both
            // greater than "1.7". Newer versions get
            // command 18 at once. Older ones start the controller poll after 1000 ms and the
            // common info poll after 160 ms.
            if (characteristic.getUuid().toString().equals(UUID_DEV_FW_VERSION.toString())) {
                String fw_ver = Util.FromUtf8(characteristic.getValue());
                if(is_can_device) {
                    if (compareFwVersion(fw_ver, "1.7") > 0) {
                        // gen_cmd_encry with null parameters gives the single command byte 18.
                        byte[] resp = gen_cmd_encry((byte) 18, null);
                        send_data_encry(resp,PlBleService.UUID_CAN_CONTROL, false);
                    } else {
                        mHandler.removeCallbacks(controllerRunnable);
                        mHandler.postDelayed(controllerRunnable, 1000);

                        mHandler.removeCallbacks(commonInfoRunnable);
                        mHandler.postDelayed(commonInfoRunnable, 160);

                        // This path fixes canTransmitState at 0, so RX and TX frames stay
                        // untransformed.
                        scheduleFwVersionCheck();
                    }
                }
            }
            // A read holds commandQueue's permit like a write, and it is released here.
            dequeueCommand();
        }

        @Override
        public final void onMtuChanged(BluetoothGatt gatt, int mtu_changed, int status) {
            // A reported MTU of 0 is replaced by 23 (3 + 20), the default ATT MTU.
            if(0==mtu_changed){
                mtu_changed = 3+20;
                Util.print("PlBleService", "onMtuChanged !!error!! mtu is 0, use default value "+mtu_changed);
            }else {
                Util.print("PlBleService", "onMtuChanged " + mtu_changed);
            }
            // Service discovery starts whatever the status, so a rejected MTU request still leads
            // to setup; real_mtu is, for example, 244 for a negotiated 247.
            PlBleService.this.gatt.discoverServices();
            if (callback != null) {
                real_mtu = mtu_changed-3;
                callback.onMtuChanged(real_mtu);
            }
        }

        @Override
        public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // descriptor write
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Moves to the next notify characteristic; after the last one, setup ends with the
                // queue reset and, on CAN, the ticker and control command 1.
                notifyIndex++;
                if (notifyIndex < characteristicList.size()) {
                    enableNotification(PlBleService.this, characteristicList.get(notifyIndex));
                } else {
                    local_connection_status = 2;
                    PlBleService.initCommandQueue(PlBleService.this);
                    if(is_can_device){
                        onCanDeviceReady(PlBleService.this);
                        byte[] resp = gen_cmd_encry((byte) 0x1, dyncRand1);
                        send_data_encry(resp ,PlBleService.UUID_CAN_CONTROL, false);
                    }else {
                        if (callback != null) {
                            callback.onDeviceStatusChanged(PlBleService.this.gatt.getDevice().getAddress(), 2);
                        }
                    }
                }
            } else {
                // A failed descriptor write reports status 4 and disconnects 200 ms later;
                // disconnect sets connectState 1, so no reconnect follows.
                if (callback != null) {
                    Util.print("PlBleService", "NOTIFY_ERR ");
                    callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), 4);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        PlLog.d("enable notify err, call disconnect");
                        disconnect();
                    }
                }, 200);
            }
        }
    };

    /**
     * Runs on each new link, before its services are discovered: the values of the previous link
     * are cleared, so that every value is reported again on this one.
     */
    static void onConnected(PlBleService service) {
        // reset_can_data also clears is_can_device, so onServicesDiscovered chooses the device
        // kind again on every link.
        service.reset_can_data();
        service.reset_uart_data();
    }

    // the closed client is dropped, so the next connect starts a new one
    static void clearGatt(PlBleService service) {
        service.gatt = null;
    }

    // A CAN link keeps longCmdRunnable ticking from ready until the disconnect removes it.
    static void onCanDeviceReady(PlBleService service) {
        mHandler.removeCallbacks(service.longCmdRunnable);
        mHandler.postDelayed(service.longCmdRunnable, service.cmdTimeoutMs);
    }

    /**
     * Firmware up to 1.7 has no encrypted transmit channel to agree on (commands 18/19), so the
     * channel is used plain at once, as process_can_control does for a device without a version.
     */
    private void scheduleFwVersionCheck() {
        canTransmitState = 0;
    }

    // Compares dotted versions part by part as numbers; equal ones fall back to the text order.
    private static int compareFwVersion(String a, String b) {
        // Example: "1.10" against "1.7" compares 1 with 1, then 10 with 7, and returns a positive
        // value; "1.7.0" against "1.7" compares 0 with the missing part (0), then falls back to
        // text order, so "1.7.0" counts as newer.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = Long.compare(versionPart(pa, i), versionPart(pb, i));
            if (diff != 0) {
                return diff;
            }
        }
        return a.compareTo(b);
    }

    // The digits of one version part read as a number; a missing or digitless part counts as 0.
    private static long versionPart(String[] parts, int i) {
        // Non-digits are removed, so "7b" reads 7 and "rc1" reads 1.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        if (digits.isEmpty()) {
            return 0;
        }
        // At most 18 digits are parsed, which always fits a long; longer runs keep their first 18.
        return Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }

    /**
     * State of one multi-packet UART frame: command id from the head packet, number expected on
     * the next packet (starting at 2), gathered payload with its length, and the running checksum.
     */
    int frameCmdId = 0;
    int frameState = 0;
    /**
     * Gathered payload; a packet that would go past its 255 bytes is ignored.
     */
    byte[] frameBuffer = new byte[255];
    int frameOffset = 0;
    byte frameChecksum = 0;

    /**
     * One entry per UART command id that parseUartData decodes; only the first entry with a
     * matching id is used. update_value switches on the id as a decimal, so 0x4a is case 74.
     */
    public UartInfo[] uart_info = new UartInfo[]{
            new UartInfo(0x40, "0x40 EBoxInfHeadLight", "0"),//头灯状态数据
            new UartInfo(0x44, "0x44 EBoxInfSpeed(km/hr)", "0"),//当前速度数据
            new UartInfo(0x46, "0x46 EBoxInfODO(km)", "0"),//当前ODO数据
            new UartInfo(0x47, "0x47 EBoxInfTrip(km)", "0"),//当前Trip数据
            new UartInfo(0x4a, "0x4a EBoxInfPASLevel", "0"),//助力等级
            new UartInfo(0x61, "0x61 EBoxInfBMSVoltage(mV)", "0"),//BMS电压
            new UartInfo(0x62, "0x62 EBoxInfBMSCurrent(mA)", "0"),//BMS电流

            new UartInfo(0x70, "0x70 EBoxInfCal(Kcal)", "0"),//卡路里
            new UartInfo(0x71, "0x71 EBoxInfremaindistance(km)", "0"),//剩余里程
            new UartInfo(0x72, "0x72 EBoxInfPASnum", "0"),//PAS档位

            new UartInfo(0x6a, "0x6a EBoxInfBMSNowCapacity %", "0"),//BMS当前容量

            new UartInfo(0x4b, "0x4b EBoxInfCadence", "0"),//PAS信号踩新
            new UartInfo(0xd2, "0xd2 EBoxInfTouque", "0"),//力感
            new UartInfo(0xd4, "0xd4 EBoxInfHeartRate", "0"),//心跳
            new UartInfo(0xd3, "0xd3 EBoxInfTwist", "0"),//扭矩

            //配置指令
            new UartInfo(0xa3, "0xa3 EBoxResHeadLight", "0"),//获取头灯配置
            new UartInfo(0x09, "0x09 EBoxErrorCode", "0"),//错误码
            new UartInfo(0x0b, "0x0b BASIC INFORMATION", "0"),//基础信息配置

            //状态数据
            new UartInfo(0x41, "0x41 EBoxInfCurrent(A)", "0"),//实时电流
            new UartInfo(0x42, "0x42 EBoxInfVoltage(V)", "0"),//实时电压
            new UartInfo(0x43, "0x43 EBoxInfBatteryCapacity", "0"),//实时电量
            new UartInfo(0x45, "0x45 EBoxInfTemperature(C)", "0"),//控制器温度
            new UartInfo(0x50, "0x50 EBoxInfBatteryCapacity_AH(A)", "0"),//电池容量
            new UartInfo(0x60, "0x60 EBoxInfBMSTemperature(C)", "0"),//BMS温度
            new UartInfo(0x63, "0x63 EBoxInfBMSRelPercent %", "0"),//BMS变更百分比
            new UartInfo(0x64, "0x64 EBoxInfBMSRelPercent %", "0"),//BMS变更百分比
            new UartInfo(0x65, "0x65 EBoxInfBMSRemainCapacity(mAh)", "0"),//BMS剩余电量
            new UartInfo(0x66, "0x66 EBoxInfBMSFullCapacity(mAh)", "0"),//BMS满电容量
            new UartInfo(0x67, "0x67 EBoxInfBMSCycleCount", "0"),//BMS循环计数
            new UartInfo(0x68, "0x68 EBoxInfBMSCurChaInterval(min)", "0"),//BMS当前充电时间
            new UartInfo(0x69, "0x69 EBoxInfBMSMaxChaInterval(min)", "0"),//BMS最大充电时间
            //配置数据
            new UartInfo(0x82, "0x82 EBoxResCurrentLimit(A)", "0"),//电流限值配置
            new UartInfo(0x87, "0x87 EBoxResSpeedLimit(km/hr)", "0"),//速度限制配置
            new UartInfo(0x8b, "0x8b EBoxResWheelDiameter(inch)", "0"),//轮径配置

            //电机状态
            new UartInfo(0x37, "0x37 EBoxInfMotorStatus", "0"),//电机状态信息

            new UartInfo(0xd1,"0xd1 EBoxInfSensor_Model","0"),//传感器型号信息
    };

    /**
     * One thread runs ExecuteCommandRunnable tasks in submission order; each waits for
     * commandPermit (one permit, fair) before starting its GATT operation, so at most one write or
     * read is outstanding.
     */
    Executor commandExecutor = Executors.newSingleThreadExecutor();
    Semaphore commandPermit = new Semaphore(1, true);

    /**
     * Long queries. ExecuteLongCmdRunnable waits for longCommandPermit and then queues its frame
     * on commandQueue, so one query is active until dequeueLongCmd frees the permit.
     */
    LinkedList<BluetoothCommand> longCommandQueue = new LinkedList<BluetoothCommand>();
    Executor longCommandExecutor = Executors.newSingleThreadExecutor();
    Semaphore longCommandPermit = new Semaphore(1, true);

    public static PlBleService getInstance() { return instance; }

    /**
     * Decoded CAN values, matched by cmd_id against the ids get_cmd_list derives from each frame's
     * group and item bytes. reset_can_data restores the starting texts on each connect.
     */
    public CanInfo[] can_info = {
    		new CanInfo(0x3100021,	"", "0"),
    		new CanInfo(0x320801,	"", "0"),
    		new CanInfo(0x330001,	"", "0"),
    		new CanInfo(0x620400,	"", "-1"),
    		new CanInfo(0x620500,	"", "-1"),
    		new CanInfo(0x3D04,	"", "-1"),
    		new CanInfo(0x620700,	"0x620700 System AutoOff", "0"),
    		new CanInfo(0x630002,	"0x630002 HeadLight", "0"),
    		new CanInfo(0x320B00,	"0x320B00 PIN Status", "0"), 
				new CanInfo(0x630001,	"0x630001 PASLevel", "0"), 
				new CanInfo(0x630000,	"0x630000 PASnum", "0"),
				new CanInfo(0x6300004,	"0x6300004 Mode", "0"),    
    		new CanInfo(0x630102,	"0x630102 HMI ODO(km)", "0"),  			
				new CanInfo(0x630105,	"0x630105 HMI Trip(km)", "0"), 
				new CanInfo(0x630107,	"0x630107 HMI Max Speed(km/h)", "0"), 
				new CanInfo(0x6d0202,	"0x6d0202 BLE ODO(km)", "0"),
    		new CanInfo(0x6d0205,	"0x6d0205 BLE Trip(km)", "0"), 
				new CanInfo(0x6d0207,	"0x6d0207 BLE Max Speed(km/h)", "0"), 
				new CanInfo(0x6d0301,	"0x6d0301 BLE Average Speed(km/h)", "0"),
				new CanInfo(0x6d0400,	"0x6d0400 BLE AutoOff", "0"),
				new CanInfo(0x9,	"       ErrorCode", "0"),
				
			new CanInfo(0x6000,	"       BASIC INFORMATION", "0"),
    		new CanInfo(0x310001,	"0x310001 Touque(mv)", "0"),
				new CanInfo(0x310002,	"0x310002 Cadence(rpm/min)", "0"),
				new CanInfo(0x320000,	"0x320000 BatteryCapacity %", "0"),
    		new CanInfo(0x320002,	"0x320002 Trip(km)", "0"),
				new CanInfo(0x320003,	"0x320003 Cadence(rpm/min)", "0"),
				new CanInfo(0x320005,	"0x320005 Touque(mv)", "0"),
				new CanInfo(0x320007,	"0x320007 remaindistance(km)", "0"),
    		new CanInfo(0x320101,	"0x320101 Speed(km/h)", "0"),
				new CanInfo(0x320103,	"0x320103 Current(A)", "0"),
				new CanInfo(0x320105,	"0x320105 Voltage(V)", "0"),
				new CanInfo(0x320106,	"0x320106 Controller Temp(℃)", "0"),
				new CanInfo(0x320107,	"0x320107 Motor Temp(℃)", "0"),
    		new CanInfo(0x320301,	"0x320301 ResSpeedLimit(km/h)", "0"),
				new CanInfo(0x320303,	"0x320303 ResWheelDiameter(inch)", "0"),
				new CanInfo(0x320305,	"0x320305 ResWheelPerimeter(mm)", "0"),
				new CanInfo(0x320501,	"0x320501 Cal(Kcal)", "0"), 
			new CanInfo(0x320600,	"0x320600 Controller PASLevel", "0"), 
			new CanInfo(0x320C00,	"0x320C00 Controller PASNum", "0"), 
			new CanInfo(0x320200,	"", ""),
				
				new CanInfo(0x340001,	"0x340001 BMSFullCapacity(mAh)", "0"),
				new CanInfo(0x340003,	"0x340003 BMSRemainCapacity(mAh)", "0"),
				new CanInfo(0x340004,	"0x340004 BMSRelPercent %", "0"),
				new CanInfo(0x340005,	"0x340005 BMSAbsPercent %", "0"),
				new CanInfo(0x340006,	"0x340006 SOH", "0"),
				new CanInfo(0x340101,	"0x340101 BMSCurrent(A)", "0"),
    		new CanInfo(0x340103,	"0x340103 BMSVoltage(V)", "0"),
    		new CanInfo(0x340104,	"0x340104 BMSTemperature(℃)", "0"),
				
    		new CanInfo(0x600200,	"0x600200 Sensor_Model", "0"),
			new CanInfo(0x630300,	"0x630300 SetAutoOff", "0"), 
			new CanInfo(0x630400,	"0x630400 LightSensNum", "0"), 
			new CanInfo(0x630401,	"0x630401 LightSensLevel", "0"), 
			new CanInfo(0x630402,	"0x630402 BacklightNum", "0"), 
			new CanInfo(0x630403,	"0x630403 BacklightLevel", "0"), 
			
			new CanInfo(0x640000,	"0x640000 BMSSerialNum", "0"),
				new CanInfo(0x640001,	"0x640001 BMSParallelNum", "0"),
				new CanInfo(0x640003,	"0x640003 BMSDesignCapacity(mAh)", "0"),
				new CanInfo(0x640101,	"0x640101 BMSCycleCount", "0"),
				new CanInfo(0x640103,	"0x640103 BMSMaxChaInterval(h)", "0"),
				new CanInfo(0x640105,	"0x640105 BMSCurChaInterval(h)", "0"),
				new CanInfo(0x640201,	"0x640201 BatteryCell_1", ""),
				new CanInfo(0x640203,	"0x640203 BatteryCell_2", ""),
				new CanInfo(0x640205,	"0x640205 BatteryCell_3", ""),
				new CanInfo(0x640207,	"0x640207 BatteryCell_4", ""),
				new CanInfo(0x640301,	"0x640301 BatteryCell_5", ""),
				new CanInfo(0x640303,	"0x640303 BatteryCell_6", ""),
				new CanInfo(0x640305,	"0x640305 BatteryCell_7", ""),
				new CanInfo(0x640307,	"0x640307 BatteryCell_8", ""),
				new CanInfo(0x640401,	"0x640401 BatteryCell_9", ""),
				new CanInfo(0x640403,	"0x640403 BatteryCell_10", ""),
				new CanInfo(0x640405,	"0x640405 BatteryCell_11", ""),
				new CanInfo(0x640407,	"0x640407 BatteryCell_12", ""),
				new CanInfo(0x640501,	"0x640501 BatteryCell_13", ""),
				new CanInfo(0x640503,	"0x640503 BatteryCell_14", ""),
				new CanInfo(0x640505,	"0x640505 BatteryCell_15", ""),
				new CanInfo(0x640507,	"0x640507 BatteryCell_16", ""),
				new CanInfo(0x640601,	"0x640601 BatteryCell_17", ""),
				new CanInfo(0x640603,	"0x640603 BatteryCell_18", ""),
				new CanInfo(0x640605,	"0x640605 BatteryCell_19", ""),
				new CanInfo(0x640607,	"0x640607 BatteryCell_20", ""),
				new CanInfo(0x640701,	"0x640701 BatteryCell_21", ""),
				new CanInfo(0x640703,	"0x640703 BatteryCell_22", ""),
				new CanInfo(0x640705,	"0x640705 BatteryCell_23", ""),
				new CanInfo(0x640707,	"0x640707 BatteryCell_24", ""),
				new CanInfo(0x640801,	"0x640801 BatteryCell_25", ""),
				new CanInfo(0x640803,	"0x640803 BatteryCell_26", ""),
				new CanInfo(0x640805,	"0x640805 BatteryCell_27", ""),
				new CanInfo(0x640807,	"0x640807 BatteryCell_28", ""),
				new CanInfo(0x640901,	"0x640901 BatteryCell_29", ""),
				new CanInfo(0x640903,	"0x640903 BatteryCell_30", ""),
				new CanInfo(0x640905,	"0x640905 BatteryCell_31", ""),
				new CanInfo(0x640907,	"0x640907 BatteryCell_32", ""),
				
				new CanInfo(0x601140,	"0x601140 CurrentLimit_1 %", ""),
				new CanInfo(0x601141,	"0x601141 CurrentLimit_2 %", ""),
				new CanInfo(0x601142,	"0x601142 CurrentLimit_3 %", ""),
				new CanInfo(0x601143,	"0x601143 CurrentLimit_4 %", ""),
				new CanInfo(0x601144,	"0x601144 CurrentLimit_5 %", ""),
				new CanInfo(0x601145,	"0x601145 CurrentLimit_6 %", ""),
				new CanInfo(0x601146,	"0x601146 CurrentLimit_7 %", ""),
				new CanInfo(0x601147,	"0x601147 CurrentLimit_8 %", ""),
				new CanInfo(0x601148,	"0x601148 CurrentLimit_9 %", ""),
				new CanInfo(0x601149,	"0x601149 SpeedLimit_1 %", ""),
				new CanInfo(0x601150,	"0x601150 SpeedLimit_2 %", ""),
				new CanInfo(0x601151,	"0x601151 SpeedLimit_3 %", ""),
				new CanInfo(0x601152,	"0x601152 SpeedLimit_4 %", ""),
				new CanInfo(0x601153,	"0x601153 SpeedLimit_5 %", ""),
				new CanInfo(0x601154,	"0x601154 SpeedLimit_6 %", ""),
				new CanInfo(0x601155,	"0x601155 SpeedLimit_7 %", ""),
				new CanInfo(0x601156,	"0x601156 SpeedLimit_8 %", ""),
				new CanInfo(0x601157,	"0x601157 SpeedLimit_9 %", ""),
    };
    
    
    /**
     * Either a counted error in error_list, with cmd_id = node << 8 | code and count starting at
     * 1, or a known code with its text in error_info. flag marks a counted error whose known code
     * has not yet been reported.
     */
    final class ErrorInfo {
    	boolean flag;
		int cmd_id;
    	int count;
    	String str_info;
    	
    	public ErrorInfo (int cmd_id, String str_info) {
    		this.cmd_id = cmd_id;
    		this.str_info = str_info;
    	}
    	public ErrorInfo (int cmd_id) {
    		this.cmd_id = cmd_id;
    		this.count = 1;
    	}
    }
    
    /**
     * Errors counted since their node's last clear frame; getErrorString lists those counted at
     * least 3 times.
     */
    public ArrayList<ErrorInfo> error_list = new ArrayList<ErrorInfo>();
	/**
	 * Scratch list get_cmd_list uses to keep the other nodes' errors when one node reports code 0.
	 */
	ArrayList<ErrorInfo> pendingErrors = new ArrayList<ErrorInfo>();
    		
    /**
     * Codes getErrorString knows, each with its two-digit text; a code not listed here is printed
     * as two hex digits.
     */
    ErrorInfo[] error_info = { new ErrorInfo(0x25, "25"), 
										new ErrorInfo(0x26, "26"), 
										new ErrorInfo(0x38, "38"), 
										new ErrorInfo(0x27, "27"), 
										new ErrorInfo(0x07, "07"), 
										new ErrorInfo(0x06, "06"), 
										new ErrorInfo(0x03, "03"), 
										new ErrorInfo(0x05, "05"), 
										new ErrorInfo(0x04, "04"), 
										new ErrorInfo(0x31, "31"), 
										new ErrorInfo(0x32, "32"), 
										new ErrorInfo(0x08, "08"), 
										new ErrorInfo(0x09, "09"), 
										new ErrorInfo(0x10, "10"), 
										new ErrorInfo(0x11, "11"), 
										new ErrorInfo(0x14, "14"), 
										new ErrorInfo(0x15, "15"), 
										new ErrorInfo(0x12, "12"), 
										new ErrorInfo(0x23, "23"), 
										new ErrorInfo(0x33, "33"), 
										new ErrorInfo(0x35, "35"), 
										new ErrorInfo(0x36, "36"), 
										new ErrorInfo(0x21, "21"), 
										new ErrorInfo(0x37, "37"), 
										new ErrorInfo(0x30, "30"), 
										new ErrorInfo(0x41, "41"), 
										new ErrorInfo(0x42, "42"), 
										new ErrorInfo(0x43, "43"), 
										new ErrorInfo(0x44, "44"), 
										new ErrorInfo(0x45, "45"), 
										new ErrorInfo(0x46, "46"), 
										new ErrorInfo(0x47, "47"), 
										new ErrorInfo(0x48, "48"), 
										new ErrorInfo(0x61, "61"), 
										new ErrorInfo(0x62, "62"), 
										new ErrorInfo(0x71, "71"), };

	/**
	 * Starts the 200 ms controller loop on the next handler turn; it repeats only while a
	 * controller and no panel are on the bus.
	 */
	public void start_runnable_set_controller() {
		mHandler.postDelayed(canNodeRunnable, 1);
	}

	public void remove_runnable_set_controller() {
		mHandler.removeCallbacks(canNodeRunnable);
	}

	/**
	 * First run after 2 ms, then every 160 ms while mConnected holds.
	 */
	public void start_runnable_common_info() {
		mHandler.postDelayed(commonInfoRunnable, 2);
	}

	public void remove_runnable_common_info() {
		mHandler.removeCallbacks(commonInfoRunnable);
	}
	
    /**
     * Ends the current query after its retries. In round 1 it is reset and parked in
     * devVerListPending for a second round; in round 2 it is reported as failed through the 0x6000
     * entry. Either way the long query is popped and the next one started.
     */
    private void update_get_info_failed() {
		int node;
		// Node id from bits 3..7 of byte 1 of the last 0x60 frame sent; a controller query byte
		// 0x11 gives node 2.
		node = curPacket[1] >> 3 & 0x1f;
		String version = nodeNames[node]; 

		// round starts at 1, so the first failure makes it 2 and parks the query, and the second
		// makes it 3 and reports it.
		if (2 < ++curDeviceVer.round) {
			if (0x60 == curPacket[2]) {
				switch (curPacket[3]) {
				// Among failures, only a serial-number failure removes the node from
				// canNodeVersion, so a later get_can_node_info for that node is accepted.
				case 0x03:
					version += " serialNum no response";
					canNodeVersion.remove(Integer.valueOf(node));
					switch (node) {
					case 1:
						cmd_id_temp = 0x16003;
						break;
					case 2:
						cmd_id_temp = 0x26003;
						break;
					case 3:
						cmd_id_temp = 0x36003;
						break;
					case 4:
						cmd_id_temp = 0x46003;
						break;
					}
					break;
					
				// Field 2 is queried only on the battery (node 4); for nodes 1 to 3 this case
				// reports under the software id x6001.
				case 0x02:
					version += " model no response";		
					switch (node) {
					case 1:
						cmd_id_temp = 0x16001;
						break;
					case 2:
						cmd_id_temp = 0x26001;
						break;
					case 3:
						cmd_id_temp = 0x36001;
						break;
					case 4:
						cmd_id_temp = 0x46002;
						break;
					}
					break;
					
				case 0x01:
					version += " software no response";
					switch (node) {
					case 1:
						cmd_id_temp = 0x16001;
						break;
					case 2:
						cmd_id_temp = 0x26001;
						break;
					case 3:
						cmd_id_temp = 0x36001;
						break;
					case 4:
						cmd_id_temp = 0x46001;
						break;
					}
					break;
					
				case 0x00:
					version = version + " hardware no response";
					switch (node) {
					case 1:
						cmd_id_temp = 0x16000;
						break;
					case 2:
						cmd_id_temp = 0x26000;
						break;
					case 3:
						cmd_id_temp = 0x36000;
						break;
					case 4:
						cmd_id_temp = 0x46000;
						break;
					}
					break;
				default:
					// A field above 3 is a parameter block; removing its index from can_params
					// lets parameter writes and the periodic frames go ahead again.
					can_params.remove(Integer.valueOf((int)curPacket[3]));
					break;
				}
			}
			
			// Version fields put the node's failure text into the 0x6000 entry's text, report it,
			// and report an empty value under the failed field's id.
			if(curPacket[3] <= 3){
				for(int i = 0; i < can_info.length; i++){
					if(0x6000 == can_info[i].cmd_id){
						curDeviceVer.version = version;
						can_info[i].generate_device_ver();
						if(null != callback){
							callback.onDataReceived(can_info[i].cmd_id, can_info[i].str_value);
							callback.onDataReceived(cmd_id_temp, "");
						}
						break;
					}
				}
			}
		} else {
			// First-round failure: receive state and retry count are cleared while round stays at
			// 2, and the query waits for the second pass.
			curDeviceVer.reset();
			curDeviceVer.retrans = 0;
			devVerListPending.add(curDeviceVer);
		}

		cmdCounter = 0;
		infoLog.clear();
		// busy is cleared because no end frame was accepted; the next query is started right here
		// instead of on a write completion.
		busy = false;
		
		dequeueLongCmd();					
		get_next_device_ver();
 	}
    
	/**
	 * Moves to the next query: removes the finished head of deviceVerList and sends the new head.
	 * When the list is empty, the second-round queries become the list. A long query still queued
	 * is drained before each new query is sent.
	 */
	public final void get_next_device_ver() {			
		if (0 < deviceVerList.size()) {
			// With one entry left, the finished query is the last, so the list is simply emptied
			// and curDeviceVer cleared.
			if (1 == deviceVerList.size()) {
				deviceVerList.clear();
				curDeviceVer = null;
			} else {
				deviceVerList.remove(curDeviceVer);	
				curDeviceVer = deviceVerList.get(0);
				if(curLongCmdSize() > 0)
					reset_long_queue();
				get_device_ver(curDeviceVer);	
			}
		}
		
		// Example: if the controller's field 0 fails its first round while other queries remain,
		// it waits in devVerListPending and runs again, in round 2, only after all of them are
		// done.
		if (0 == deviceVerList.size() && 0 < devVerListPending.size()) {
			deviceVerList.addAll(devVerListPending);	
			devVerListPending.clear();
			curDeviceVer = deviceVerList.get(0);
			if(curLongCmdSize() > 0)
				reset_long_queue();			
			get_device_ver(curDeviceVer);
		}

		// The backup list is cleared only when nothing is left, so generate_device_ver can join
		// every text of the run until its end.
		if (null == curDeviceVer)
			devVerListBackup.clear();
	}

    @Override
	public IBinder onBind(Intent intent) {
    	Util.print("PlBleService", "onBind intent:" + intent);
		return binder;
	}
    
    @Override
    public boolean onUnbind(Intent intent) {
    	Util.print("PlBleService", "onUnbind");
    	return super.onUnbind(intent);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set even when Bluetooth is off, so the static helpers can reach this
		// service; the manager and adapter then stay null, and scanDevices fetches the adapter
		// later.
		instance = this;
		BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
		if (defaultAdapter == null || !defaultAdapter.isEnabled()) {
			Util.print("PlBleService", "init fail");
			return;
		}
		Util.print("PlBleService", "acme_sdk_lib 1.1.8" + " beta5");
		if(null == bluetoothManager)
			bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
		if(null == bluetoothManager) {
			Util.print("PlBleService", "Bluetooth Manager is null");
			return;
		}
		if (null == bluetoothAdapter)
			bluetoothAdapter = bluetoothManager.getAdapter();
		if (null == bluetoothAdapter)
			Util.print("PlBleService", "Bluetooth Adapter is null");
	}

	@Override
	public void onDestroy() {
		PlLog.d("service ondestry");
		// disconnect runs before the executors stop. Tasks waiting in acquireUninterruptibly are
		// not ended by the interrupt that shutdownNow sends.
		disconnect();
		mHandler.removeCallbacks(longCmdRunnable);
		mHandler.removeCallbacks(commonInfoRunnable);
		((ExecutorService) longCommandExecutor).shutdownNow();
		((ExecutorService) commandExecutor).shutdownNow();
		Util.print("PlBleService", "onDestroy");
	}
	
	/**
	 * Device kind, fwUpdating, real_mtu and most status reports are set or sent only when a
	 * callback is registered, so it is registered before connect.
	 */
	public void registerBleCallback(PlBleCallback cb) {
		callback = cb;
	}

	public void registerBleScanCallback(PlBleScanCallback scanCb) {
		scanCallback = scanCb;
	}

	/**
	 * Starts (true) or stops (false) an unfiltered low-latency BLE scan; returns PL_BT_ERR when no
	 * adapter or scanner is available and PL_OK otherwise.
	 */
	public int scanDevices(boolean scan) {
		Util.print("PlBleService", "scanDevices " + scan);
		
		if(null == bluetoothAdapter)
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (null == bluetoothAdapter)
			return Util.PL_BT_ERR;
		
		if(null == bleScanner)
			bleScanner = bluetoothAdapter.getBluetoothLeScanner();
		if(null == bleScanner)
			return Util.PL_BT_ERR;
		
		if(!scan){
			scanStarted = scan;
			bleScanner.stopScan(scanResultCallback);
			return Util.PL_OK;
		}
		
		// A running scan is stopped first, with a 50 ms pause, so the same callback is not started
		// twice.
		if(scanStarted){
			bleScanner.stopScan(scanResultCallback);
			Util.sleep(50);
		}
		
		ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
		bleScanner.startScan(null, settings, scanResultCallback);
		
		scanStarted = scan;
		return Util.PL_OK;
	}

	public BluetoothDevice getDevice(String address) {
		return bluetoothAdapter.getRemoteDevice(address);
	}

	/**
	 * Schedules one connect to the last device 500 ms later and uses up one of reconnectLeft; it
	 * does nothing once disconnect has set connectState. autoReconnect keeps that connect from
	 * refilling the count.
	 */
	private void reconnect(final int mtu, final ArrayList<UUID> pendingUuids, 
							final ArrayList<UUID> notifyUuids, final ArrayList<UUID> readUuids) {
		if(0 != connectState){
			Util.print("PlBleService", "reconnect ret app");
			return;
		}
		
		Util.print("PlBleService", "reconnect " + bluetoothDevice.getAddress());
		reconnectLeft--;
		autoReconnect = true;
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {				
				connect(bluetoothDevice, mtu, pendingUuids, notifyUuids, readUuids);				
			}		
		}, 500);
	}

	/**
	 * Opens a GATT client to target_device and stores the requested write, notify and read UUIDs
	 * and the MTU for the setup callbacks. If a client is still open, it disconnects, retries the
	 * whole call 500 ms later and returns PL_OK at once.
	 */
	public final int connect(final BluetoothDevice target_device, final int mtu, 
		final ArrayList<UUID> pendingUuids, final ArrayList<UUID> notifyUuids, final ArrayList<UUID> readUuids) {
	    PlLog.d(target_device.getAddress());
		if (null != gatt) {
		    bluetoothDevice = target_device;
	    	PlLog.d("gatt busy");
 		    Util.print("PlBleService", "connect: GATT is busy...");
 		    disconnect();
 			mHandler.postDelayed(new Runnable() { 			   		
 			    public void run() {
 				    PlLog.d("busy connect " + reconnectLeft);
 				    connect(bluetoothDevice, mtu, pendingUuids, notifyUuids, readUuids);			           		
 			    } }, 500);
            return Util.PL_OK;
        }
 		
		// The busy path's disconnect sets connectState 1; a real attempt sets it back to 0 here,
		// re-arming reconnects.
		connectState = 0;
		if (!autoReconnect)
			reconnectLeft = retryLimit;
		autoReconnect = false;
		// The lists are copied before the fields are cleared because reconnect passes these same
		// fields as arguments; clearing first would empty them.
		ArrayList<UUID> localUuids = new ArrayList<UUID>();
		ArrayList<UUID> notifyUuids1 = new ArrayList<UUID>();
		ArrayList<UUID> readUuids1 = new ArrayList<UUID>();
		if (null != pendingUuids)
			localUuids.addAll(pendingUuids);
		if (null != notifyUuids)
			notifyUuids1.addAll(notifyUuids);
		if (null != readUuids)
			readUuids1.addAll(readUuids);
		
		// Payload size plus the 3-byte header, e.g. 20 gives 23; onMtuChanged reports the
		// negotiated size minus 3.
		this.mtu = mtu + 3;
		this.pendingUuids.clear();
		this.pendingUuids.addAll(localUuids);
		
		this.characteristicUuids.clear();
		this.characteristicUuids.addAll(notifyUuids1);
		
		this.descriptorUuids.clear();
		this.descriptorUuids.addAll(readUuids1);
		
		sentCount = this.pendingUuids.size() + this.characteristicUuids.size() + this.descriptorUuids.size();
		notifyIndex = 0;
		bluetoothDevice = target_device;		
			
		// autoConnect false over LE transport; a null result means no client could be created and
		// PL_BT_ERR is returned.
		gatt = target_device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
		if (null == gatt) {
		    Util.print("PlBleService", "connect: Failed to connect target_device " + target_device);
		    return Util.PL_BT_ERR;
		}
		
		return Util.PL_OK;
	}

	/**
	 * Requests a disconnect and drops the client at once; connectState 1 tells the disconnect
	 * callback not to reconnect, and that callback closes the client it is given. Always returns
	 * PL_OK.
	 */
	public final int disconnect() {
		PlLog.d(null == gatt ? "ignore" : "");
		connectState = 1;
     	if (null != gatt) {			
			Util.print("PlBleService", "disconnect");
			gatt.disconnect();
			gatt = null;
		}
     	releaseCommandQueue();	
		return Util.PL_OK;
	}
	
	/**
	 * Releases one permit per entry on each queue so executor tasks waiting for a permit can run
	 * out; the queues themselves are emptied later by initCommandQueue.
	 */
	private void releaseCommandQueue() {
		if (commandQueue.size() > 0) {
			for (int i = 0; i < commandQueue.size(); i++) {
				commandPermit.release();
			}									
		}
		
		if (longCommandQueue.size() > 0) {
			for (int i = 0; i < longCommandQueue.size(); i++) {
				longCommandPermit.release();
			}									
		}
		
		Util.print("PlBleService", "releaseCommandQueue " + commandPermit.availablePermits());
	}

	/**
	 * logLevel selects the log mode. Each check is an exact match, so at most one holds,
	 * and the default of 1 enables none.
	 */
	static boolean is_log_all() {
		// 65538 is the value set_log_level must get for this mode.
		return 65538 == logLevel ? true : false;
	}

	static boolean is_log_uart() {
		return PL_LOG_UART == logLevel ? true : false;
	}

	static boolean is_log_verbose() {
		return PL_LOG_VERBOSE == logLevel ? true : false;
	}


    /**
     * Writes raw bytes to the UART write characteristic through commandQueue; empty data, no
     * client, or a missing service or characteristic only logs and sends nothing.
     */
    public void send_uart_data(byte[] data) {
        if (is_log_verbose() || is_log_uart() || is_log_all()) {
            Log.e("", "send data: " + Util.byte2HexStr_haspace(data));
        }
        PlLog.d(Util.byte2HexStr_haspace(data));
        UUID svc = UUID_UART_SERVICE;
        UUID chr = UUID_UART_WRITE;
        if (data == null || data.length == 0) {
            Log.e("", "sendPacket failed, packet is null");
        } else if (this.gatt == null) {
            Util.print("", "lost connection");
        } else {
            BluetoothGattService servicePtr = this.gatt.getService(svc);
            if (servicePtr == null) {
                Util.print("", "service not found!");
            } else if (servicePtr.getCharacteristic(chr) == null) {
                Util.print("", "char not found!");
            } else {
                sendQueuedCommand(data, false, svc, chr, false);
                return;
            }
        }
    }

    /**
     * Builds a 7-byte UART frame (0x02, 0x01, cmd, length 1, param, checksum, 0x03) for any id but
     * 213 and 214, which pass an empty array that send_uart_data refuses. The checksum is the low
     * byte of the sum of bytes 1..4: cmd 0x4a with param 2 gives 0x01 + 0x4a + 0x01 + 0x02 = 0x4e.
     */
    public void process_uart_cmd(int cmd_id, int param) {
        if (213 == cmd_id) {
            send_uart_data(new byte[]{});
        } else if (214 == cmd_id) {
            send_uart_data(new byte[]{});
        } else {
            byte[] tx_cmd = {0x02, 0x01, 0x00, 0x01, 0x00, 0x00, 0x03};
            tx_cmd[2] = (byte) cmd_id;
            tx_cmd[4] = (byte) param;
            tx_cmd[5] = (byte) ((tx_cmd[1] + tx_cmd[2] + tx_cmd[3]) + tx_cmd[4]);
            send_uart_data(tx_cmd);
        }
    }

    /**
     * Frames len data bytes as 0x02, 0x01, cmd, len, data, checksum, 0x03. data must hold at least
     * len bytes or System.arraycopy throws; e.g. cmd 0x10 with {0x05} gives 02 01 10 01 05 17 03,
     * since 1 + 0x10 + 1 + 5 = 0x17.
     */
    public byte[] gen_uart_cmd(byte cmd_id, byte[] data, byte len) {
        byte[] tx_cmd = new byte[len + 6];
        tx_cmd[0] = 2;
        tx_cmd[1] = 1;
        tx_cmd[2] = cmd_id;
        tx_cmd[3] = len;
        System.arraycopy(data, 0, tx_cmd, 4, len);
        // checksum over bytes 1..len+3
        for (int i = 1; i < len + 4; i++) {
            tx_cmd[len + 4] += tx_cmd[i];
        }
        tx_cmd[len + 5] = 3;
        Log.w("TAG", "gen_cmd " + (int) len + ", " + Util.byte2HexStr(tx_cmd));
        return tx_cmd;
    }

    /**
     * Splits data into a head packet (0xAB, 0x01, cmd, length high, length low), numbered packets
     * from 2 carrying 19 bytes each, a shorter last numbered packet, and a tail (checksum, 0xAA,
     * 0x55). parseUartData reads these same packet shapes.
     */
    public ArrayList<byte[]> gen_uart_long_cmd(byte cmd_id, byte[] data, short len) {
        short total_len = len;
        ArrayList<byte[]> list = new ArrayList<>();
        byte[] head = new byte[5];
        head[0] = -85;
        head[1] = 1;
        head[2] = cmd_id;
        head[3] = (byte) (len >> 8);
        head[4] = (byte) len;
        list.add(head);
        // payload is split into frames of 19 bytes, each led by its frame index
        int last_len = len % 19;
        // Example: len 40 gives last_len 2 and frame_count 3; packets 2 and 3 carry 19 bytes,
        // packet 4 carries 2, and the length written into the head becomes 40 + 3 = 43.
        int frame_count = len / 19;
        if (last_len != 0) {
            frame_count++;
        }
        if (last_len == 0) {
            last_len = 19;
        }
        Log.w("", "total " + frame_count + ", last len: " + last_len + ", len " + (int) len);
        byte frame_index = 2;
        for (int i = 0; i < frame_count - 1; i++) {
            Log.w("", "" + i);
            byte[] frame = new byte[20];
            System.arraycopy(data, (frame_index - 2) * 19, frame, 1, 19);
            frame[0] = frame_index;
            list.add(frame);
            total_len++;
            Log.w("", "" + i + " end");
            frame_index++;
        }
        byte[] last = new byte[last_len + 1];
        last[0] = frame_index;
        System.arraycopy(data, (frame_index - 2) * 19, last, 1, last_len);
        list.add(last);
        total_len++;
        // length in the head frame counts the frame index bytes too
        list.get(0)[3] = (byte) (total_len >> 8);
        list.get(0)[4] = (byte) total_len;
        // Checksum: 8-bit sum of every byte of the numbered packets, index bytes included, but not
        // of the head packet.
        byte checksum = 0;
        for (int i = 1; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).length; j++) {
                checksum += list.get(i)[j];
            }
        }
        list.add(new byte[]{checksum, -86, 85});
        for (int i = 0; i < list.size(); i++) {
            Log.w("", Util.byte2HexStr(list.get(i)));
        }
        return list;
    }

    /**
     * Splits a UTF-8 info string at '!' and labels each field with deviceInfoLabels; returns null
     * for null or empty data. With updateObserver it also reports the fields: 3, 6 or 9 or more
     * fields set how many groups go out.
     */
    public final String bytesToHexStringBafang(byte[] data, boolean updateObserver) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (data == null || data.length <= 0) {
            return null;
        }
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String[] p = str.split("!");
        for (int i = 0; i < p.length; i++) {
            stringBuilder.append("\n" + deviceInfoLabels[i]);
            stringBuilder.append(p[i]);
        }
        if (updateObserver) {
            if (p.length >= 9) {
                if (this.callback != null) {
                    // These decimal ids are the per-node field ids used in update_long_data:
                    // 221185 is 0x36001 (HMI software), 155649 is 0x26001, 286721 is 0x46001 and
                    // 90113 is 0x16001.
                    this.callback.onDataReceived(221185, p[0]);
                    this.callback.onDataReceived(221184, p[1]);
                    this.callback.onDataReceived(221187, p[2]);
                    this.callback.onDataReceived(155649, p[3]);
                    this.callback.onDataReceived(155648, p[4]);
                    this.callback.onDataReceived(155651, p[5]);
                    this.callback.onDataReceived(286721, p[6]);
                    this.callback.onDataReceived(286720, p[7]);
                    this.callback.onDataReceived(286723, p[8]);
                    if (p.length >= 10) {
                        this.callback.onDataReceived(90113, p[9]);
                    }
                    if (p.length >= 11) {
                        this.callback.onDataReceived(90112, p[10]);
                    }
                    if (p.length >= 12) {
                        this.callback.onDataReceived(90115, p[11]);
                    }
                }
            } else if (p.length >= 6) {
                if (this.callback != null) {
                    this.callback.onDataReceived(221185, p[0]);
                    this.callback.onDataReceived(221184, p[1]);
                    this.callback.onDataReceived(221187, p[2]);
                    this.callback.onDataReceived(155649, p[3]);
                    this.callback.onDataReceived(155648, p[4]);
                    this.callback.onDataReceived(155651, p[5]);
                }
            } else if (p.length >= 3 && this.callback != null) {
                this.callback.onDataReceived(221185, p[0]);
                this.callback.onDataReceived(221184, p[1]);
                this.callback.onDataReceived(221187, p[2]);
            }
        }
        return stringBuilder.toString();
    }

    public void set_log_level(int level) {
        // 65538 turns on is_log_all; PL_LOG_VERBOSE and PL_LOG_UART turn on their own checks.
        logLevel = level;
    }

    /**
     * Routes one CAN notification. CONTROL values whose length is a multiple of 16 pass through
     * NativeHelper (mode 1) to process_can_control; RX values are ignored until canTransmitState
     * is known, transformed under dyncRand in state 1 or 3, and cut into frames for
     * process_can_data. Other values are dropped.
     */
    public final void process_can_pdu(byte[] data, UUID characteristic) {
        if (data != null && data.length != 0) {
            if (characteristic.toString().equals(UUID_UART_NOTIFY.toString())) return;
            if (characteristic.toString().equals(UUID_CAN_CONTROL.toString()) && data.length % 16 == 0) {
                byte[] data1 = NativeHelper.getInstance().bafangDecry(data, data.length, 1);
                if (data1 == null || data1.length <= 0) return;
                if (is_log_all()) {
                    Log.d("", "recv data: " + Util.byte2HexStr(data1) + ", " + data1.length);
                }
                process_can_control(data1);
                return;
            }
            if (characteristic.toString().equals(UUID_CAN_TRANSMIT_RX.toString())) {
                if (-1 == canTransmitState) return;
                if (1 == canTransmitState || 3 == canTransmitState) {
                    NativeHelper.getInstance().setDynamicKey(dyncRand);
                    data = NativeHelper.getInstance().bafangDecry(data, data.length, 0);
                }
                if (data != null && data.length >= 5) {
                    // A value whose first five bytes equal ackPacket is dropped whole.
                    if (Util.byte_equal(data, this.ackPacket, 0, this.ackPacket.length)) {
                        return;
                    }
                    if (is_log_all()) {
                        Log.d("", "recv data: " + Util.byte2HexStr(data) + ", " + data.length);
                    }
                    // each CAN frame is a 5 byte header followed by data[i + 4] payload bytes
                    int frame_len;
                    for (int i = 0; i < data.length; i += frame_len) {
                        // Stops at a truncated header or a negative length byte; e.g. 18 bytes
                        // holding frames with lengths 8 and 0 are cut into frames of 13 and 5
                        // bytes.
                        if (i + 5 > data.length || data[i + 4] < 0) {
                            break;
                        }
                        frame_len = data[i + 4] + 5;
                        // A frame longer than can_buf (more than 8 data bytes) or running past the
                        // end stops the loop; frames before it are already handled.
                        if (frame_len > this.can_buf.length || i + frame_len > data.length) {
                            break;
                        }
                        Arrays.fill(this.can_buf, (byte) 0);
                        System.arraycopy(data, i, this.can_buf, 0, frame_len);
                        process_can_data(this.can_buf);
                    }
                }
            }
        }
    }

    /**
     * Handles control replies by their first byte: 2 completes dyncRand and answers with command
     * 8, 5 to 7 feed the OTA helper, 9 marks the link ready, 17 reports a rename result, and 19
     * sets canTransmitState and starts the periodic CAN loops. Other values are ignored.
     */
    public synchronized void process_can_control(byte[] data) {
        if (data != null) {
            if (data.length <= 0) return;
            switch (data[0]) {
                case 2:
                    byte[] dyncRandTmp1 = new byte[4];
                    byte[] dyncRandTmp2 = new byte[6];
                    if (data.length >= 11) {
                        System.arraycopy(data, 1, dyncRandTmp1, 0, 4);
                        System.arraycopy(data, 5, dyncRandTmp2, 0, 6);
                        // For i = 0..3, dyncRand bytes 3i, 3i+1 and 3i+2 take dyncRand1[i], reply
                        // byte 1+i and reply byte 5+i; bytes 14 and 15 take reply bytes 9 and 10.
                        // Replies shorter than 11 bytes change nothing.
                        for (int i = 0; i < 4; i++) {
                            dyncRand[i * 3] = dyncRand1[i];
                            dyncRand[(i * 3) + 1] = dyncRandTmp1[i];
                            dyncRand[(i * 3) + 2] = dyncRandTmp2[i];
                        }
                        dyncRand[12] = 85;
                        dyncRand[13] = -86;
                        dyncRand[14] = dyncRandTmp2[4];
                        dyncRand[15] = dyncRandTmp2[5];
                        // The new value is used by the next transforms, starting with command 8
                        // sent on CONTROL.
                        NativeHelper.getInstance().setDynamicKey(dyncRand);
                        send_data_encry(gen_cmd_encry((byte) 8, null), UUID_CAN_CONTROL, false);
                        return;
                    }
                    return;
                // Outcome of a firmware step: the OTA helper gets OTA_RESULT, and a 2-byte reply
                // stores its second byte in fw_error_code.
                case 5:
                    mBafangCanOtaHelper.onDataSent(BafangCanOtaHelper.OTA_RESULT);
                    if (2 == data.length) {
                        fw_error_code = data[1];
                    }
                    return;
                case 6:
                    mBafangCanOtaHelper.onCommandSent();
                    fw_error_code = 0;
                    return;
                case 7:
                    // A request for firmware data needs the stream set up; without it the reply is
                    // ignored.
                    if (mBafangCanOtaHelper.ota_buf_br == null) {
                        return;
                    }
                    // A 9-byte request: bytes 1..4 give the offset and 5..8 the length to add,
                    // both read with Util.byte2int. A repeat of the current offset resets the
                    // stream to its last mark and sends the last block again; an older offset or a
                    // negative one is ignored.
                    if (9 == data.length) {
                        int offset = Util.byte2int(data, 1);
                        if (offset >= 0) {
                            if (offset == BafangCanOtaHelper.request_offset) {
                                if (BafangCanOtaHelper.request_offset >= 0) {
                                    // same offset requested again: resend the last block
                                    BafangCanOtaHelper.request_len = BafangCanOtaHelper.request_last_len;
                                    BafangCanOtaHelper.real_len = BafangCanOtaHelper.request_last_len;
                                    try {
                                        mBafangCanOtaHelper.ota_buf_br.reset();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (offset < BafangCanOtaHelper.request_offset) {
                                return;
                            }
                            BafangCanOtaHelper.request_offset = Util.byte2int(data, 1);
                            BafangCanOtaHelper.request_last_len = BafangCanOtaHelper.request_len;
                            BafangCanOtaHelper.request_len += Util.byte2int(data, 5);
                            // request_len is capped at path_size.
                            if (BafangCanOtaHelper.request_len > BafangCanOtaHelper.path_size) {
                                BafangCanOtaHelper.request_len = BafangCanOtaHelper.path_size;
                            }
                            mBafangCanOtaHelper.ota_buf_br.mark(BafangCanOtaHelper.request_len);
                            mBafangCanOtaHelper.onDataSent(Util.PL_OK);
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    return;
                case 8:
                default:
                    return;
                // Device ready: status 2 to the callback. With fwUpdating the firmware version is
                // read next and onCharacteristicRead settles the channel; otherwise the channel
                // stays untransformed (state 0) and no periodic loop starts here.
                case 9:
                    Util.print("", "PL_BLE_STATUS_READY " + (data[1] & 255));
                    if (this.callback != null) {
                        this.callback.onDeviceStatusChanged(this.gatt.getDevice().getAddress(), 2);
                    }
                    if (this.fwUpdating) {
                        readChar(UUID_DEV_INFO_SERVICE, UUID_DEV_FW_VERSION);
                        return;
                    } else {
                        canTransmitState = 0;
                        return;
                    }
                case 17:
                    if (this.callback != null) {
                        // A 1-byte reply counts as success; a 2-byte reply succeeds when its
                        // second byte is 0; other lengths are not reported.
                        if (1 == data.length) {
                            this.callback.onDeviceNameChanged(true);
                            return;
                        } else if (2 == data.length) {
                            boolean nameChanged = false;
                            if (data[1] == 0) {
                                nameChanged = true;
                            }
                            this.callback.onDeviceNameChanged(nameChanged);
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                case 19:
                    // A reply without a second byte keeps the old state. The controller decision
                    // runs 1000 ms later and the auto-drive loop 160 ms later.
                    if (data.length >= 2) {
                        canTransmitState = data[1];
                    }
                    Log.d("", "can encry channel: " + ((int) canTransmitState));
                    mHandler.removeCallbacks(controllerRunnable);
                    mHandler.postDelayed(controllerRunnable, 1000);
                    mHandler.removeCallbacks(commonInfoRunnable);
                    mHandler.postDelayed(commonInfoRunnable, 160);
                    return;
            }
        }
    }

    /**
     * Static send path for CAN frames: CONTROL frames always pass through NativeHelper (mode 1),
     * TX frames only in state 2 or 3 under dyncRand, and others unchanged, before being queued
     * under UUID_CAN_SERVICE. isAck true sends the frame through the long queue; only
     * get_device_ver passes true.
     */
    public static int send_data_encry(byte[] packet, UUID characteristic, boolean isAck) {
        if (is_log_all()) {
            Log.e("", "send data: " + Util.byte2HexStr_haspace(packet) + ", " + packet.length + ", common_queue: " + instance.commandQueue.size() + " long_queue:" + instance.curLongCmdSize() + " can_param:" + can_params);
        }
        if (packet == null || packet.length <= 0) {
            return Util.PL_BT_ERR;
        }
        if (characteristic.equals(UUID_CAN_CONTROL)) {
            packet = NativeHelper.getInstance().bafangEncry(packet, packet.length, 1);
        } else if (characteristic.equals(UUID_CAN_TRANSMIT_TX) && (2 == canTransmitState || 3 == canTransmitState)) {
            NativeHelper.getInstance().setDynamicKey(dyncRand);
            packet = NativeHelper.getInstance().bafangEncry(packet, packet.length, 0);
        }
        // A transform that yields nothing, or a missing service instance, returns PL_BT_ERR
        // without queueing.
        if (packet == null || packet.length <= 0 || instance == null) {
            return Util.PL_BT_ERR;
        }
        UUID svc = UUID_CAN_SERVICE;
        if (packet == null || packet.length == 0) {
            Log.e("", "sendPacket failed, packet is null");
            return Util.PL_BT_ERR;
        } else if (instance.gatt == null) {
            Util.print("", "lost connection");
            return Util.PL_BT_ERR;
        } else {
            BluetoothGattService servicePtr = instance.gatt.getService(svc);
            if (servicePtr == null) {
                Util.print("", "service not found!");
                return Util.PL_BT_ERR;
            } else if (servicePtr.getCharacteristic(characteristic) == null) {
                Util.print("", "char not found!");
                return Util.PL_BT_ERR;
            } else {
                instance.sendQueuedCommand(packet, true, svc, characteristic, isAck);
                return Util.PL_OK;
            }
        }
    }

    /**
     * Sets PAS_NUM_CUR from the level count (3, 4, 9, else 5), a side effect the rest of the class
     * relies on, and returns the table index of display_level minus one; the first entry gives -1
     * and a value at index 3 gives 2. A value not in the table is returned unchanged.
     */
    static int get_pas_level(int pas_type, int display_level) {
        if (3 == pas_type) {
            PAS_NUM_CUR = PAS_NUM_3;
        } else if (4 == pas_type) {
            PAS_NUM_CUR = PAS_NUM_4;
        } else if (9 == pas_type) {
            PAS_NUM_CUR = PAS_NUM_9;
        } else {
            PAS_NUM_CUR = PAS_NUM_5;
        }
        for (int i = 0; i < PAS_NUM_CUR.length; i++) {
            if (PAS_NUM_CUR[i] == display_level) {
                return i - 1;
            }
        }
        return display_level;
    }

	/**
	 * Decodes one CAN frame: byte 0 source node, byte 1 bits 3..7 an address (fts) and bits 0..2
	 * the frame type, bytes 2..3 group and item, byte 4 data length. Long-transfer frames go to
	 * the 0x6000 entry; single frames go to every CanInfo entry whose id get_cmd_list derives.
	 */
	public synchronized void process_can_data(byte[] data) {
		if (null == data || data.length < 5 || (-1 == canTransmitState))
		{
			return;
		}

		if ((0x14 == data[2]) && (0x00 == data[3])) {
			Log.d("PlBleService", "xxx");
		}

		// Every source except 5 joins can_node_list the first time it is seen; that list later
		// decides panel or controller mode and which nodes get queries.
		int src_addr = data[0] & 0xFF;
		if ((5 != src_addr) && (!can_node_list.contains(src_addr))) {
			can_node_list.add(src_addr);
		}

		byte can_ctrl = data[1];
		int fts = can_ctrl >> 3 & 0x1F;
		int frameId = can_ctrl & 7;

		//long data
		if ((4 <= frameId) && (6 >= frameId)) {
			// Only long frames with fts 0x13, the value outgoing frames carry in byte 0, are
			// taken.
			if (0x13 != fts) {
				return;
			}

			for (int i = 0; i < can_info.length; i ++) {
				if (0x6000 == can_info[i].cmd_id) {
					can_info[i].update_long_data(data, frameId);
					break;
				}
			}
			return;
		}

		// From sources 0x13 or 5: a 0x3D02 frame not from 5 reports bytes 5..6 under id 212,
		// 0x6D02 to 0x6D04 frames go on to decoding, and all others are dropped.
		if (0x13 == data[0] || 5 == data[0]) {
			if (0x05 != data[0] && 0x3d == data[2] && 0x02 == data[3]) {
				int v = Util.byte2short(data, 5);
				String voltage = String.valueOf(v);
				if (null != this.callback) {
					this.callback.onDataReceived(212, voltage);
				}
				return;
			} else if (0x6d == data[2]
					&& (0x02 == data[3] || 0x03 == data[3] || 0x04 == data[3])) {
			} else {
				return;
			}
		}

		// Version data is taken only from the long frames above, so a single frame with group 0x60
		// and item 0 is dropped.
		if (0x60 == data[2] && 0x00 == data[3]) {
			if (PlBleService.is_log_all()) {
				Log.d("PlBleService", "!!!error!!! abnorml can package " + Util
						.byte2HexStr_haspace(data));
			}
			return;
		}

		//single frame
		if (!((0x1F == fts) || (0x13 == fts) || (0x63 == data[2]))) {
			if (PlBleService.is_log_all()) {
				Log.d("PlBleService", "!!!error!!! abnorml can package " + Util
						.byte2HexStr_haspace(data));
			}
			return;
		}

		ArrayList<Integer> cmds = get_cmd_list(data);
		if (null == cmds || 0 >= cmds.size()) {
			return;
		}

		// Each derived id updates the first CanInfo entry with that id.
		for (int index = 0; index < cmds.size(); index ++) {
			int cmd = cmds.get(index);
			for (int i = 0; i < can_info.length; i ++) {
				if (cmd != can_info[i].cmd_id) {
					continue;
				}

				can_info[i].update_value(data);
				break;
			}
		}
	}

	/**
	 * Turns an app command id and its argument into a CAN frame in cmdBuf2 and sends it on TX, to
	 * the panel when one is on the bus and otherwise to the controller. Without a panel, several
	 * ids also update the local values set_controller sends. Ids 352, 608, 864 and 1120 start
	 * version queries for nodes 1 to 4, 167 sends navigation bytes, and 177 only stores
	 * auto_drive.
	 */
	public synchronized void process_can_cmd(int cmd, int p1, byte[] p2) {
		Arrays.fill(this.cmdBuf2, (byte) 0);

		int node_id = CAN_NODE_CONTROLLER;
		if (can_node_list.contains(CAN_NODE_PANEL)) {
			node_id = CAN_NODE_PANEL;
		}

		cmdBuf2[0] = 0x13;
		switch (cmd) {
			// PAS level: the display value goes in byte 6. Without a panel nothing is sent until
			// is_ready is set; after that the level is also stored as a table index.
			case 137:
			case 234: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x00;
				cmdBuf2[4] = 0x04;
				cmdBuf2[5] = (byte) 0xFF;
				cmdBuf2[6] = (byte) p1;
				cmdBuf2[7] = (byte) 0xFF;
				cmdBuf2[8] = (byte) 0xFF;

				if (!can_node_list.contains(CAN_NODE_PANEL)) {
					if (0 == is_ready) {
						return;
					}

					// With 5 levels and a display value at table index 3, get_pas_level returns 2
					// and local_pas_level becomes 3, the index set_controller sends.
					local_pas_level = get_pas_level(local_pas_num, p1) + 1;
				}
			} break;
			case 114:
			case 236: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x01;
				cmdBuf2[4] = 0x05;
				cmdBuf2[5] = (byte) p1;
				cmdBuf2[6] = (byte) 0xFF;
				cmdBuf2[7] = (byte) 0xFF;
				cmdBuf2[8] = (byte) 0xFF;
				cmdBuf2[9] = (byte) 0xFF;

				if (!can_node_list.contains(CAN_NODE_PANEL)) {
					if (0 == is_ready) {
						return;
					}

					// Without node 3 this only updates local state and never sends. A repeated
					// count is ignored, the level resets to 2, which exists in every table,
					// and any count other than 3, 4 or 9 uses the 5-level table.
					if (p1 == local_pas_num) {
						return;
					}

					local_pas_num = p1;
					local_pas_level = 2;
					if (3 == p1) {
						PAS_NUM_CUR = PAS_NUM_3;
					} else if (4 == p1) {
						PAS_NUM_CUR = PAS_NUM_4;
					} else if (9 == p1) {
						PAS_NUM_CUR = PAS_NUM_9;
					} else {
						PAS_NUM_CUR = PAS_NUM_5;
					}
					return;
				}
			} break;
			// Ids 168, 169, 171 and 172 each put the argument into one of bytes 6 to 9 of the same
			// 0x6D01 frame, with 0xFF in the others; ids 114 and 236 use byte 5.
			case 168: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x01;
				cmdBuf2[4] = 0x05;
				cmdBuf2[5] = (byte) 0xFF;
				cmdBuf2[6] = (byte) p1;
				cmdBuf2[7] = (byte) 0xFF;
				cmdBuf2[8] = (byte) 0xFF;
				cmdBuf2[9] = (byte) 0xFF;
			} break;
			case 169: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x01;
				cmdBuf2[4] = 0x05;
				cmdBuf2[5] = (byte) 0xFF;
				cmdBuf2[6] = (byte) 0xFF;
				cmdBuf2[7] = (byte) p1;
				cmdBuf2[8] = (byte) 0xFF;
				cmdBuf2[9] = (byte) 0xFF;
			} break;
			case 171: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x01;
				cmdBuf2[4] = 0x05;
				cmdBuf2[5] = (byte) 0xFF;
				cmdBuf2[6] = (byte) 0xFF;
				cmdBuf2[7] = (byte) 0xFF;
				cmdBuf2[8] = (byte) p1;
				cmdBuf2[9] = (byte) 0xFF;
			} break;
			case 172: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x01;
				cmdBuf2[4] = 0x05;
				cmdBuf2[5] = (byte) 0xFF;
				cmdBuf2[6] = (byte) 0xFF;
				cmdBuf2[7] = (byte) 0xFF;
				cmdBuf2[8] = (byte) 0xFF;
				cmdBuf2[9] = (byte) p1;
			} break;
			// Auto-off: without a panel the frame goes to address 0x13 instead, and the local
			// value is updated and reported as id 173 at once; 0xFF is stored as system_auto_off +
			// 1.
			case 173: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x04;
				cmdBuf2[4] = 0x01;
				cmdBuf2[5] = (byte) p1;

				if (!can_node_list.contains(CAN_NODE_PANEL)) {
					this.cmdBuf2[1] = (byte) (0x13 << 3);
					if (0xFF == p1) {
						local_auto_off = system_auto_off + 1;
					} else {
						local_auto_off = p1;
					}
					PlBleCallback cb = PlBleService.this.callback;
					if (null != cb) {
						cb.onDataReceived(173,
								String.valueOf(local_auto_off));
					}
				}
			} break;
			// Sport (174) or eco (175) with the argument in byte 5; without a panel
			// local_sport_eco follows, for set_controller's PAS byte.
			case 174:
				case 175: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x00;
				cmdBuf2[4] = 0x04;
				cmdBuf2[5] = (byte) p1;
				cmdBuf2[6] = (byte) 0xFF;
				cmdBuf2[7] = (byte) 0xFF;
				cmdBuf2[8] = (byte) 0xFF;
				if (!can_node_list.contains(CAN_NODE_PANEL)) {
					if (174 == cmd) {
						local_sport_eco = 1;
					} else {
						local_sport_eco = 0;
					}
				}
			} break;
			// 177 only stores the byte that set_auto_drive sends every 160 ms.
			case 177: {
				auto_drive = (byte) p1;
				return;
			} //don't need to send the messge to mesh
			// Headlight: byte 7 starts from byte 7 of the last 0x6300 frame (ackBuf[2]) with only
			// bit 0 changed, e.g. 0x04 with p1 1 gives 0x05. Without a panel and before is_ready
			// nothing is sent, though local_headlight_onoff has already changed.
			case 163: {
				cmdBuf2[1] = (byte) (node_id << 3);
				cmdBuf2[2] = 0x6d;
				cmdBuf2[3] = 0x00;
				cmdBuf2[4] = 0x04;
				cmdBuf2[5] = (byte) 0xFF;
				cmdBuf2[6] = (byte) 0xFF;
				if (1 == p1) {
					cmdBuf2[7] = (byte)(ackBuf[2] | 0x01);
				} else {
					cmdBuf2[7] = (byte)(ackBuf[2] & 0xFE);
				}
				cmdBuf2[8] = (byte) 0xFF;

				local_headlight_onoff = p1;
				if (!can_node_list.contains(CAN_NODE_PANEL)) {
					if (0 == is_ready) {
						return;
					}

					PlBleCallback cb = PlBleService.this.callback;
					if (null != cb) {
						cb.onDataReceived(64,
								String.valueOf(local_headlight_onoff));
					}
				}
			} break;
			// Ids 164 and 165 copy 8 and 4 argument bytes into 0x6204 and 0x6205 frames for node 2
			// (0x10 >> 3); p2 must hold that many bytes.
			case 164: {
				cmdBuf2[1] = (byte) 0x10;
				cmdBuf2[2] = (byte) 0x62;
				cmdBuf2[3] = (byte) 0x04;
				cmdBuf2[4] = (byte) 0x08;
				System.arraycopy(p2, 0, cmdBuf2, 5, 8);
			} break;
			case 165: {
				cmdBuf2[1] = (byte) 0x10;
				cmdBuf2[2] = (byte) 0x62;
				cmdBuf2[3] = (byte) 0x05;
				cmdBuf2[4] = (byte) 0x04;
				System.arraycopy(p2, 0, cmdBuf2, 5, 4);
			} break;
			// Up to 12 argument bytes behind 0xA7, sent without the usual header and without
			// draining commandQueue.
			case 167: {
				if (null == p2 || 0 == p2.length || p2.length > 12) {
					return;
				}

				byte[] data = new byte[p2.length + 1];
				data[0] = (byte) 0xA7;
				System.arraycopy(p2, 0, data, 1, p2.length);
				send_data_encry(data, UUID_CAN_TRANSMIT_TX, false);
				return;
			}
			// 0x3D04 frame to node 2 with the argument in byte 5.
			case 176: {
				cmdBuf2[1] = (byte) 0x10;
				cmdBuf2[2] = (byte) 0x3d;
				cmdBuf2[3] = (byte) 0x04;
				cmdBuf2[4] = (byte) 0x01;
				cmdBuf2[5] = (byte) p1;
			}break;
			case 352: {
				get_can_node_info(CAN_NODE_SENSOR);
				return;
			}
			case 608: {
				get_can_node_info(CAN_NODE_CONTROLLER);
				return;
			}
			case 864: {
				get_can_node_info(CAN_NODE_PANEL);
				return;
			}
			case 1120: {
				get_can_node_info(CAN_NODE_BATTERY);
				return;
			}
			// Ids with no case send nothing.
			default: {
			}
			return;
		}
		if (0 == cmd) {
			return;
		}

		// Entries still in commandQueue are popped, each releasing a permit, before this frame is
		// queued.
		reset_command_queue();

		// Frame length is the 5-byte header plus byte 4; the PAS frame, with length 4, is 9 bytes.
		int frame_len = cmdBuf2[4] + 5;
		byte[] cmdBuf = new byte[frame_len];
		System.arraycopy(cmdBuf2, 0, cmdBuf, 0, frame_len);
		send_data_encry(cmdBuf, UUID_CAN_TRANSMIT_TX, false);
	}

	/**
	 * Builds the 9-byte controller frame from local state: byte 5 holds sport/eco in the high
	 * nibble and the PAS count in the low one, byte 6 the table value at local_pas_level, byte 7
	 * the headlight and byte 8 local_cls_single_mile. It sends nothing while a parameter read or
	 * write is in progress.
	 */
	private static void set_controller() {
		if (-1 == controller_flag || 0 == is_ready) {
			return;
		}

		if ((can_params.size() > 0) || instance.canParam1.is_setting_param) {
			return;
		}

		byte pas_byte = (byte)((local_sport_eco << 4) | local_pas_num);
		byte[] sub_data = {0x13, 0x10, 0x6d, 0x00, 0x04, pas_byte, (byte)PAS_NUM_CUR[local_pas_level], (byte)local_headlight_onoff
		, (byte)local_cls_single_mile};

		send_data_encry(sub_data, UUID_CAN_TRANSMIT_TX, false);
	}

	/**
	 * Sends a 6-byte frame whose data byte is auto_drive; held back while parameters are being
	 * read or written.
	 */
	private static void set_auto_drive() {
		if ((can_params.size() > 0) || instance.canParam1.is_setting_param) {
			return;
		}

		byte[] tempData = new byte[]{0x13, (byte)0xF8, 0x3D, 0x05, 0x01, auto_drive};
		send_data_encry(tempData, UUID_CAN_TRANSMIT_TX, false);
	}

	/**
	 * Same frame as process_can_cmd id 167: 0xA7 followed by 1 to 12 bytes; other lengths send
	 * nothing.
	 */
	private static void send_navigation(byte[] p2) {
		if (null == p2 || 0 == p2.length || p2.length > 12) {
			return;
		}

		byte[] data = new byte[p2.length + 1];
		data[0] = (byte)0xA7;
		System.arraycopy(p2, 0, data, 1,p2.length);
		send_data_encry(data, UUID_CAN_TRANSMIT_TX, false);
	}

	/**
	 * Maps a frame's group and item (bytes 2..3) to the CanInfo ids it fills, and keeps error_list
	 * up to date for groups 0x11 to 0x17, which also add the error entry's id 9. Returns null for
	 * frames under 6 bytes.
	 */
	private ArrayList<Integer> get_cmd_list(byte[] data) {
		if ((null == data) || (data.length < 6)) {
			return null;
		}

		ArrayList<Integer> lst_cmds = new ArrayList<Integer>();
		int cmd_group = data[2] & 0xFF;
		// Example: bytes 2..3 of 0x32 0x01 give data_flag 0x3201, which fills speed, current,
		// voltage and the two temperatures.
		int data_flag = (((data[2] & 0xFF) << 8) | (data[3] & 0xFF));
		int node_id = data[0] & 0xFF;
		int error_flag = data[5] & 0xFF;
		// Node and code combined, e.g. code 0x25 from node 2 gives 0x225.
		int err_id = (node_id << 8) | error_flag;
		ErrorInfo errorInfo = new ErrorInfo(err_id);
		// map the frame's command bytes to the ids of the CanInfo entries it updates
		switch(data_flag) {
			case 0x3100:
				lst_cmds.add(0x310001);
				lst_cmds.add(0x310002);
				lst_cmds.add(0x3100021);
				break;
			case 0x3200:
				lst_cmds.add(0x320000);
				lst_cmds.add(0x320002);
				lst_cmds.add(0x320003);
				lst_cmds.add(0x320005);
				lst_cmds.add(0x320007);
				break;
			case 0x3201:
				lst_cmds.add(0x320101);
				lst_cmds.add(0x320103);
				lst_cmds.add(0x320105);
				lst_cmds.add(0x320106);
				lst_cmds.add(0x320107);
				break;
			case 0x3202:
				lst_cmds.add(0x320200);
				break;
			case 0x3203:
				lst_cmds.add(0x320301);
				lst_cmds.add(0x320303);
				lst_cmds.add(0x320305);
				break;
			case 0x3205:
				lst_cmds.add(0x320501);
				break;
			case 0x3206:
				lst_cmds.add(0x320600);
				break;
			case 0x3208:
				lst_cmds.add(0x320801);
				break;
			case 0x320B:
				lst_cmds.add(0x320B00);
				break;
			case 0x320C:
				lst_cmds.add(0x320C00);
				break;
			case 0x3300:
				lst_cmds.add(0x330001);
				break;
			case 0x3400:
				lst_cmds.add(0x340001);
				lst_cmds.add(0x340003);
				lst_cmds.add(0x340004);
				lst_cmds.add(0x340005);
				lst_cmds.add(0x340006);
				break;
			case 0x3401:
				lst_cmds.add(0x340101);
				lst_cmds.add(0x340103);
				lst_cmds.add(0x340104);
				break;
			case 0x3D04:
				lst_cmds.add(0x3D04);
				break;
			case 0x6000:
				lst_cmds.add(0x6000);
				break;
			case 0x6204:
				lst_cmds.add(0x620400);
				break;
			case 0x6205:
				lst_cmds.add(0x620500);
				break;
			case 0x6207:
				lst_cmds.add(0x620700);
				break;
			case 0x6300:
				lst_cmds.add(0x630000);
				lst_cmds.add(0x6300004);
				lst_cmds.add(0x630001);
				lst_cmds.add(0x630002);
				lst_cmds.add(0x630003);
				lst_cmds.add(0x630005);
				break;
			case 0x6301:
				lst_cmds.add(0x630102);
				lst_cmds.add(0x630105);
				lst_cmds.add(0x630107);
				break;
			case 0x6302:
				lst_cmds.add(0x630201);
				lst_cmds.add(0x630204);
				break;
			case 0x6303:
				lst_cmds.add(0x630300);
				break;
			case 0x6304:
				lst_cmds.add(0x630400);
				lst_cmds.add(0x630401);
				lst_cmds.add(0x630402);
				lst_cmds.add(0x630403);
				break;
			case 0x6400:
				lst_cmds.add(0x640000);
				lst_cmds.add(0x640001);
				lst_cmds.add(0x640003);
				break;
			case 0x6401:
				lst_cmds.add(0x640101);
				lst_cmds.add(0x640103);
				lst_cmds.add(0x640105);
				break;
			case 0x6402:
				lst_cmds.add(0x640201);
				lst_cmds.add(0x640203);
				lst_cmds.add(0x640205);
				lst_cmds.add(0x640207);
				break;
			case 0x6403:
				lst_cmds.add(0x640301);
				lst_cmds.add(0x640303);
				lst_cmds.add(0x640305);
				lst_cmds.add(0x640307);
				break;
			case 0x6404:
				lst_cmds.add(0x640401);
				lst_cmds.add(0x640403);
				lst_cmds.add(0x640405);
				lst_cmds.add(0x640407);
				break;
			case 0x6405:
				lst_cmds.add(0x640501);
				lst_cmds.add(0x640503);
				lst_cmds.add(0x640505);
				lst_cmds.add(0x640507);
				break;
			case 0x6406:
				lst_cmds.add(0x640601);
				lst_cmds.add(0x640603);
				lst_cmds.add(0x640605);
				lst_cmds.add(0x640607);
				break;
			case 0x6407:
				lst_cmds.add(0x640701);
				lst_cmds.add(0x640703);
				lst_cmds.add(0x640705);
				lst_cmds.add(0x640707);
				break;
			case 0x6408:
				lst_cmds.add(0x640801);
				lst_cmds.add(0x640803);
				lst_cmds.add(0x640805);
				lst_cmds.add(0x640807);
				break;
			case 0x6409:
				lst_cmds.add(0x640901);
				lst_cmds.add(0x640903);
				lst_cmds.add(0x640905);
				lst_cmds.add(0x640907);
				break;
			case 0x6D02:
				lst_cmds.add(0x6D0202);
				lst_cmds.add(0x6D0205);
				lst_cmds.add(0x6D0207);
				break;
			case 0x6D03:
				lst_cmds.add(0x6D0301);
				lst_cmds.add(0x6D0304);
				break;
			case 0x6D04:
				lst_cmds.add(0x6D0400);
				break;
			default:
				break;
		}

		// error frames: count errors per node and error code, clear a node's errors on code 0
		if (0x11 <= cmd_group && 0x17 >= cmd_group) {
			if (0 != error_flag) {
				boolean is_find = false;
				// A repeat raises the count; a new error starts at count 1 with flag set, and
				// getErrorString lists it once the count reaches 3.
				for(ErrorInfo errInfo : error_list) {
					if(errInfo.cmd_id == err_id) {
						errInfo.count ++;
						is_find = true;
						break;
					}
				}

				if(!is_find) {
					errorInfo.flag = true;
					error_list.add(errorInfo);
				}
			} else {
				// Code 0 clears every error of the sending node and keeps the other nodes' errors.
				pendingErrors.clear();
				id_lp : for(ErrorInfo info : error_list) {
					int nid = (info.cmd_id >> 8) & 0xFF;
					if(nid == node_id) {
						continue id_lp;
					}
					pendingErrors.add(info);
				}

				error_list.clear();
				error_list.addAll(pendingErrors);
			}
			// Every error-group frame refreshes the error entry, including one that cleared a
			// node.
			lst_cmds.add(0x000009);
		}

		return lst_cmds;
	}

	// prepend the command byte to the params
	public byte[] gen_cmd_encry(byte cmd_id, byte[] params)
	{
		// null params give just the command byte, and an empty array gives the same single byte.
		byte[] cmd_byte = new byte[1];
		if(params != null)
		{
			cmd_byte = new byte[params.length + 1];
		}
		cmd_byte[0] = cmd_id;
		if(params != null && params.length > 0)
			System.arraycopy(params, 0, cmd_byte, 1, params.length);
		return cmd_byte;
	}
	/**
	 * Queues a read of the characteristic on commandQueue; its result arrives in
	 * onCharacteristicRead, which releases the permit. Always returns PL_OK.
	 */
	public int readChar(UUID uuidService, UUID uuidChar)
	{
		BluetoothCommand cmd = new DelayCommand(bluetoothDevice, uuidService,
				uuidChar);
		queueCommand(cmd);
		return Util.PL_OK;
	}

	/**
	 * Checks that packet, client, service and characteristic all exist before queueing with
	 * isWrite false; returns PL_BT_ERR when any is missing.
	 */
	private int sendPacket(byte[] packet, UUID serviceUUID,
						   UUID characteristicUUID)
	{
		int status = Util.PL_BT_ERR;
		if (packet == null || packet.length == 0)
		{
			Log.e("", "sendPacket failed, packet is null");
			return status;
		}

		if (gatt == null)
		{
			Util.print("", "lost connection");
			return status;
		}

		BluetoothGattService service = gatt.getService(serviceUUID);
		if (service == null)
		{
			Util.print("", "service not found!");
			return status;
		}

		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(characteristicUUID);
		if (characteristic == null)
		{
			Util.print("", "char not found!");
			return status;
		}

		sendQueuedCommand(packet, false, serviceUUID, characteristicUUID, false);
		status = Util.PL_OK;
		return status;
	}

	/**
	 * Same checks, but queues with isWrite true, and isResp sends the packet through the long
	 * queue.
	 */
	private int sendPacket(byte[] packet, UUID serviceUUID,
						   UUID characteristicUUID, boolean isResp)
	{
		int status = Util.PL_BT_ERR;
		if (packet == null || packet.length == 0)
		{
			Log.e("", "sendPacket failed, packet is null");
			return status;
		}

		if (gatt == null)
		{
			Util.print("", "lost connection");
			return status;
		}

		BluetoothGattService service = gatt.getService(serviceUUID);
		if (service == null)
		{
			Util.print("", "service not found!");
			return status;
		}

		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(characteristicUUID);
		if (characteristic == null)
		{
			Util.print("", "char not found!");
			return status;
		}
		sendQueuedCommand(packet, true, serviceUUID, characteristicUUID, isResp);
		status = Util.PL_OK;
		return status;
	}

	/**
	 * Wraps the bytes in a DelayCommand for the last device; isResp sends it through the long
	 * queue first, otherwise straight to commandQueue.
	 */
	private void sendQueuedCommand(byte[] data, boolean isWrite,
								   UUID serviceUUID, UUID charUUID, boolean isResp)
	{
		BluetoothCommand cmd = new DelayCommand(data, bluetoothDevice, isWrite,
				serviceUUID, charUUID);
		if (isResp)
			queueLongCmd(cmd);
		else
			queueCommand(cmd);

	}

	/**
	 * The command is added and its task submitted under one lock, so queue order and task order
	 * match; the task then waits for the permit.
	 */
	public final void queueCommand(BluetoothCommand cmd)
	{
		synchronized (commandQueue)
		{
			commandQueue.add(cmd);
			ExecuteCommandRunnable ecr = new ExecuteCommandRunnable(cmd);
			commandExecutor.execute(ecr);
		}
	}

	/**
	 * Pops the finished operation and releases the permit in every case, even when the queue was
	 * already empty.
	 */
	protected final void dequeueCommand()
	{
		synchronized (commandQueue)
		{
			try
			{
				if (commandQueue.size() > 0)
					commandQueue.pop();
				else
					Util.print("", "dequeueCommand error, size is 0");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// We have to release the permit which will signal to the executor that
			// it may process another command.
			commandPermit.release();
		}
	}

	private int curCommandSize()
	{
		return commandQueue.size();
	}

	private void queueLongCmd(BluetoothCommand cmd)
	{
		synchronized (longCommandQueue)
		{
			longCommandQueue.add(cmd);
			ExecuteLongCmdRunnable ecr = new ExecuteLongCmdRunnable(cmd);
			longCommandExecutor.execute(ecr);
		}
	}

	/**
	 * Pops the head and frees the long permit so the next query's task may queue its frame;
	 * LinkedList.pop throws NoSuchElementException on an empty queue.
	 */
	public final void dequeueLongCmd()
	{
		synchronized (longCommandQueue)
		{
			longCommandQueue.pop();

			// We have to release the permit which will signal to the executor that
			// it may process another command
			longCommandPermit.release();
		}
	}

	/**
	 * Empties the long queue and leaves exactly one permit, whatever was released before.
	 */
	public void initLongCmdQueue()
	{
		longCommandQueue.clear();
		longCommandPermit.drainPermits();
		longCommandPermit.release();
	}

	/**
	 * Returns the head query's bytes, or null when empty. In state 2 or 3 the stored bytes were
	 * changed by send_data_encry, so they pass through NativeHelper (mode 0) under dyncRand first.
	 */
	public final byte[] curLongCmd()
	{
		if (longCommandQueue.size() <= 0)
			return null;
		BluetoothCommand command = longCommandQueue.getFirst();
		byte cmd_array[] = command.getdata();
		if (2 == canTransmitState || 3 == canTransmitState)
		{
			NativeHelper.getInstance().setDynamicKey(dyncRand);
			cmd_array = NativeHelper.getInstance().bafangDecry(cmd_array,
					cmd_array.length, 0);
		}
		return cmd_array;
	}

	public int curLongCmdSize()
	{
		return longCommandQueue.size();
	}

	/**
	 * Pops every entry, 2 ms apart; each pop also releases a permit.
	 */
	private void reset_command_queue()
	{
		if (is_log_verbose() || is_log_all())
		{
			Util.print("", "reset_command_queue: " + commandQueue.size());
		}
		if (commandQueue.size() > 0)
		{
			while (commandQueue.size() > 0)
			{
				dequeueCommand();
				Util.sleep(2L);
			}
		}
	}

	/**
	 * Stops the ticker, then pops every long query 5 ms apart and clears the seen-frame list.
	 */
	public void reset_long_queue()
	{
		if (curLongCmdSize() > 0)
		{
			mHandler.removeCallbacks(longCmdRunnable);

			while (curLongCmdSize() > 0)
			{
				dequeueLongCmd();
				Util.sleep(5L);
			}
			Log.d("", "!!! reset_long_queue over");
			infoLog.clear();
		}
	}


	// request base info of the can nodes
	public void get_base_info()
	{
		// Runs only when no long query is queued or waiting. It clears the 0x6000 text and queues
		// group 0x60 (24576 = 0x6000), which get_init_data turns into version queries for each
		// node present.
		if (0 >= curLongCmdSize() && 0 >= deviceVerList.size())
		{
			if (is_log_verbose() || is_log_all())
			{
				Log.d("",
						"long_pkt, get_base_info, long cmd: "
								+ curLongCmdSize() + " data: "
								+ Util.byte2HexStr_haspace(curLongCmd())
								+ " long cmd size: "
								+ curLongCmdSize()
				);
			}
			initLongCmdQueue();
			for (int i = 0; i < can_info.length; i++)
			{
				if (24576 == can_info[i].cmd_id)
				{
					can_info[i].str_value = "";
					break;
				}
			}

			init_cmd_list.clear();
			init_cmd_list.add(24576);
			get_init_data();
		}
		else
		{
			if (is_log_verbose() || is_log_all())
			{
				Log.d("",
						"long_pkt, get_base_info failed, " + "long cmd: "
								+ curLongCmdSize() + " data: "
								+ Util.byte2HexStr_haspace(curLongCmd())
								+ " long cmd size: "
								+ curLongCmdSize()
								+ ", device_ver_list: "
								+ deviceVerList.size());
			}
		}

	}

	/**
	 * Clears every 0x64xxxx value and reads groups 0x6400 and 0x6401 (25600 and 25601); the
	 * 0x640000 reply then queues the cell blocks.
	 */
	public void get_battery_info()
	{
		init_cmd_list.clear();
		init_cmd_list.add(25600);
		init_cmd_list.add(25601);
		for (int i = 0; i < can_info.length; i++)
		{
			if (100 == ((can_info[i].cmd_id >> 16) & 0xff))
				can_info[i].str_value = "";
		}
		get_init_data();
	}

	/**
	 * Sends one 5-byte read frame per listed code, with byte 1 0x19 for group 0x63 (node 3, type
	 * 1), 0x21 for group 0x64 (node 4, type 1) and 0 otherwise. Group 0x60 instead starts version
	 * queries for panel, battery, controller and sensor, in that order.
	 */
	private void get_init_data()
	{

		int len = init_cmd_list.size();
		for (int i = 0; i < len; i++)
		{
			int cmd_id = init_cmd_list.get(i);
			byte cmd[] = new byte[5];
			cmd[0] = 0x13;
			cmd[2] = (byte) ((cmd_id & 0xff00) >> 8);
			cmd[3] = (byte) (cmd_id & 0xff);
			switch (cmd[2])
			{
				case 96:
					if(can_node_list.contains(CAN_NODE_PANEL))
					{
						get_can_node_info(CAN_NODE_PANEL);
					}
					if(can_node_list.contains(CAN_NODE_BATTERY))
					{
						get_can_node_info(CAN_NODE_BATTERY);
					}
					if(can_node_list.contains(CAN_NODE_CONTROLLER))
					{
						get_can_node_info(CAN_NODE_CONTROLLER);
					}
					if(can_node_list.contains(CAN_NODE_SENSOR))
					{
						get_can_node_info(CAN_NODE_SENSOR);
					}
					break;
				case 99:
					cmd[1] = 0x19;
					send_data_encry(cmd, UUID_CAN_TRANSMIT_TX, false);
					break;
				case 100:
					cmd[1] = 0x21;
					send_data_encry(cmd, UUID_CAN_TRANSMIT_TX, false);
					break;
				default:
					send_data_encry(cmd, UUID_CAN_TRANSMIT_TX, false);
					break;
			}
		}
		// The list is emptied once all codes are handled.
		init_cmd_list.clear();
	}

	/**
	 * Starts version queries for each known node, panel first.
	 */
	private void get_device_info()
	{
		if (can_node_list.contains(CAN_NODE_PANEL))
			get_can_node_info(CAN_NODE_PANEL);
		if (can_node_list.contains(CAN_NODE_BATTERY))
			get_can_node_info(CAN_NODE_BATTERY);
		if (can_node_list.contains(CAN_NODE_CONTROLLER))
			get_can_node_info(CAN_NODE_CONTROLLER);
		if (can_node_list.contains(CAN_NODE_SENSOR))
			get_can_node_info(CAN_NODE_SENSOR);
	}

	// begin to get specified can node's config info
	public void get_can_node_info(int node)
	{
		// Unknown nodes and nodes already being queried are skipped.
		if(!can_node_list.contains(node))
			return;
		if (canNodeVersion.contains(node))
		{

			if (is_log_verbose() || is_log_all())
			{
				Log.e("", "!!!error!!! is getting the node: " + node + " wait...");
			}
			return;
		}
		canNodeVersion.add(node);

		// Fields 0, 1 and 3 are queued for every node and field 2 also for the battery (node 4),
		// so the controller gets 3 queries and the battery 4.
		for (byte i = 0; i < 4; i++)
		{
			if (2 == i && 4 != node)
			{
				continue;
			}
			DeviceVer ver = new DeviceVer(node, (byte) 0x60, i);
			deviceVerList.add(ver);
			devVerListBackup.add(ver);

		}

		// The first query starts only when no long query is active; otherwise the new ones wait
		// for get_next_device_ver.
		if ((0 == curLongCmdSize()) && (deviceVerList.size() > 0))
		{
			curDeviceVer = deviceVerList.get(0);
			get_device_ver(curDeviceVer);
		}

		// The ticker is restarted in either case.
		mHandler.removeCallbacks(longCmdRunnable);
		mHandler.postDelayed(longCmdRunnable, cmdTimeoutMs);
	}

	// begin to get specified can node's param info
	public void get_can_param_info(int index)
	{
		// Queues a parameter-block query to the controller (node 2) with index as its field; a
		// duplicate index is refused while its query runs. It is not added to devVerListBackup, so
		// it adds no text to the 0x6000 value.
		if (can_params.contains(index))
		{
			Log.e("", String.format(Locale.US, "!!!error!!! is getting the param: %x wait...", index));
			return;
		}
		can_params.add(index);

		DeviceVer ver = new DeviceVer(2, (byte) 0x60, (byte) index);
		deviceVerList.add(ver);

		if ((0 == curLongCmdSize()) && (deviceVerList.size() > 0))
		{
			curDeviceVer = deviceVerList.get(0);
			get_device_ver(curDeviceVer);
		}
		mHandler.removeCallbacks(longCmdRunnable);
		mHandler.postDelayed(longCmdRunnable, cmdTimeoutMs);
	}

	/**
	 * Query frame 0x13, node << 3 | 1, index1, index2, 0; controller field 3 gives 13 11 60 03 00.
	 * isAck true sends it through the long queue.
	 */
	private static void get_device_ver(DeviceVer ver)
	{
		send_data_encry(new byte[]{0x13, (byte) (ver.can_id << 3 | 0x01), ver.index1, ver.index2, 0x00}, UUID_CAN_TRANSMIT_TX, true);
	}

	/**
	 * Restores each CanInfo text: empty for battery (0x64xxxx) and parameter (0x6011xx) entries,
	 * "-1" for 0x620400 and 0x620500, "0" for the rest. Also clears the device kind, auto_drive,
	 * known nodes and counted errors.
	 */
	private void reset_can_data()
	{
		for (int i = 0; i < can_info.length; i++)
		{
			can_info[i].str_value = "0";
			if ((100 == ((can_info[i].cmd_id >> 16) & 0xff)) || (((can_info[i].cmd_id >> 8) & 0xffff) == 0x6011))
			{
				can_info[i].str_value = "";
			}
			else if ((0x620400 == can_info[i].cmd_id) || (0x620500 == can_info[i].cmd_id))
			{
				can_info[i].str_value = "-1";
			}
		}
		dataState = 0;
		is_can_device = false;
		auto_drive = 0;
		can_node_list.clear();
		error_list.clear();
	}

	/**
	 * Restores every UART value to "0" and the PAS level count to 9.
	 */
	private void reset_uart_data()
	{
		for(int i = 0; i < uart_info.length; i++)
		{
			uart_info[i].str_value = "0";
		}
		pas_max_level = 9;
	}

    /**
     * One decoded CAN value. update_value reads its field from a frame and reports a changed text
     * under its show_id; the 0x6000 entry also gathers long transfers in update_long_data.
     */
    public class CanInfo {
        public int cmd_id;
        public int cmd_id_temp;
        public String str_info;
        public String str_value;
        /**
         * Text of the field being received, reported with cmd_id_temp when its query ends.
         */
        public String device_ver;

        public CanInfo(int id, String info,String value) {
            cmd_id = id;
            str_info = info;
            str_value = value;
        }

        /**
         * Decodes this entry's field from a frame (data starts at byte 5) and reports it if it
         * changed. Returns false when the frame is too short, a state check rejects it, or the
         * text is unchanged. Multi-byte values are little-endian: speed bytes 5..6 of 0xE8 0x03
         * give 1000 * 0.01 = "10.00".
         */
        public boolean update_value(byte[] data) {
            String str_value;
            int show_id = 0;
            int length = data.length;
            Integer[] dataInt = new Integer[length];
            for (int i = 0; i < data.length; i++) {
                dataInt[i] = data[i] & 0xff;
            }

            switch (cmd_id) {
                // The text comes from getErrorString; the report below sends "0" under id 9 only
                // when the text is Normal.
                case 0x000009:
                    str_value = getErrorString(PlBleService.this);
                    show_id = 9;
                    break;
                // Always "0"; since 176 is exempt from the unchanged check, every such frame
                // reports under 176.
                case 0x003D04:
                    str_value = "0";
                    show_id = 176;
                    break;

                case 0x310001:
                    if (length < 9) return false;
                    str_value = String.format(Locale.US, "%d", dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x310002:
                    if (length < 9) return false;
                    str_value = String.valueOf(dataInt[7]);
                    break;

                case 0x320000:
                    if (length < 13) return false;
                    show_id = 67;
                    str_value = String.valueOf(dataInt[5]);
                    break;
                case 0x320002:
                    if (length < 13) return false;
                    show_id = 235;
                    str_value = String.format(Locale.US, "%.2f", (dataInt[7] << 8 | dataInt[6]) * 0.01f);
                    break;
                case 0x320003:
                    if (length < 13) return false;
                    show_id = 75;
                    str_value = String.valueOf(dataInt[8]);
                    break;
                case 0x320005:
                    if (length < 13) return false;
                    show_id = 210;
                    str_value = String.valueOf(dataInt[10] << 8 | dataInt[9]);
                    break;
                case 0x320007:
                    if (length < 13) return false;
                    show_id = 113;
                    str_value = String.format(Locale.US, "%.2f", (dataInt[12] << 8 | dataInt[11]) * 0.01f);
                    break;
                case 0x320101:
                    if (length < 13) return false;
                    show_id = 68;
                    str_value = String.format(Locale.US, "%.2f", (dataInt[6] << 8 | dataInt[5]) * 0.01f);
                    break;
                case 0x320103:
                    if (length < 13) return false;
                    show_id = 65;
                    str_value = String.format(Locale.US, "%.2f", (dataInt[8] << 8 | dataInt[7]) * 0.01f);
                    break;
                case 0x320105:
                    if (length < 13) return false;
                    show_id = 66;
                    str_value = String.format(Locale.US, "%.2f", (dataInt[10] << 8 | dataInt[9]) * 0.01f);
                    break;
                case 0x320106:
                    if (length < 13) return false;
                    show_id = 232;
                    // Temperatures carry an offset of 40, so a byte of 65 gives 25.
                    str_value = String.format(Locale.US, "%d", dataInt[11] - 40);
                    break;
                case 0x320107:
                    if (length < 13) return false;
                    show_id = 233;
                    str_value = String.format(Locale.US, "%d", dataInt[12] - 40);
                    break;
                case 0x320200:
                    if (length < 6) return false;
                    // Only stores boost_level; the text stays "0" and show_id 0 sends no report.
                    boost_level = dataInt[5];
                    str_value = "0";
                    break;
                case 0x320301:
                    if (length < 11) return false;
                    show_id = 135;
                    str_value = String.format(Locale.US, "%.2f", (dataInt[6] << 8 | dataInt[5]) * 0.01f);
                    break;
                case 0x320303:
                    if (length < 11) return false;
                    show_id = 139;
                    // Low nibble of byte 7 gives tenths, and its high nibble plus byte 8 shifted
                    // by 4 the whole part; bytes 7..8 of 0xA5 0x01 give 10 | 16 = 26 and 0.5, so
                    // "26.5".
                    str_value = String.format(Locale.US, "%.1f",
                            (dataInt[7] & 0x0f) * 0.1f + ((dataInt[7] >> 4) | (dataInt[8] << 4)));
                    break;
                case 0x320305:
                    if (length < 11) return false;
                    str_value = String.format(Locale.US, "%d", dataInt[10] << 8 | dataInt[9]);
                    break;
                case 0x320501:
                    if (length < 7) return false;
                    show_id = 112;
                    str_value = String.valueOf(dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x320600: {
                    // PAS level frames are dropped unless controller_flag is not -1 and a
                    // 0x320C00 frame has set is_ready to a non-zero count that still equals
                    // local_pas_num.
                    if (length < 6 || -1 == controller_flag || 0 == is_ready) {
                        return false;
                    } else if (is_ready != local_pas_num) {
                        return false;
                    }
                    int level = get_pas_level(local_pas_num, dataInt[5]);
                    // The level is stored locally only while pas_level_once is set, that is until
                    // the first repeated value after a connect.
                    if (pas_level_once) {
                        local_pas_level = level + 1;
                    }
                    if (-1 == level) {
                        if (1 == boost_level) {
                            str_value = "WALKING";
                        } else {
                            str_value = "WALK";
                        }
                    } else {
                        str_value = String.valueOf(level);
                    }
                    show_id = 234;
                }
                break;
                case 0x320801:
                    if (length < 7) return false;
                    if (2 == dataState) return false;
                    dataState = 1;
                    // Id 230 is shared with 0x330001 and 0x3100021; dataState picks which source
                    // wins.
                    show_id = 230;
                    str_value = String.valueOf(dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x320B00:
                    if (length < 6) return false;
                    show_id = 213;
                    str_value = String.valueOf(dataInt[5]);
                    break;
                case 0x320C00:
                    if (length < 6 || -1 == controller_flag) return false;
                    show_id = 236;
                    str_value = String.valueOf(dataInt[5]);
                    // is_ready and local_pas_num both take the controller's PAS count, which
                    // unblocks set_controller and the PAS level frames.
                    is_ready = Integer.parseInt(str_value);
                    local_pas_num = is_ready;
                    break;
                case 0x330001:
                    if (length < 7) return false;
                    dataState = 2;
                    show_id = 230;
                    str_value = String.valueOf(dataInt[6] << 8 | dataInt[5]);
                    break;

                case 0x340001:
                    if (length < 12) return false;
                    show_id = 102;
                    str_value = String.valueOf(dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x340003:
                    if (length < 12) return false;
                    show_id = 101;
                    str_value = String.valueOf(dataInt[8] << 8 | dataInt[7]);
                    break;
                case 0x340004:
                    if (length < 12) return false;
                    show_id = 99;
                    str_value = String.valueOf(dataInt[9]);
                    break;
                case 0x340005:
                    if (length < 12) return false;
                    show_id = 100;
                    str_value = String.valueOf(dataInt[10]);
                    break;
                case 0x340006:
                    if (length < 12) return false;
                    show_id = 231;
                    str_value = String.valueOf(dataInt[11]);
                    break;
                case 0x340101:
                    if (length < 10) return false;
                    show_id = 98;
                    // Bit 7 of byte 6 set means a negative current: the value becomes 65536 minus
                    // the raw word, printed without a sign, so 0xFF9C gives 100 and "1.00".
                    if (0x80 == (dataInt[6] & 0x80)) {
                        str_value = String.format(Locale.US, "%.2f", (65536 - (dataInt[6] << 8 | dataInt[5])) * 0.01f);
                    } else {
                        str_value = String.format(Locale.US, "%.2f", (dataInt[6] << 8 | dataInt[5]) * 0.01f);
                    }
                    break;
                case 0x340103:
                    if (length < 10) return false;
                    show_id = 97;
                    str_value = String.format(Locale.US, "%.2f", (dataInt[8] << 8 | dataInt[7]) * 0.01f);
                    break;
                case 0x340104:
                    if (length < 10) return false;
                    show_id = 96;
                    str_value = String.valueOf(dataInt[9] - 40);
                    break;

                case 0x601140:
                case 0x601141:
                case 0x601142:
                case 0x601143:
                case 0x601144:
                case 0x601145:
                case 0x601146:
                case 0x601147:
                case 0x601148:
                case 0x601149:
                    // Parameter block bytes: the id's low nibble picks the byte, so 0x601140 to
                    // 0x601148 read bytes 40 to 48 (current limits) and 0x601149 reads byte 49,
                    // the first speed limit.
                    if (length < 64) return false;
                    show_id = cmd_id;
                    str_value = String.valueOf(dataInt[40 + (cmd_id & 0x0f)]);
                    break;
                case 0x601150:
                case 0x601151:
                case 0x601152:
                case 0x601153:
                case 0x601154:
                case 0x601155:
                case 0x601156:
                case 0x601157:
                    if (length < 64) return false;
                    show_id = cmd_id;
                    // 0x601150 to 0x601157 read bytes 50 to 57, the other eight speed limits.
                    str_value = String.valueOf(dataInt[50 + (cmd_id & 0x0f)]);
                    break;
                case 0x601158:
                    if (length < 64) return false;
                    if (0 == dataInt[58]) {
                        str_value = "Have HMI";
                    } else {
                        str_value = "No HMI";
                    }
                    break;
                case 0x601159:
                    if (length < 64) return false;
                    if (0 == dataInt[59]) {
                        str_value = "By HMI";
                    } else {
                        str_value = "Always on";
                    }
                    break;
                case 0x601161:
                    if (length < 64) return false;
                    str_value = String.valueOf(Util.byte2short(data, 60));
                    break;

                case 0x620400:
                    if (length < 6) return false;
                    show_id = 164;
                    str_value = String.valueOf(dataInt[5]);
                    break;
                case 0x620500:
                    if (length < 6) return false;
                    show_id = 165;
                    str_value = String.valueOf(dataInt[5]);
                    break;
                case 0x620700:
                    if (length < 6) return false;
                    show_id = 244;
                    str_value = String.valueOf(dataInt[5]);
                    // system_auto_off bounds later auto-off values, and lastRecvIndex records that
                    // a bound has arrived.
                    system_auto_off = dataInt[5];
                    lastRecvIndex = system_auto_off;
                    break;

                //PAS
                case 0x630000:
                    if (length < 9) return false;
                    show_id = 114;
                    str_value = String.valueOf(dataInt[5] & 0x0f);
                    local_pas_num = Integer.parseInt(str_value);
                    // Bytes 5..8 are kept so the headlight command can resend byte 7 with one bit
                    // changed.
                    System.arraycopy(data, 5, ackBuf, 0, 4);
                    break;
                case 0x630001: {
                    if (length < 9) return false;
                    show_id = 74;
                    // The level count comes from the low nibble of byte 5 of the same frame; count
                    // 5 and a display value at table index 1 give level 0, stored as index 1.
                    int level = get_pas_level(dataInt[5] & 0x0f, dataInt[6]);
                    local_pas_level = level + 1;
                    if (-1 == level) {
                        if (1 == boost_level) {
                            str_value = "WALKING";
                        } else {
                            str_value = "WALK";
                        }
                    } else {
                        str_value = String.valueOf(level);
                    }
                }
                break;
                case 0x630002: //headlight on/off
                    if (length < 9) return false;
                    local_headlight_onoff = dataInt[7] & 1;
                    str_value = String.valueOf(dataInt[7] & 1);
                    show_id = 64;
                    break;
                case 0x630102:
                    if (length < 13) return false;
                    show_id = 70;
                    // 24-bit little-endian odometer from bytes 5..7.
                    str_value = String.valueOf(dataInt[7] << 16 | dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x630105:
                    if (length < 13) return false;
                    show_id = 71;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[10] << 16 | dataInt[9] << 8 | dataInt[8]) * 0.1f);
                    break;
                case 0x630107:
                    if (length < 13) return false;
                    show_id = 72;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[12] << 8 | dataInt[11]) * 0.1f);
                    break;
                case 0x630201:
                    if (length < 10) return false;
                    show_id = 73;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[6] << 8 | dataInt[5]) * 0.1f);
                    break;
                case 0x630204:
                    if (length < 10) return false;
                    show_id = 76;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[9] << 16 | dataInt[8] << 8 | dataInt[7]) * 0.1f);
                    break;
                case 0x630300://auto off
                    if (length < 6) return false;
                    local_auto_off_recv = dataInt[5];
                    // 255 means never and is stored one past system_auto_off. A larger value is
                    // clamped to the bound and dropped while no 0x620700 frame has arrived; with
                    // bound 9, a 12 is stored as 9 and reported only once lastRecvIndex is set.
                    if (255 == dataInt[5]) {
                        local_auto_off = system_auto_off + 1;
                        str_value = "Never shutdown";
                    } else {
                        local_auto_off = dataInt[5];
                        if (local_auto_off > system_auto_off) {
                            local_auto_off = system_auto_off;
                            if (lastRecvIndex < 0) return false;
                        }
                        str_value = String.valueOf(local_auto_off);
                    }
                    show_id = 173;
                    break;
                case 0x630400:
                    if (length < 9) return false;
                    show_id = 216;
                    str_value = String.valueOf(dataInt[5]);
                    light_sens_num = dataInt[5];
                    break;
                case 0x630401:
                    if (length < 9) return false;
                    show_id = 171;
                    str_value = String.valueOf(dataInt[6]);
                    local_light_sens = dataInt[6];
                    break;
                case 0x630402:
                    if (length < 9) return false;
                    show_id = 215;
                    str_value = String.valueOf(dataInt[7]);
                    back_light_num = dataInt[7];
                    break;
                case 0x630403:
                    if (length < 9) return false;
                    show_id = 168;
                    str_value = String.valueOf(dataInt[8]);
                    local_back_light = dataInt[8];
                    break;

                case 0x640000:
                    if (length < 9) return false;
                    // A frame whose length byte is 0 is ignored.
                    if (0 == dataInt[4]) {
                        if (is_log_all()) {
                            Log.d("PlBleService", "640000 123" + Util.byte2HexStr_haspace(data));
                        }
                        return false;
                    }
                    show_id = 217;
                    str_value = String.valueOf(dataInt[5]);
                    init_cmd_list.remove((Integer) 0x6400);
                    init_cmd_list.remove((Integer) 0x6401);
                    // Byte 5 divided by 4 gives the number of 4-cell blocks to read: 13 cells give
                    // 3 blocks, 0x6404 down to 0x6402, and the 13th cell is not requested. At most
                    // 8 blocks are queued.
                    int off_size = (dataInt[5] & 0xFF) / 4;
                    // Queue one request per reported block; the cases fall through on purpose
                    switch (off_size) {
                        case 8:
                            init_cmd_list.add(0x6409);
                        case 7:
                            init_cmd_list.add(0x6408);
                        case 6:
                            init_cmd_list.add(0x6407);
                        case 5:
                            init_cmd_list.add(0x6406);
                        case 4:
                            init_cmd_list.add(0x6405);
                        case 3:
                            init_cmd_list.add(0x6404);
                        case 2:
                            init_cmd_list.add(0x6403);
                        case 1:
                            init_cmd_list.add(0x6402);
                            break;
                        default:
                            break;
                    }
                    // The block reads are sent at once, from inside this update.
                    get_init_data();
                    break;
                case 0x640001:
                    if (length < 9) return false;
                    str_value = String.valueOf(dataInt[6]);
                    break;
                case 0x640003:
                    if (length < 9) return false;
                    show_id = 245;
                    str_value = String.valueOf(dataInt[8] << 8 | dataInt[7]);
                    break;
                case 0x640101:
                    if (length < 11) return false;
                    show_id = 103;
                    str_value = String.valueOf(dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x640103:
                    if (length < 11) return false;
                    show_id = 105;
                    str_value = String.valueOf(dataInt[8] << 8 | dataInt[7]);
                    break;
                case 0x640105:
                    if (length < 11) return false;
                    show_id = 104;
                    str_value = String.valueOf(dataInt[10] << 8 | dataInt[9]);
                    break;
                case 0x640201:
                case 0x640203:
                case 0x640205:
                case 0x640207:
                case 0x640301:
                case 0x640303:
                case 0x640305:
                case 0x640307:
                case 0x640401:
                case 0x640403:
                case 0x640405:
                case 0x640407:
                case 0x640501:
                case 0x640503:
                case 0x640505:
                case 0x640507:
                case 0x640601:
                case 0x640603:
                case 0x640605:
                case 0x640607:
                case 0x640701:
                case 0x640703:
                case 0x640705:
                case 0x640707:
                case 0x640801:
                case 0x640803:
                case 0x640805:
                case 0x640807:
                case 0x640901:
                case 0x640903:
                case 0x640905:
                case 0x640907: {
                    if (length < 13) return false;
                    // low nibble 1/3/5/7 selects the 16-bit value at bytes 5/7/9/11
                    int pos = 4 + (cmd_id & 0x0f);
                    // Cell 7 (0x640305) gives pos 9 and reads bytes 9..10.
                    str_value = String.valueOf(dataInt[pos + 1] << 8 | dataInt[pos]);
                }
                break;

                case 0x6D0202:
                    if (length < 13) return false;
                    show_id = 238;
                    // 24-bit little-endian odometer from bytes 5..7.
                    str_value = String.valueOf(dataInt[7] << 16 | dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x6D0205:
                    if (length < 13) return false;
                    show_id = 239;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[10] << 16 | dataInt[9] << 8 | dataInt[8]) * 0.1f);
                    break;
                case 0x6D0207:
                    if (length < 13) return false;
                    show_id = 240;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[12] << 8 | dataInt[11]) * 0.1f);
                    break;
                case 0x6D0301:
                    if (length < 10) return false;
                    show_id = 241;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[6] << 8 | dataInt[5]) * 0.1f);
                    break;
                case 0x6D0304:
                    if (length < 10) return false;
                    show_id = 242;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[9] << 16 | dataInt[8] << 8 | dataInt[7]) * 0.1f);
                    break;
                case 0x6D0400://auto off
                    if (length < 6) return false;
                    local_auto_off_recv = dataInt[5];
                    if (255 == dataInt[5]) {
                        local_auto_off = system_auto_off + 1;
                        str_value = "Never shutdown";
                    } else {
                        local_auto_off = dataInt[5];
                        if (local_auto_off > system_auto_off) {
                            local_auto_off = system_auto_off;
                            if (lastRecvIndex < 0) return false;
                        }
                        str_value = String.valueOf(local_auto_off);
                    }
                    show_id = 243;
                    break;

                case 0x3100021:
                    if (dataState > 0) return false;
                    show_id = 230;
                    // (word of bytes 5..6 - 750) * byte 7 * 88 / 2450 is integer arithmetic, and
                    // only the division by 9.55 is in float: word 1000 and byte 7 = 60 give 538,
                    // then 56.
                    str_value = String.valueOf((int) (((dataInt[6] << 8 | dataInt[5]) - 750) * dataInt[7] * 88 / 2450 / 9.55f));
                    break;
                case 0x6300004://ECO/SPORT
                    if (length < 9) return false;
                    // Bit 4 of byte 5 picks both the text and the report id: 174 sport, 175 eco.
                    if (1 == ((dataInt[5] >> 4) & 1)) {
                        show_id = 174;
                        str_value = "Sport mode";
                    } else {
                        show_id = 175;
                        str_value = "ECO mode";
                    }
                    break;
                default:
                    str_value = "0";
                    break;
            }

            // Unchanged text is normally not reported. Exceptions: the first repeated PAS level
            // while pas_level_once holds, which clears it; ids 164, 165 and 176, reported every
            // time; and one repeated auto-off value per connect once a positive bound has arrived.
            if (str_value.equals(this.str_value)) {
                if (((234 == show_id) || (74 == show_id)) && pas_level_once) {
                    pas_level_once = false;
                } else if ((164 != show_id) && (165 != show_id) && (176 != show_id)) {
                    if (((173 == show_id) || (243 == show_id)) && (0 < lastRecvIndex) && autoOffEnabled) {
                        autoOffEnabled = false;
                    } else {
                        return false;
                    }
                }
            }

            this.str_value = str_value;

            if (is_log_verbose() || is_log_all()) {
                print_info();
            }
            if (callback != null) {
                // The error entry reports only the Normal state here, as "0"; active codes are
                // reported from getErrorString.
                if (9 == cmd_id) {
                    if (this.str_value.equals("Normal")) {
                        callback.onDataReceived(cmd_id, "0");
                    }
                } else if (0 != show_id) {
                    callback.onDataReceived(show_id, this.str_value);
                }
            }
            return true;
        }

        // Restart the long command timeout; allow twice as long while commands are still queued
        private void delay_runnable_long_cmd() {
            mHandler.removeCallbacks(longCmdRunnable);
            if (commandQueue.size() > 0) {
                mHandler.postDelayed(longCmdRunnable, cmdTimeoutMs << 1);
                return;
            }
            mHandler.postDelayed(longCmdRunnable, cmdTimeoutMs);
        }

        /**
         * Rebuilds this entry's text: a round header, then the non-empty text of each query in
         * devVerListBackup, one per line. The header follows curDeviceVer's round, so a run whose
         * current query is in round 2 is labelled 2nd Round.
         */
        private void generate_device_ver() {
            if (2 <= curDeviceVer.round) {
                this.str_value = "<< 2nd Round >>\n";
            } else {
                this.str_value = "<< 1st Round >>\n";
            }
            for (int i = 0; i < devVerListBackup.size(); ++i) {
                DeviceVer devVer = devVerListBackup.get(i);
                if (!devVer.version.equals("")) {
                    this.str_value += devVer.version +"\n";
                }
            }
        }

        /**
         * Logs the new value for the ids listed; they are cmd_id values in decimal, e.g. 3277057
         * is 0x320101.
         */
        private void print_info() {
            switch (this.cmd_id) {
                case 9:
                    Log.e("PlBleService", "new ErrorCode: " + this.str_value);
                    break;
                case 24576:
                    Log.e("PlBleService", "new BASIC INFORMATION: " + this.str_value);
                    break;
                case 3211265:
                    Log.e("PlBleService", "new Touque(mv): " + this.str_value);
                    break;
                case 3211266:
                    Log.e("PlBleService", "new Cadence(rpm/min): " + this.str_value);
                    break;
                case 3276800:
                    Log.e("PlBleService", "new BatteryCapacity %: " + this.str_value);
                    break;
                case 3276802:
                    Log.e("PlBleService", "new Trip(km): " + this.str_value);
                    break;
                case 3276803:
                    Log.e("PlBleService", "new Cadence(rpm/min): " + this.str_value);
                    break;
                case 3276805:
                    Log.e("PlBleService", "new Touque(mv): " + this.str_value);
                    break;
                case 3276807:
                    Log.e("PlBleService", "new remaindistance(km): " + this.str_value);
                    break;
                case 3277057:
                    Log.e("PlBleService", "new Speed(km/h): " + this.str_value);
                    break;
                case 3277059:
                    Log.e("PlBleService", "new Current(A): " + this.str_value);
                    break;
                case 3277061:
                    Log.e("PlBleService", "new Voltage(V): " + this.str_value);
                    break;
                case 3277062:
                    Log.e("PlBleService", "new Controller Temp(\u2103): " + this.str_value);
                    break;
                case 3277063:
                    Log.e("PlBleService", "new Motor Temp(\u2103): " + this.str_value);
                    break;
                case 3277569:
                    Log.e("PlBleService", "new ResSpeedLimit(km/h): " + this.str_value);
                    break;
                case 3277571:
                    Log.e("PlBleService", "new ResWheelDiameter(inch): " + this.str_value);
                    break;
                case 3277573:
                    Log.e("PlBleService", "new ResWheelPerimeter: " + this.str_value);
                    break;
                case 3278081:
                    Log.e("PlBleService", "new Cal(Kcal): " + this.str_value);
                    break;
                case 3278336:
                    Log.e("PlBleService", "new Controller PASLevel: " + this.str_value);
                    break;
                case 3278849:
                    Log.e("PlBleService", "new Controller ManPower(W): " + this.str_value);
                    break;
                case 3279616:
                    Log.e("PlBleService", "new PIN status: " + this.str_value);
                    break;
                case 3279872:
                    Log.e("PlBleService", "new Controller PASNum: " + this.str_value);
                    break;
                case 3342337:
                    Log.e("PlBleService", "new HMI ManPower(W): " + this.str_value);
                    break;
                case 3407873:
                    Log.e("PlBleService", "new BatteryCapacity mAh: " + this.str_value);
                    break;
                case 3407875:
                    Log.e("PlBleService", "new BMSRemainCapacity mAh: " + this.str_value);
                    break;
                case 3407876:
                    Log.e("PlBleService", "new BMSNowCapacity %: " + this.str_value);
                    break;
                case 3407877:
                    Log.e("PlBleService", "new BMSAbsPercent  %: " + this.str_value);
                    break;
                case 3407878:
                    Log.e("PlBleService", "new SOH  %: " + this.str_value);
                    break;
                case 3408129:
                    Log.e("PlBleService", "new BMSCurrent(mA): " + this.str_value);
                    break;
                case 3408131:
                    Log.e("PlBleService", "new BMSVoltage(mV): " + this.str_value);
                    break;
                case 3408132:
                    Log.e("PlBleService", "new BMSTemperature(C): " + this.str_value);
                    break;
                case 6423552:
                    Log.e("PlBleService", "new set PIN: " + this.str_value);
                    break;
                case 6423808:
                    Log.e("PlBleService", "new auth PIN: " + this.str_value);
                    break;
                case 6424320:
                    Log.e("PlBleService", "new system auto off: " + this.str_value);
                    break;
                case 6488064:
                    Log.e("PlBleService", "new PASnum: " + this.str_value);
                    break;
                case 6488065:
                    Log.e("PlBleService", "new PASLevel: " + this.str_value);
                    break;
                case 6488066:
                    Log.e("PlBleService", "new HeadLight: " + this.str_value);
                    break;
                case 6488322:
                    Log.e("PlBleService", "new ODO(km): " + this.str_value);
                    break;
                case 6553857:
                    Log.e("PlBleService", "new BMSCycleCount: " + this.str_value);
                    break;
                case 6553859:
                    Log.e("PlBleService", "new BMSMaxChaInterval(min): " + this.str_value);
                    break;
                case 6553861:
                    Log.e("PlBleService", "new BMSCurChaInterval(min): " + this.str_value);
                    break;
                case 51380257:
                    Log.e("PlBleService", "new Sensor ManPower(W): " + this.str_value);
                    break;
            }
        }

        // Checks that the payload length and parameter offset of a data packet stay within the packet and the parameter buffer
        private boolean payload_fits(byte[] pkt, byte[] long_cmd) {
            // Frames from sources other than nodes 1 to 4, and frames with byte 2 0x60 (start
            // frames), pass unchecked.
            if (pkt[0] < 1 || pkt[0] > 4 || 0x60 == pkt[2]) {
                return true;
            }
            if (pkt.length < 5) {
                return false;
            }
            int len = pkt[4];
            if (len < 0 || 5 + len > pkt.length) {
                return false;
            }
            // Version text only has to fit its packet; parameter payloads must also fit
            // canParam1.data at byte 3 * 8, so packet 7 with 8 bytes fills bytes 56..63.
            if (long_cmd[3] <= 3) {
                return true;
            }
            int offset = pkt[3] << 3;
            return offset >= 0 && offset + len <= canParam1.data.length;
        }

        /**
         * Accepts one frame of the current long query after checking its node, type, packet number
         * and length against curDeviceVer. It records the text or parameter bytes, acknowledges
         * the frame, and on the end frame (type 6) publishes the result and sets busy. Returns
         * false for any rejected frame.
         */
        private boolean update_long_data(byte[] pkt, int step) {
            byte[] long_cmd;
            long_cmd = curLongCmd();
            if (is_log_verbose() || is_log_all()) {
                Log.d("PlBleService", "long_pkt: " + Util.byte2HexStr_haspace(pkt) +
                        ", cmd_timeout_cnt:" + cmdCounter +
                        ", long_cmd: " + curLongCmdSize() + ", " +  Util.byte2HexStr_haspace(long_cmd) +
                        ", device_ver_list: " + deviceVerList.size() + ", device_ver_list_round:" + devVerListPending.size() +
                        ", device_ver_list_cache:" + devVerListBackup.size() + ", cur_device_ver: " + curDeviceVer);
            }
            if (long_cmd == null || long_cmd.length < 5 || pkt == null || pkt.length < 4) {
                return false;
            }

            if (curDeviceVer == null) {
                if (is_log_verbose() || is_log_all()) {
                    Log.d("PlBleService", "!!!error!!! long_pkt, cur_device_ver is null");
                }
                return false;
            }

            // Frames from another node are ignored without touching the retry counter.
            if (pkt[0] != curDeviceVer.can_id) {
                if (is_log_verbose() || is_log_all()) {
                    Log.d("PlBleService", "!!!error!!! long_pkt, cur_device_ver can_id is mismatch. ");
                }
                return false;
            }

            // An end frame must carry the expected packet number, and start and data frames must
            // match nextState; a mismatch sets cmdCounter to 3, so the next tick counts as a
            // retry.
            int resp_state = pkt[1] & 0x07;
            if (6 == resp_state) {
                int curPtk = pkt[3] & 0xff;
                if (curPtk != curDeviceVer.nextPtk) {
                    if (is_log_verbose() || is_log_all()) {
                        Log.d("PlBleService", "!!!error!!! long_pkt, cur_device_ver nextPtk mismatch. " +
                                "nextPtk:" + curDeviceVer.nextPtk + " curPtk:" + curPtk);
                    }
                    cmdCounter = 3;
                    return false;
                }
            } else if (resp_state != curDeviceVer.nextState) {
                if (is_log_verbose() || is_log_all()) {
                    Log.d("PlBleService", "!!!error!!! long_pkt, cur_device_ver nextState mismatch. " +
                            "nextState:" + curDeviceVer.nextState + " cur_opt:" + resp_state);
                }
                cmdCounter = 3;
                return false;
            }

            // A start frame needs byte 5, the total length.
            if ((4 == resp_state && pkt.length < 6) || !payload_fits(pkt, long_cmd)) {
                if (is_log_verbose() || is_log_all()) {
                    Log.d("PlBleService", "!!!error!!! long_pkt, packet length mismatch, drop it");
                }
                return false;
            }

            // Progress: the counter restarts, so longCmdRunnable resends only after three quiet
            // ticks.
            cmdCounter = 0;
            // Start frame: the length is stored, packet numbers begin at 0 and data frames are
            // expected next. Data frames must arrive in order: after packets 0 and 1, a repeated 0
            // or a jump to 3 is rejected.
            if (4 == resp_state) {
                curDeviceVer.len = pkt[5] & 0xFF;
                curDeviceVer.nextPtk = 0;
                curDeviceVer.nextState = 5;
            } else if (5 == resp_state) {
                int curPtk = pkt[3] & 0xff;
                if (curPtk != curDeviceVer.nextPtk) {
                    if (is_log_verbose() || is_log_all()) {
                        Log.d("PlBleService", "!!!error!!! long_pkt, cur_device_ver nextPtk mismatch. " +
                                "nextPtk:" + curDeviceVer.nextPtk + " curPtk:" + curPtk);
                    }
                    cmdCounter = 3;
                    return false;
                }
                curDeviceVer.nextPtk++;
            }

            String pkt_temp = Util.byte2HexStr_haspace(pkt);
            // A frame already seen in this query is neither recorded nor acknowledged again.
            if (!infoLog.contains(pkt_temp)) {
                infoLog.add(pkt_temp);
                // A start frame (byte 2 0x60) opens the field's text with a label and picks the id
                // the finished text is reported under. A data frame appends its payload as UTF-8,
                // or for a parameter query (field above 3) copies it into canParam1.data at byte 3
                // * 8.
                switch (pkt[0]) {
                    case 1:        //MOTOR_SENSOR:
                        if (0x60 == pkt[2]) {
                            device_ver = "";
                            switch (pkt[3]) {
                                case 0x00:  //HARDWARE:
                                    curDeviceVer.version += "Sensor hardware:\n";
                                    cmd_id_temp = 0x00016000;
                                    break;
                                case 0x01:
                                    curDeviceVer.version += "Sensor software:\n";
                                    cmd_id_temp = 0x00016001;
                                    break;
                                case 0x03:
                                    curDeviceVer.version += "Sensor serialNum:\n";
                                    cmd_id_temp = 0x00016003;
                                    break;
                            }
                        } else if (long_cmd[3] <= 3) {
                            curDeviceVer.version += Util.FromUtf8(pkt, 5, 5 + pkt[4]);
                            device_ver += Util.FromUtf8(pkt, 5, 5 + pkt[4]);
                        } else {
                            System.arraycopy(pkt, 5, canParam1.data, pkt[3] << 3, pkt[4]);
                        }
                        break;
                    case 2:        //MOTOR_CONTROL:
                        if (0x60 == pkt[2]) {
                            device_ver = "";
                            switch (pkt[3]) {
                                case 0x00:  //HARDWARE:
                                    curDeviceVer.version += "Controller hardware:\n";
                                    cmd_id_temp = 0x00026000;
                                    break;
                                case 0x01:
                                    curDeviceVer.version += "Controller software:\n";
                                    cmd_id_temp = 0x00026001;
                                    break;
                                case 0x03:
                                    curDeviceVer.version += "Controller serialNum:\n";
                                    cmd_id_temp = 0x00026003;
                                    break;
                            }
                        } else if (long_cmd[3] <= 3) {
                            curDeviceVer.version += Util.FromUtf8(pkt, 5, 5 + pkt[4]);
                            device_ver += Util.FromUtf8(pkt, 5, 5 + pkt[4]);
                        } else {
                            System.arraycopy(pkt, 5, canParam1.data, pkt[3] << 3, pkt[4]);
                        }
                        break;
                    case 3:        //HMI:
                        if (0x60 == pkt[2]) {
                            device_ver = "";
                            switch (pkt[3]) {
                                case 0x00:  //HARDWARE:
                                    curDeviceVer.version += "HMI hardware:\n";
                                    cmd_id_temp = 0x00036000;
                                    break;
                                case 0x01:
                                    curDeviceVer.version += "HMI software:\n";
                                    cmd_id_temp = 0x00036001;
                                    break;
                                case 0x03:
                                    curDeviceVer.version += "HMI serialNum:\n";
                                    cmd_id_temp = 0x00036003;
                                    break;
                            }
                        } else if (long_cmd[3] <= 3) {
                            curDeviceVer.version += Util.FromUtf8(pkt, 5, 5 + pkt[4]);
                            device_ver += Util.FromUtf8(pkt, 5, 5 + pkt[4]);
                        } else {
                            System.arraycopy(pkt, 5, canParam1.data, pkt[3] << 3, pkt[4]);
                        }
                        break;
                    case 4:        //BATTERY:
                        if (0x60 == pkt[2]) {
                            device_ver = "";
                            switch (pkt[3]) {
                                case 0x00:  //HARDWARE:
                                    curDeviceVer.version += "Battery hardware:\n";
                                    cmd_id_temp = 0x00046000;
                                    break;
                                case 0x01:
                                    curDeviceVer.version += "Battery software:\n";
                                    cmd_id_temp = 0x00046001;
                                    break;
                                case 0x02:
                                    curDeviceVer.version += "Battery Model:\n";
                                    cmd_id_temp = 0x00046002;
                                    break;
                                case 0x03:
                                    curDeviceVer.version += "Battery serialNum:\n";
                                    cmd_id_temp = 0x00046003;
                                    break;
                            }
                        } else if (long_cmd[3] <= 3) {
                            curDeviceVer.version += Util.FromUtf8(pkt, 5, 5 + pkt[4]);
                            device_ver += Util.FromUtf8(pkt, 5, 5 + pkt[4]);
                        } else {
                            System.arraycopy(pkt, 5, canParam1.data, pkt[3] << 3, pkt[4]);
                        }
                        break;
                }
                // The acknowledgement: byte 0 takes bits 3..7 of the frame's byte 1, byte 1 the
                // query's node bits with type 2, and bytes 2..3 the query's group and field; byte
                // 4 keeps its starting value.
                ackPacket[0] = (byte) (pkt[1] >> 3 & 0x1F);
                ackPacket[1] = (byte) ((long_cmd[1] & 0xF8) | 0x02);
                ackPacket[2] = long_cmd[2];
                ackPacket[3] = long_cmd[3];
                // On the end frame the result is published: the version text through
                // generate_device_ver, reported under cmd_id_temp and 24576 (0x6000), or the
                // parameter bytes through update_param(0).
                if (6 == step) {
                    busy = true;
                    infoLog.clear();
                    if (long_cmd[3] <= 3) {     // is str
                        generate_device_ver();
                        // The cast makes remove work by value, so the node may be queried again.
                        canNodeVersion.remove((Integer) (int) pkt[0]);
                        if (is_log_verbose() || is_log_all()) {
                            Log.d("PlBleService", "long_pkt end, cur_device_ver: " + curDeviceVer + ", str_value: " + this.str_value);
                        }
                        if (null != callback) {
                            callback.onDataReceived(this.cmd_id_temp, this.device_ver);
                            callback.onDataReceived(24576, this.str_value);
                        }
                    } else {  // is  param
                        can_params.remove((Integer) (int) long_cmd[3]);
                        canParam1.update_param(0);
                        if (is_log_verbose() || is_log_all()) {
                            Log.d("PlBleService", "long_pkt end, cur_device_ver: " + curDeviceVer + ", param2: " + Util.byte2HexStr_haspace(canParam1.data));
                        }
                    }
                }
                // The timeout restarts before the ack is sent, so each accepted frame extends the
                // wait. The ack goes out after busy is set: its write may complete on another
                // thread at once, and that completion moves on to the next query only when busy.
                delay_runnable_long_cmd();
                send_data_encry(ackPacket, UUID_CAN_TRANSMIT_TX, false);
                if (is_log_verbose()) {
                    print_info();
                }
            } else {
                if (is_log_verbose() || is_log_all()) {
                    Log.d("PlBleService", "!!!error!!! long_pkt, get repeat can node ack package, drop it: " + pkt_temp);
                }
            }
            return true;
        }
    }

    /**
     * Controller parameter block: data mirrors the 64 bytes of a parameter query, and
     * current_limit and speed_limit copy the nine levels at bytes 40..48 and 49..57. set_param
     * writes the block back in eight 8-byte frames with an 8-bit sum in the last byte.
     */
    public class CanParam1 {
        public byte[] data = new byte[64];

        public byte[] current_limit = new byte[9];
        public byte[] speed_limit = new byte[9];

        public byte check_sum = 0;

        public boolean is_update_param = false;
        /**
         * True from set_param until 300 ms after the last block frame is written; while set,
         * set_controller and set_auto_drive send nothing.
         */
        public boolean is_setting_param = false;

        /**
         * Clears every copy; byte 62 is set to 0xFF, as set_param also does.
         */
        public void reset_param() {
            Arrays.fill(current_limit, (byte) 0);
            Arrays.fill(speed_limit, (byte) 0);
            Arrays.fill(data, (byte) 0);
            data[62] = (byte) 0xFF;
            check_sum = 0;
            is_update_param = false;
            is_setting_param = false;
        }

        /**
         * Ready only after a block has been read, with no parameter query running and no write in
         * progress.
         */
        public boolean is_ready_set_param() {
            return is_update_param && can_params.size() <= 0 && !is_setting_param;
        }

        // Fills the levels in between the set ones, depending on the number of PAS levels
        private void adjustParam(byte[] param) {
            // 5 levels keep positions 1, 3, 5, 7 and 8, 4 levels keep 0, 2, 5 and 8, and 3 levels
            // keep 2, 4 and 8. For 5 levels, param[1] = 20 and param[3] = 40 give param[0] = 10
            // and param[2] = 30.
            switch (local_pas_num) {
                case 5:
                    param[0] = (byte) (param[1] / 2);
                    param[2] = (byte) (param[1] + ((param[3] - param[1]) & 0xFF) / 2);
                    param[4] = (byte) (param[3] + ((param[5] - param[3]) & 0xFF) / 2);
                    param[6] = (byte) (param[5] + ((param[7] - param[5]) & 0xFF) / 2);
                    break;
                case 4:
                    param[1] = (byte) (param[0] + ((param[2] - param[0]) & 0xFF) / 2);
                    param[3] = (byte) (param[2] + ((param[5] - param[2]) & 0xFF) / 3);
                    param[4] = (byte) (param[2] + 2 * ((param[5] - param[2]) & 0xFF) / 3);
                    param[6] = (byte) (param[5] + ((param[8] - param[5]) & 0xFF) / 3);
                    param[7] = (byte) (param[5] + 2 * ((param[8] - param[5]) & 0xFF) / 3);
                    break;
                case 3:
                    param[0] = (byte) ((param[2] & 0xFF) / 3);
                    param[1] = (byte) (2 * (param[2] & 0xFF) / 3);
                    param[3] = (byte) (param[2] + ((param[4] - param[2]) & 0xFF) / 2);
                    param[5] = (byte) (param[4] + ((param[8] - param[4]) & 0xFF) / 4);
                    param[6] = (byte) (param[4] + 2 * ((param[8] - param[4]) & 0xFF) / 4);
                    param[7] = (byte) (param[4] + 3 * ((param[8] - param[4]) & 0xFF) / 4);
                    break;
            }
        }

        /**
         * Fills the levels in between, copies both arrays into data, sets byte 62 to 0xFF and byte
         * 63 to the 8-bit sum of bytes 0..62, then sends an announcement frame and the block.
         * Returns false when not ready.
         */
        public boolean set_param() {
            if (!is_ready_set_param())
                return false;

            adjustParam(current_limit);
            adjustParam(speed_limit);

            System.arraycopy(current_limit, 0, data, 40, current_limit.length);
            System.arraycopy(speed_limit, 0, data, 49, speed_limit.length);

            data[62] = (byte) 0xFF;

            check_sum = 0;
            for (int i = 0; i < this.data.length - 1; i++) {
                check_sum += this.data[i];
            }
            this.data[this.data.length - 1] = check_sum;

            if (PlBleService.is_log_all()) {
                Log.d("PlBleService", "param: " + this.data.length + ", " + Util.byte2HexStr_haspace(data));
            }

            is_setting_param = true;
            send_data_encry(new byte[]{0x13, 0x10, 0x60, 0x11, 0X01, 0x40}, UUID_CAN_TRANSMIT_TX,false);
            // Eight frames of 8 data bytes each to node 2: the first (type 4) carries 60 11 as
            // group and field, the middle ones (type 5) packet numbers 0 to 5 in byte 3, and the
            // last (type 6) number 6; frame i = 3 carries data bytes 24..31 as packet 2.
            for (byte i = 0; i < 8; i++) {
                byte part[] = new byte[13];
                part[0] = 0x13;
                part[2] = 0x00;
                part[3] = (byte) (i - 1);
                part[4] = 0x08;
                if (7 == i) {
                    part[1] = 0x16;
                } else if (0 == i) {
                    part[1] = 0x14;
                    part[2] = 0x60;
                    part[3] = 0x11;
                } else {
                    part[1] = 0x15;
                }
                System.arraycopy(this.data, (i << 3), part, 5, 8);
                send_data_encry(part, UUID_CAN_TRANSMIT_TX,false);
            }
            return true;
        }

        /**
         * Refreshes the limit copies and the 0x6011 entries from data, reports id 0x6011 with
         * cmd_id as its value (0 after a read, 1 after a write), marks the block as read, and ends
         * the write hold 300 ms later.
         */
        public void update_param(int cmd_id) {
            System.arraycopy(data, 40, current_limit, 0, current_limit.length);
            System.arraycopy(data, 49, speed_limit, 0, speed_limit.length);

            for (int i = 0; i < can_info.length; i++) {
                if ((((can_info[i].cmd_id >> 8) & 0xFFFF) == 0x6011)) {
                    can_info[i].update_value(data);
                }
            }

            if (callback != null) {
                callback.onDataReceived(0x6011, String.valueOf(cmd_id));
            }

            is_update_param = true;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    is_setting_param = false;
                }
            }, 300);
        }
    }

    /**
     * Turns on local notification, then writes ENABLE_NOTIFICATION_VALUE to the client
     * configuration descriptor; the outcome arrives in onDescriptorWrite. Returns PL_BT_ERR when
     * any step fails.
     */
    static int enableNotification(PlBleService service, BluetoothGattCharacteristic characteristic) {
        if (service.gatt.setCharacteristicNotification(characteristic, true)) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Util.UUID_CLIENT_CONFIGURATION);
            if (descriptor != null && descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                BluetoothGatt gatt = service.gatt;
                if (gatt != null && gatt.writeDescriptor(descriptor)) {
                    return Util.PL_OK;
                }
            }
        }
        return Util.PL_BT_ERR;
    }

    /**
     * Empties both queues and leaves exactly one permit on each, whatever was released before;
     * called when notification setup ends.
     */
    static void initCommandQueue(PlBleService service) {
        service.commandQueue.clear();
        service.commandPermit.drainPermits();
        service.commandPermit.release();
        service.longCommandQueue.clear();
        service.longCommandPermit.drainPermits();
        service.longCommandPermit.release();
        Util.print("PlBleService", "initCommandQueue " + service.commandPermit.availablePermits());
    }

    /**
     * Clears per-link state on connect: dyncRand zeroed, four fresh SecureRandom bytes in
     * dyncRand1 (0x12345678 gives 78 56 34 12), node and query lists emptied, canTransmitState and
     * controller_flag back to -1, auto-off bounds reset and the parameter block cleared.
     */
    static void resetConnectionState(PlBleService service) {
        Arrays.fill(dyncRand, (byte) 0);
        int random = new SecureRandom().nextInt();
        dyncRand1[0] = (byte) random;
        dyncRand1[1] = (byte) (random >> 8);
        dyncRand1[2] = (byte) (random >> 16);
        dyncRand1[3] = (byte) (random >> 24);
        can_node_list.clear();
        canNodeVersion.clear();
        service.infoLog.clear();
        deviceVerList.clear();
        devVerListPending.clear();
        devVerListBackup.clear();
        canTransmitState = (byte) 0xFF;
        controller_flag = (byte) 0xFF;
        pas_level_once = true;
        local_auto_off_recv = 0;
        system_auto_off = 9;
        lastRecvIndex = -1;
        autoOffEnabled = true;
        can_params.clear();
        service.canParam1.reset_param();
    }

    /**
     * Parses one UART notification as one of four packet kinds: a whole frame (0x02 ... 0x03)
     * checked by sum and decoded at once; the head of a long frame (0xAB, 0x01, cmd), which starts
     * a new frame; the tail (sum, 0xAA, 0x55), which decodes the gathered payload when the sums
     * match; and numbered packets that append their bytes in order.
     */
    static void parseUartData(PlBleService service, byte[] data) {
        if (is_log_uart() || is_log_all()) {
            Util.print("PlBleService", "recv data: " + Util.byte2HexStr(data));
        }
        if (data == null || data.length == 0) {
            return;
        }
        byte head = data[0];
        // Single frame: 0x02, ?, cmd, length, payload, checksum, 0x03
        if (head == 0x02 && data[data.length - 1] == 0x03) {
            byte length = data[3 < data.length ? 3 : 0];
            // A frame needs at least length + 5 bytes, e.g. 6 for a one-byte payload; otherwise it
            // is dropped.
            if (data.length < 4 || length < 0 || length + 4 >= data.length) {
                return;
            }
            // The sum covers bytes 1 to length + 3; 02 01 4a 01 02 4e 03 passes since 0x01 + 0x4a
            // + 0x01 + 0x02 = 0x4e.
            int end = length + 3;
            int i = 0;
            byte sum = 0;
            while (i < end) {
                i++;
                sum += data[i];
            }
            if (sum == data[length + 4]) {
                for (int j = 0; j < service.uart_info.length; j++) {
                    // Only the first uart_info entry with this id decodes the payload.
                    if (data[2] != (byte) service.uart_info[j].cmd_id) {
                        continue;
                    }
                    byte payloadLength = data[3];
                    byte[] payload = new byte[payloadLength];
                    System.arraycopy(data, 4, payload, 0, payloadLength);
                    service.uart_info[j].update_value(payload);
                    byte cmd = data[2];
                    if (cmd == (byte) 0x89) {
                        Log.e("Acme", (int) data[4] + " ***0x89: " + Util.byte2HexStr(data));
                        Log.d("PlBleService", "89");
                        PlLog.d((int) data[4] + "#" + local_pas_level + " *recv 89 " + Util.byte2HexStr_haspace(data));
                        local_pas_level = data[4];
                        Log.e("PlBleService", "--89 " + local_pas_level + " " + (int) data[4]);
                    } else if (cmd == 0x4a) {
                        PlLog.d((int) data[4] + "#" + local_pas_level + " *recv 4a " + Util.byte2HexStr_haspace(data));
                        if (is_log_uart() || is_log_all()) {
                            Log.w("PlBleService", "--4a pas level " + local_pas_level);
                        }
                    }
                    if (data[2] == 0x4a && type_4a_delay) {
                        local_pas_level = data[4];
                        if (is_log_uart() || is_log_all()) {
                            Log.e("PlBleService", "4a " + local_pas_level + " " + (int) data[4]);
                        }
                    }
                    break;
                }
                // These act whether or not an entry matched: 0x89 sets local_pas_level, 0xD5 sets
                // pin_status from its first payload byte, and 0xA2 with value 0 is reported as id
                // 162 and, with a callback registered, starts a device-name read.
                byte cmd = data[2];
                if (cmd == (byte) 0x89) {
                    local_pas_level = data[4];
                }
                if (cmd == (byte) 0xD5) {
                    byte status = data[4];
                    if (status == 0) {
                        pin_status = "UNSET";
                    } else if (status == 1) {
                        pin_status = "UNAUTH";
                    } else if (status == 2) {
                        pin_status = "AUTH";
                    } else {
                        pin_status = "UNKNOWN";
                    }
                }
                if (cmd == (byte) 0xA2) {
                    byte value = data[4];
                    if (value == 0) {
                        PlBleCallback callback = service.callback;
                        if (callback != null) {
                            callback.onDataReceived(162, String.valueOf(value));
                            service.readChar(UUID_DEV_SERVICE, UUID_DEV_NAME);
                        }
                    }
                }
            }
            return;
        }
        // First packet of a multi-packet frame
        if (head == (byte) 0xAB && data.length > 2 && data[1] == 1) {
            // A head packet always restarts the frame and drops any partly gathered one; numbers
            // start at 2, as gen_uart_long_cmd writes them.
            service.frameCmdId = data[2] & 0xFF;
            service.frameState = 2;
            service.frameChecksum = 0;
            service.frameOffset = 0;
            if (is_log_uart() || is_log_all()) {
                Log.d("PlBleService", "first " + Util.byte2HexStr_haspace(data));
            }
            return;
        }
        // Last packet of a multi-packet frame, carrying the checksum
        if (data.length > 2 && data[1] == (byte) 0xAA && data[2] == 0x55) {
            // The 8-bit sum of the gathered bytes must equal the tail's first byte; the payload
            // then goes to the first entry with the frame's command id.
            for (int i = 0; i < service.frameOffset; i++) {
                service.frameChecksum += service.frameBuffer[i];
            }
            if (is_log_uart() || is_log_all()) {
                Log.d("PlBleService",
                        "over. offset: " + service.frameOffset + " checksum: " + (int) service.frameChecksum + ", "
                        + Util.byte2HexStr_haspace(service.frameBuffer));
            }
            if (service.frameChecksum == data[0]) {
                for (int i = 0; i < service.uart_info.length; i++) {
                    if (service.frameCmdId == service.uart_info[i].cmd_id) {
                        int frameLength = service.frameOffset;
                        byte[] payload = new byte[frameLength];
                        System.arraycopy(service.frameBuffer, 0, payload, 0, frameLength);
                        service.uart_info[i].update_value(payload);
                        return;
                    }
                }
            }
            return;
        }
        // Following packet, numbered in sequence
        int state = service.frameState;
        // A packet is taken only when its first byte is the expected number; any other packet is
        // ignored, and later packets of the frame then no longer match until the next head.
        if (head == (byte) state) {
            // A packet that would go past the 255-byte buffer is dropped.
            if (service.frameOffset < 0
                    || service.frameOffset + data.length - 1 > service.frameBuffer.length) {
                return;
            }
            service.frameState = state + 1;
            System.arraycopy(data, 1, service.frameBuffer, service.frameOffset, data.length - 1);
            service.frameOffset += data.length - 1;
            if (is_log_uart() || is_log_all()) {
                Log.d("PlBleService", "continue " + Util.byte2HexStr_haspace(data));
            }
        }
    }

    /**
     * Builds the error text from error_list: each error counted at least 3 times adds its known
     * text, or its code as two hex digits, on its own line; with none, the text is Normal. A known
     * code goes to the callback as id 9 once per entry, an unknown code on every call; node 2 with
     * code 0x25 counted three times adds "25".
     */
    static String getErrorString(PlBleService service) {
        String s = "";
        for (int i = 0; i < service.error_list.size(); i++) {
            ErrorInfo info = service.error_list.get(i);
            boolean found = false;
            for (int j = 0; j < service.error_info.length; j++) {
                if (info.count < 3 || (info.cmd_id & 0xff) != service.error_info[j].cmd_id) {
                    continue;
                }
                s = s + service.error_info[j].str_info + "\n";
                if (service.callback != null && info.flag) {
                    info.flag = false;
                    service.callback.onDataReceived(9, String.format(Locale.US, "%02X", info.cmd_id & 0xff));
                }
                found = true;
                break;
            }
            if (info.count >= 3 && !found) {
                s = s + String.format(Locale.US, "%02X", info.cmd_id & 0xff) + "\n";
                PlBleCallback callback = service.callback;
                if (callback != null) {
                    callback.onDataReceived(9, String.format(Locale.US, "%02X", info.cmd_id & 0xff));
                }
            }
        }
        return s.equals("") ? "Normal" : s;
    }

    /**
     * Executor task for one operation: waits for the single permit, then runs the command on the
     * client of that moment; the matching GATT callback's dequeueCommand gives the permit back.
     */
    final class ExecuteCommandRunnable implements Runnable {
        BluetoothCommand command;

        public ExecuteCommandRunnable(BluetoothCommand command) {
            this.command = command;
        }

        @Override
        public final void run() {
            commandPermit.acquireUninterruptibly();
            command.executeCommand(PlBleService.this.gatt);
        }
    }

    /**
     * Waits for the long permit, then queues the frame as an ordinary operation; the permit
     * returns only through dequeueLongCmd, when that query ends or fails.
     */
    final class ExecuteLongCmdRunnable implements Runnable {
        BluetoothCommand command;

        public ExecuteLongCmdRunnable(BluetoothCommand command) {
            this.command = command;
        }

        @Override
        public final void run() {
            longCommandPermit.acquireUninterruptibly();
            queueCommand(command);
        }
    }

    // Decodes a UART value by its command id, logs it and hands it to the callback.
    public final class UartInfo{
        /**
         * Command id as sent on the wire; update_value switches on its decimal value.
         */
        public int cmd_id;
        public String str_info;
        public String str_value;

        //构造函数
        public UartInfo(int id,String info,String value) {
            this.cmd_id = id;
            this.str_info = info;
            this.str_value = value;
        }

        /**
         * Decodes the payload by cmd_id, big-endian for multi-byte values, stores the text and
         * reports it under cmd only when it changed. Payloads shorter than required_length are
         * ignored.
         */
        public final void update_value(byte[] value_array){

            if (value_array == null || value_array.length < required_length()) {
                return;
            }

            Integer[] int_array =new Integer[value_array.length] ;
            String	res =null;
            int cmd = 0;
            for(int i = 0; i < value_array.length; i++){
                int_array[i]= (int)(value_array[i] & 0xFF);
            }

            switch (cmd_id){
                case 135: /* new EBoxResSpeedLimit(km/hr): 最大定速巡航速度 */
                    res = String.valueOf(int_array[0]);
                    cmd = 135;
                    break;

                case 64: /* new EBoxInfHeadLight: 目前前照燈狀態 */
                    res = String.valueOf(int_array[0]);
                    cmd = 64;
                    break;

                case 65: /* new EBoxInfCurrent(A): 目前電流A(安培)*/
                    // One byte in tenths: 123 gives "12.3".
                    res = (int_array[0]/10)+"."+(int_array[0]%10) ;
                    cmd = 65;
                    break;

                case 66: /* 目前電压V */
                    // Tenths are split with / and %: bytes 0x01 0x2C give 300, shown as "30.0".
                    res = (int_array[0]*256+int_array[1])/10+"."+(int_array[0]*256+int_array[1])%10;
                    cmd = 66;
                    break;
                case 67: /* 目前电池电量% */
                    res = String.valueOf(int_array[0]);
                    cmd = 67;
                    break;
                case 68: /* 目前速度km/hr */
                    res = (int_array[0]*256+int_array[1])/10+"."+(int_array[0]*256+int_array[1])%10;
                    cmd = 68;
                    break;
                case 69: /* 目前温度 C */
                    res = String.valueOf(int_array[0]);
                    cmd = 69;
                    break;
                case 70: /*  目前里程(KM) */
                    res = String.valueOf(int_array[0]*256*256+int_array[1]*256+int_array[2]);
                    cmd = 70;
                    break;
                case 71: /*  目前行程(KM) */
                    res = (int_array[0]*256+int_array[1])/10+"."+(int_array[0]*256+int_array[1])%10;
                    cmd = 71;
                    break;
                case 75: /*  踩踏感測器Rpm */
                    res = String.valueOf(int_array[0]*256+int_array[1]) ;
                    cmd = 75;
                    break;

                case 74: /*  PAS 設定level */
                    res = String.valueOf(int_array[0]);
                    cmd = 74;
                    break;

                case 96: /*  BMS 目前溫度 */
                {
                    // signed 16-bit value in tenths of a degree
                    short temperature = (short) (int_array[1] & 0xFF | (int_array[0] & 0xFF) << 8);
                    // The sign is printed once, ahead of the whole and fraction digits; e.g. bytes
                    // 0xFF 0x85 give -123, printed as "-12.3", and -5 prints as "-0.5".
                    res = (temperature < 0 ? "-" : "") + Math.abs(temperature/10) + "." + Math.abs(temperature%10);
                    cmd = 96;
                    break;
                }
                case 97: /*  BMS 目前電壓 (MV) */
                    res = String.valueOf(int_array[0]*256+int_array[1]);
                    cmd = 97;
                    break;
                case 98: /*  BMS 目前電流 (mA) */
                    res = String.valueOf(int_array[0]*256+int_array[1]);
                    cmd = 98;
                    break;
                case 99: /*  BMS RSOC(%) 相對電量百分比*/
                    res = String.valueOf(int_array[0]);
                    cmd = 99;
                    break;
                case 100: // reported to the callback under id 99
                    res = String.valueOf(int_array[0]);
                    cmd = 99;
                    break;
                case 101: /*  BMS 當前電量 (mAH) */
                    res = String.valueOf(int_array[0]*256+int_array[1]);
                    cmd = 101;
                    break;
                case 102: /*  BMS 滿電 (mAH) */
                    res = String.valueOf(int_array[0]*256+int_array[1]);
                    cmd = 102;
                    break;
                case 103: /*  BMS 充放電次數 */
                    res = String.valueOf(int_array[0]*256+int_array[1]);
                    cmd = 103;
                    break;
                case 104: /*  BMS 目前充飽時間 (min) */
                    res = String.valueOf(int_array[0]*256*256+int_array[1]*256+int_array[2]);
                    cmd = 104;
                    break;
                case 105: /*  BMS 預定充飽時間 (min) */
                    res = String.valueOf(int_array[0]*256*256+int_array[1]*256+int_array[2]);
                    cmd = 105;
                    break;
                case 106: /*  BMS 容量百分比 %*/
                    res = String.valueOf(int_array[0]);
                    cmd = 106;
                    break;

                case 112: /*  目前卡路里(Kcal) */
                    res = String.valueOf(int_array[0] * 256 + int_array[1]);
                    cmd = 112;
                    break;
                case 113: /*  剩餘里程(KM) */
                    res = String.valueOf(int_array[0] * 256 + int_array[1]);
                    cmd = 113;
                    break;
                case 114: // number of PAS levels
                    res = String.valueOf(int_array[0]);
                    pas_max_level = int_array[0];
                    cmd = 114;
                    break;

                case 130: /*  最大電流Limit(A) */
                    res = String.valueOf(int_array[0]);
                    cmd = 130;
                    break;
                case 139: /*  輪胎(inch) */
                    res = (int_array[0]*256+int_array[1])/10+"."+(int_array[0]*256+int_array[1])%10;
                    cmd = 139;
                    break;
                case 163: /*  前照燈狀態 */
                    res = String.valueOf(int_array[0]);
                    cmd = 163;
                    break;
                case 80: /*  設定電池容量 (AH) */
                    res = String.format(Locale.US, "%.1f", Float.valueOf(int_array[0] * 0.1F));
                    cmd = 80;
                    break;

                case 137: // reported to the callback with id 0
                    Log.d("PlBleService", "89 error");
                    res = String.valueOf(int_array[0]);
                    break;

                case 209: /*  目前開關狀態 */
                    // The whole payload as hex text.
                    res = Util.byte2HexStr(value_array);
                    cmd = 209;
                    break;

                case 210: /*  踩掉(量測值) */
                    res = String.valueOf(int_array[0]*256+int_array[1]) ;
                    cmd = 210;
                    break;

                case 211: /*  扭力(量測值) */
                    res = (int_array[0]*256+int_array[1]) + " ";
                    cmd = 211;
                    break;

                case 212: /*  即時心率(量測值) */
                    res = String.valueOf(int_array[0]) ;
                    cmd = 212;
                    break;

                case 9:
                    res = String.valueOf(int_array[0]);
                    cmd = 9;
                    break;

                case 11:
                    // Formatted here without reporting; after the change is reported, it is
                    // formatted again with updateObserver set, which reports the fields one by
                    // one.
                    res = bytesToHexStringBafang(value_array, false);
                    cmd = 11;
                    break;

                default:
                    // Ids with no case, such as 55 (0x37), decode to "0".
                    res = "0";
                    break;
            }

            // An unchanged text is neither logged nor reported.
            if (res.equals(str_value)) {
                return;
            }

            str_value = res;

            if (is_log_verbose() || is_log_uart() || is_log_all()) {
                switch (cmd_id)
                {
                    case 135: /*  new EBoxResSpeedLimit(km/hr): 最大定速鉴航速度 */
                        Log.e("PlBleService","new EBoxResSpeedLimit(km/hr): "+str_value);
                        break;
                    case 65:
                        Log.e("PlBleService","new EBoxInfCurrent(A): "+str_value);
                        break;
                    case 66:
                        Log.e("PlBleService","new EBoxInfVoltage(V): "+str_value);
                        break;

                    case 64:
                        Log.e("PlBleService","new EBoxInfHeadLight: "+str_value);
                        break;

                    case 67:
                        Log.e("PlBleService","new EBoxInfBatteryCapacity: "+str_value);
                        break;
                    case 68:
                        Log.e("PlBleService","new EBoxInfSpeed(km/hr): "+str_value);
                        break;

                    case 69:
                        Log.e("PlBleService","new EBoxInfTemperature(C): "+str_value);
                        break;
                    case 70:
                        Log.e("PlBleService","new EBoxInfODO(km): "+str_value);
                        break;
                    case 71:
                        Log.e("PlBleService","new EBoxInfTrip(km): "+str_value);
                        break;

                    case 96:
                        Log.e("PlBleService","new EBoxInfBMSTemperature(C): "+str_value);
                        break;

                    case 97:
                        Log.e("PlBleService","new EBoxInfBMSVoltage(mV): "+str_value);
                        break;
                    case 98:
                        Log.e("PlBleService","new EBoxInfBMSCurrent(mA): "+str_value);
                        break;

                    case 99:
                        Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+str_value);
                        break;

                    case 100:
                        Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+str_value);
                        break;


                    case 74:
                        Log.e("PlBleService","new EBoxInfPASLevel: "+str_value);
                        break;
                    case 101:
                        Log.e("PlBleService","new EBoxInfBMSRemainCapacity(mAh): "+str_value);
                        break;
                    case 102:
                        Log.e("PlBleService","new EBoxInfBMSFullCapacity(mAh): "+str_value);
                        break;


                    case 103:
                        Log.e("PlBleService","new EBoxInfBMSCycleCount: "+str_value);
                        break;

                    case 104:
                        Log.e("PlBleService","new EBoxInfBMSCurChaInterval(min): "+str_value);
                        break;
                    case 105:
                        Log.e("PlBleService","new EBoxInfBMSMaxChaInterval(min): "+str_value);
                        break;
                    case 106:
                        Log.e("PlBleService","new EBoxInfBMSNowCapacity %: "+str_value);
                        break;


                    case 112:
                        Log.e("PlBleService","new EBoxInfCal(Kcal): "+str_value);
                        break;

                    case 113:
                        Log.e("PlBleService","new EBoxInfremaindistance(km): "+str_value);
                        break;
                    case 114:
                        Log.e("PlBleService","new EBoxInfPASnum: "+str_value);
                        break;

                    case 130:
                        Log.e("PlBleService","new EBoxResCurrentLimit(A): "+str_value);
                        break;

                    case 139:
                        Log.e("PlBleService","new EBoxResWheelDiameter(inch): "+str_value);
                        break;
                    case 163:
                        Log.e("PlBleService","new EBoxResHeadLight: "+str_value);
                        break;
                    case 80:
                        Log.e("PlBleService","new EBoxInfBatteryCapacity_AH(A): "+str_value);
                        break;
                    case 55:
                        Log.e("PlBleService","new EBoxInfMotorStatus: "+str_value);
                        break;

                    case 209:
                        Log.e("PlBleService","new EBoxInfSensor_Model: "+str_value);
                        break;

                    case 210:
                        Log.e("PlBleService","new EBoxInfTouque: "+str_value);
                        break;

                    case 211:
                        Log.e("PlBleService","new EBoxInfTwist: "+str_value);
                        break;

                    case 212:
                        Log.e("PlBleService","new EBoxInfHeartRate: "+str_value);
                        break;

                    case 9:
                        Log.e("PlBleService","new EBoxErrorCode: "+str_value);
                        break;
                    case 11:
                        Log.e("PlBleService","new BASIC INFORMATION: "+str_value);
                        break;

                    case 75:
                        Log.e("PlBleService","new EBoxInfCadence: "+str_value);
                        break;
                    default:
                        break;
                }
            }

            // cmd stays 0 for ids without a cmd assignment, such as 137, so those are reported
            // under id 0.
            if(callback!=null){
                callback.onDataReceived(cmd,str_value);

                if(11 ==cmd){
                    bytesToHexStringBafang(value_array,true);
                }
            }

        }

        /**
         * Minimum payload size per id; ids not listed need no minimum.
         */
        private int required_length(){
            switch (cmd_id){
                case 70: case 104: case 105:
                    return 3;
                case 66: case 68: case 71: case 75: case 96: case 97: case 98:
                case 101: case 102: case 103: case 112: case 113: case 139:
                case 210: case 211:
                    return 2;
                case 135: case 64: case 65: case 67: case 69: case 74: case 99:
                case 100: case 106: case 114: case 130: case 163: case 80:
                case 137: case 212: case 9:
                    return 1;
                default:
                    return 0;
            }
        }

        /**
         * Logs the current value under a label for each known id.
         */
        private void print_info(){
            switch (cmd_id)
            {
                case 65:
                    Log.e("PlBleService","new EBoxInfCurrent(A): "+str_value);
                    break;
                case 66:
                    Log.e("PlBleService","new EBoxInfVoltage(V): "+str_value);
                    break;

                case 64:
                    Log.e("PlBleService","new EBoxInfHeadLight: "+str_value);
                    break;

                case 67:
                    Log.e("PlBleService","new EBoxInfBatteryCapacity: "+str_value);
                    break;
                case 68:
                    Log.e("PlBleService","new EBoxInfSpeed(km/hr): "+str_value);
                    break;

                case 69:
                    Log.e("PlBleService","new EBoxInfTemperature(C): "+str_value);
                    break;
                case 70:
                    Log.e("PlBleService","new EBoxInfODO(km): "+str_value);
                    break;
                case 71:
                    Log.e("PlBleService","new EBoxInfTrip(km): "+str_value);
                    break;

                case 96:
                    Log.e("PlBleService","new EBoxInfBMSTemperature(C): "+str_value);
                    break;

                case 97:
                    Log.e("PlBleService","new EBoxInfBMSVoltage(mV): "+str_value);
                    break;
                case 98:
                    Log.e("PlBleService","new EBoxInfBMSCurrent(mA): "+str_value);
                    break;

                case 99:
                    Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+str_value);
                    break;

                case 100:
                    Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+str_value);
                    break;


                case 74:
                    Log.e("PlBleService","new EBoxInfPASLevel: "+str_value);
                    break;
                case 101:
                    Log.e("PlBleService","new EBoxInfBMSRemainCapacity(mAh): "+str_value);
                    break;
                case 102:
                    Log.e("PlBleService","new EBoxInfBMSFullCapacity(mAh): "+str_value);
                    break;


                case 103:
                    Log.e("PlBleService","new EBoxInfBMSCycleCount: "+str_value);
                    break;

                case 104:
                    Log.e("PlBleService","new EBoxInfBMSCurChaInterval(min): "+str_value);
                    break;
                case 105:
                    Log.e("PlBleService","new EBoxInfBMSMaxChaInterval(min): "+str_value);
                    break;
                case 106:
                    Log.e("PlBleService","new EBoxInfBMSNowCapacity %: "+str_value);
                    break;


                case 112:
                    Log.e("PlBleService","new EBoxInfCal(Kcal): "+str_value);
                    break;

                case 113:
                    Log.e("PlBleService","new EBoxInfremaindistance(km): "+str_value);
                    break;
                case 114:
                    Log.e("PlBleService","new EBoxInfPASnum: "+str_value);
                    break;

                case 135: /*  new EBoxResSpeedLimit(km/hr): 最大定速鉴航速度 */
                    Log.e("PlBleService","new EBoxResSpeedLimit(km/hr): "+str_value);
                    break;
                case 130:
                    Log.e("PlBleService","new EBoxResCurrentLimit(A): "+str_value);
                    break;

                case 139:
                    Log.e("PlBleService","new EBoxResWheelDiameter(inch): "+str_value);
                    break;
                case 163:
                    Log.e("PlBleService","new EBoxResHeadLight: "+str_value);
                    break;
                case 80:
                    Log.e("PlBleService","new EBoxInfBatteryCapacity_AH(A): "+str_value);
                    break;
                case 55:
                    Log.e("PlBleService","new EBoxInfMotorStatus: "+str_value);
                    break;

                case 209:
                    Log.e("PlBleService","new EBoxInfSensor_Model: "+str_value);
                    break;

                case 210:
                    Log.e("PlBleService","new EBoxInfTouque: "+str_value);
                    break;

                case 211:
                    Log.e("PlBleService","new EBoxInfTwist: "+str_value);
                    break;

                case 212:
                    Log.e("PlBleService","new EBoxInfHeartRate: "+str_value);
                    break;

                case 9:
                    Log.e("PlBleService","new EBoxErrorCode: "+str_value);
                    break;
                case 11:
                    Log.e("PlBleService","new BASIC INFORMATION: "+str_value);
                    break;

                case 75:
                    Log.e("PlBleService","new EBoxInfCadence: "+str_value);
                    break;
                default:
                    break;
            }
        }
    }
}
