package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

// This class provides interfaces to access Pl module.
public class PlBleService extends Service {
    private static final String TAG = "PlBleService";
    public static final String sdkVersion = "bafang_sdk_lib 1.1.8 beta5";

    LinkedList<BluetoothCommand> commandQueue = new LinkedList<>();
    private static BluetoothLeScanner bleScanner;
    private final static int retryLimit = 3;

    public static final int statusIdle = 1;
    public static final int statusConnecting = 2;
    public static final int statusConnected = 3;
    public static final int statusDiscovering = 4;
    public static final int statusReady = 5;
    public static final int statusWriting = 6;
    public static final int statusError = 7;
    public static final int DEVICE_TYPE_UART = 0;
    public static final int nodeSensor = 1;
    public static final int nodePanel = 3;
    public static final int nodeBattery = 4;
    public static final int DEVICE_TYPE_CAN = 1;
    public static final int nodeMax = 5;

    public class LocalBinder extends Binder {
        /**
         * Gives clients bound in the same process direct access to this service instance.
         */
        public PlBleService getService() {
            return PlBleService.this;
        }
    }
    public static final int PL_LOG_NONE = 0x1;
    public static final int PL_LOG_VERBOSE = 0x2;
    public static final int PL_LOG_UART = 0x3;
    public static final UUID UUID_UART_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_UART_WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_UART_NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CAN_SERVICE = UUID.fromString("49d554a6-76b1-11e9-8f9e-2a86e4085a59");
    public final static UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("49d5571c-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_TRANSMIT_RX = UUID.fromString("49d5571d-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_FW = UUID.fromString("49d55ce4-76b1-11e9-8f9e-2a86e4085a59");
    public final static UUID UUID_CAN_CONTROL = UUID.fromString("49d55e56-76b1-11e9-8f9e-2a86e4085a59");
    public final static UUID UUID_DEV_SERVICE = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_DEV_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_DEV_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_DEV_FW_VERSION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    public static final int CAN_NODE_SENSOR = 1;
    public static final int CAN_NODE_CONTROLLER = 2;
    public static final int CAN_NODE_PANEL = 3;
    public static final int CAN_NODE_BATTERY = 4;
    public static byte[] dyncRand1 = {68, 51, 17, 17};
    public static final int OPT_WRITE = 0;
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
    public static final int CAN_SYSTEM_PARAM1 = 0x11;
    public static final int CAN_SYSTEM_PARAM2 = 0x12;
    public static final int CAN_SYSTEM_PARAM1_READ = 0x0;
    public static final int CAN_SYSTEM_PARAM1_WRITE = 0x1;
    public static byte[] dyncRand = new byte[16];
    public static Boolean mConnected = false;
    public static final int CAN_TYPE_WITH_PANNEL = 0x00;
    public static final int CAN_TYPE_WITHOUT_PANNEL = 0x01;
    public static final byte CAN_FW_START = 0x3;
    /**
     * Each table holds the level count plus two entries: 3 gives 5 values, 4 gives 6, 5 gives 7, 9
     * gives 11.
     */
    public static final int[] PAS_NUM_3 = {0x06, 0x00, 0x0C, 0x02, 0x03};
    public static final int[] PAS_NUM_4 = {0x06, 0x00, 0x01, 0x0C, 0x15, 0x03};
    public static final int[] PAS_NUM_5 = {0x06, 0x00, 0x0b, 0x0d, 0x15, 0x17, 0x03};
    public static final int[] PAS_NUM_9 = {0x06, 0x00, 0x01, 0x0b, 0x0c, 0x0d, 0x02, 0x15, 0x16, 0x17, 0x03};
    /**
     * Stays null until a level table is chosen. controllerRunnable sets it to PAS_NUM_5 when node
     * 3 is absent.
     */
    public static int[] PAS_NUM_CUR = null;
    public static final byte CAN_FW_CANCEL = 0x04;
    public static ArrayList<Integer> init_cmd_list = new ArrayList<Integer>();
    public static boolean is_can_device = false;
    public static int real_mtu = 200;
    public static int local_pas_level = 0;
    public static int local_pas_num = 5;
    private static int is_ready = 0;
    public static int local_back_light = 3;
    public static int back_light_num = 3;
    public static int local_light_sens = 3;
    public static int light_sens_num = 3;
    public static int local_auto_off = 1;
    public static int local_auto_off_recv = 0;
    public static int local_headlight_onoff = 0x1;
    public static int local_sport_eco = 0;
    public static int local_cls_single_mile = 0;
    public static boolean pas_level_once = false;
    public static int boost_level = 0;
    public static int fw_error_code = 0;
    public static final int FW_USER_CANCEL = 2;
    /**
     * Indexed by fw_error_code, with 0 meaning no error. FW_USER_CANCEL (2) must keep matching
     * "Manual cancel", so new codes go at the end.
     */
    public static String[] fw_error_info = { "", "Header error", "Manual cancel", "Size overflow", "Offset overflow", "Format error", "Checksum error", "ACK CMD error", "ACK timeout error" };
    /**
     * Indexed by CAN node id, so the order must follow CAN_NODE_SENSOR (1) to CAN_NODE_BATTERY
     * (4). Index 0 is unused.
     */
    private static String[] nodeNames = { "", "Sensor", "Controller", "HMI", "Battery" };
    public static ArrayList<Integer> can_node_list = new ArrayList<Integer>();
    private static ArrayList<Integer> canNodeVersion = new ArrayList<Integer>();
    private static byte canTransmitState = -1;
    public static byte auto_drive = 0;
    private static byte controller_flag = -1;
    public static int pas_max_level = 9;
    private static int cmdRetryBase = 1;
    private static int cmdCounter = 0;
    private static ArrayList<DeviceVer> deviceVerList = new ArrayList<DeviceVer>();
    private static ArrayList<DeviceVer> devVerListBackup = new ArrayList<DeviceVer>();
    private static ArrayList<DeviceVer> devVerListPending = new ArrayList<DeviceVer>();
    private static DeviceVer curDeviceVer = null;
    public static int system_auto_off = 0x9;
    private static int lastRecvIndex = -1;
    private static boolean autoOffEnabled = true;
    private static ArrayList<Integer> can_params = new ArrayList<Integer>();
    private static int cmd_id_temp = 0;
    public static String pin_status = "";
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
        public byte index2 = 0;
        public int nextState = 4;
        public  int len = 0;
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
         * The constructor sets the same starting values as reset(), plus retrans 0 and round 1, so
         * a new item starts in state 4.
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

    private final IBinder binder = new LocalBinder();

    // The following members are related to the connection to Pl module.
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothGatt gatt = null;
    BluetoothDevice bluetoothDevice = null;

    // Callbacks to report events
    PlBleCallback callback = null;
    PlBleScanCallback scanCallback = null;

    ArrayList<UUID> pendingUuids = new ArrayList<UUID>();
    ArrayList<UUID> descriptorUuids = new ArrayList<UUID>();
    ArrayList<UUID> characteristicUuids = new ArrayList<UUID>();
    int sentCount = 0;
    int notifyIndex = 0;
    ArrayList<BluetoothGattCharacteristic> characteristicList = new ArrayList<BluetoothGattCharacteristic>();
    /**
     * 23 bytes is the default BLE ATT MTU, used until a larger one is agreed.
     */
    int mtu = 23;

    int connectState = statusIdle;
    /**
     * Starts at retryLimit (3) and is counted down from that value.
     */
    int reconnectLeft = retryLimit;

    private byte[] ackPacket = {0x13, 0x11, 0x00, 0x00, 0x00};
    private byte[] curPacket = new byte[5];
    private byte[] can_buf = new byte[13];
    private byte[] cmdBuf2 = new byte[13];
    private byte[] ackBuf = new byte[4];
    private boolean busy = false;
    private ArrayList<String> infoLog = new ArrayList<String>();
    private int dataState = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class. All
     * the Runnables above run on that thread, one at a time.
     */
    private static Handler mHandler = new Handler();
    private boolean fwUpdating = false;
    /**
     * This is the tick period of longCmdRunnable, which sets the retry timings worked out there.
     */
    private int cmdTimeoutMs = 500;
    final private static int cmdTimeout = 3;
    private static PlBleService instance = null;
    public static int local_connection_status = 1;

    public static BafangCanOtaHelper mBafangCanOtaHelper = null;

    // resends the current long command periodically until the node answers
    Runnable longCmdRunnable = new Runnable() {
        @Override
        public void run() {
            if (curLongCmdSize() > 0) {
                // This posts its own next run and returns early, so the run never reaches the post
                // at the end. Exactly one pending run of this Runnable is kept.
                if (curDeviceVer == null) { // no node item to send this time
                    mHandler.postDelayed(this, cmdTimeoutMs);

                    if (is_log_verbose() || is_log_all()) {
                        Log.d(TAG, "long_pkt, cur_device_ver is null. cmd_timeout_cnt:" + cmdCounter + ", long_cmd size:" + curLongCmdSize() + ", common_cmd size:" + commandQueue.size());
                    }

                    return;
                } else if (4 == curDeviceVer.nextState) {
                    // State 4 is the value set by the constructor and by reset(). Forcing the
                    // counter to 3 makes the check below (3 < 4) fire on this tick. So while
                    // nextState stays at 4, every 500 ms tick is a full retry that raises retrans.
                    // A node that never moves off state 4 is dropped on the sixth tick, about 3 s.
                    cmdCounter = 3;
                }

                // Once nextState has left 4, the counter climbs from 0. Ticks 1 to 3 only resend
                // curPacket unchanged, and tick 4 is the full retry. With cmdTimeout 3 and 500 ms
                // per tick, that is one retry every 2 s.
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
                        // retrans starts at 0, so the sixth timed-out round is the one that gives
                        // up on this node and moves on.
                        pick_next_item();
                    } else {
                        // Resetting the counter and the receive state here is what makes the next
                        // tick take the state-4 path above again.
                        cmdCounter = 0;
                        curDeviceVer.reset();

                        infoLog.clear();

                        // 执行retry命令
                        if (curLongCmdSize() > 0 && curLongCmd() != null) {
                            // Only the first curPacket.length (5) bytes of the long command are
                            // copied, so every long command must hold at least 5 bytes.
                            System.arraycopy(curLongCmd(), 0, curPacket, 0, curPacket.length);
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

                    send_data_encry(curPacket, UUID_CAN_TRANSMIT_TX, false);
                }
            }

            // The loop keeps rescheduling itself even when there is no long command. An empty
            // queue costs one cheap tick every cmdTimeoutMs.
            mHandler.postDelayed(this, cmdTimeoutMs);
        }
    };

    Runnable controllerRunnable = new Runnable() {
        @Override
        public void run() {
            // Every Runnable here returns without rescheduling on a non-CAN device, so a stray
            // post ends its chain at once.
            if (is_can_device == false) {
                return;
            }

            Log.d(TAG, "runnable_controller can_node_list: " + can_node_list);
            // Any pending canNodeRunnable is dropped before it may be posted again below, so two
            // polling chains never run side by side.
            mHandler.removeCallbacks(canNodeRunnable);
            if (!can_node_list.contains(3)) { // no HMI panel on the bus
                // always use 5 level mode
                PAS_NUM_CUR = PAS_NUM_5;
                local_pas_level = 2;
                local_pas_num = 5;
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

                mHandler.postDelayed(canNodeRunnable, 1);
            } else {
                controller_flag = 0x00;
                callback.onDataReceived(0xed, String.valueOf(controller_flag));
            }
        }
    };

    private Runnable canNodeRunnable = new Runnable() {
        @Override
        public void run() {
            if (is_can_device == false) {
                return;
            }

            if (!can_node_list.contains(3) && can_node_list.contains(2)) { // controller present without HMI panel
                // Polling sends only when connected, in update stage 1, with no long command
                // pending and a known transmit state. Otherwise this tick is skipped but the chain
                // goes on.
                if (mConnected && BafangCanOtaHelper.fw_update_stage == 1
                        && curLongCmdSize() == 0 && canTransmitState != -1) { // ota升级状态或应答ota升级命令中不要发
                    send_cmd_to_controller();
                }

                // The 200 ms chain stops by itself as soon as a node 3 appears or node 2 leaves
                // can_node_list.
                mHandler.postDelayed(this, 200);
            }
        }
    };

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
                    send_cmd_to_common_info();
                }

                // Repeats every 160 ms (8 * 20) only while connected. After a disconnect, the
                // chain ends and must be posted again to resume.
                mHandler.postDelayed(this, 8 * 20);
            }
        }
    };

    private boolean scanStarted = false;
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

}
