package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.util.Log;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class PlBleService extends Service {
    public static final UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("49d5571c-76b1-11e9-8f9e-2a86e4085a59");;
    /**
     * new Handler() binds to the Looper of the thread that first loads this class. These static
     * fields are shared by every service instance.
     */
    private static Handler mHandler = new Handler();
    private static ArrayList<Integer> canNodeVersion = new ArrayList<>();
    private static int cmdCounter = 0;

    /**
     * Tracks one node's version transfer; can_id is compared against pkt[0] of each frame.
     */
    public class DeviceVer {
        public int nextState;
        public int len;
        public byte index1;
        public byte index2;

        public int nextPtk;
        public String version;
        public int can_id;
        public int retrans;
        public int round;

        public String toString() {
            return "can_id:" + can_id + ", retrans:" + retrans + ", round:" + round + ", index:" + Util.byte2HexStr_haspace(index1) + Util.byte2HexStr(index2) +
                    ", nextState:" + nextState + " len:" + len + ", nextPtk:" + nextPtk + ", version:" + version;
        }

        public DeviceVer(int can_id, byte index1, byte index2) {
            this.can_id = can_id;
            this.index1 = index1;
            this.index2 = index2;

            this.nextState = 4;
            this.len = 0;
            // -1 never equals a masked sequence byte (0..255), so no numbered frame is accepted
            // until a start frame sets it to 0.
            this.nextPtk = -1;
            this.version = "";
            this.retrans = 0;
            this.round = 1;
        }

        /**
         * Clears only the transfer state; can_id, the index bytes, retrans and round are kept.
         */
        public void reset() {
            this.nextState = 4;
            this.len = 0;
            this.nextPtk = -1;
            this.version = "";
        }
    }
    private static ArrayList<DeviceVer> deviceVerList = new ArrayList<>();
    private static ArrayList<DeviceVer> devVerListBackup = new ArrayList<>();
    private static ArrayList<DeviceVer> devVerListPending = new ArrayList<>();
    private static DeviceVer curDeviceVer = null;

    private static ArrayList<Integer> can_params = new ArrayList<>();
    private static int cmd_id_temp = 0;
    private BluetoothGatt gatt = null;

    PlBleCallback callback = null;

    public class CanInfo {
        public int cmd_id;
        public String str_value;
        public String device_ver;
        public int cmd_id_temp;

        // Restart the long command timeout; allow twice as long while commands are still queued
        private void delay_runnable_long_cmd() {
            // Removing first keeps at most one timeout pending.
            mHandler.removeCallbacks(longCmdRunnable);
            if (commandQueue.size() > 0) {
                // With the default 500 ms this waits 1000 ms.
                mHandler.postDelayed(longCmdRunnable, cmdTimeout << 1);
                return;
            }
            mHandler.postDelayed(longCmdRunnable, cmdTimeout);
        }

        /**
         * Builds the summary from devVerListBackup, not from curDeviceVer. curDeviceVer must be
         * non-null; update_long_data checks this before calling.
         */
        private void generate_device_ver() {
            // Every round from 2 up gets the second-round label.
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

        private void print_info() {
            // Logging only; ids not listed here log nothing.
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
            // These frames copy no payload: node ids outside 1..4 match no case in
            // update_long_data, and 0x60 headers only read pkt[3].
            if (pkt[0] < 1 || pkt[0] > 4 || 0x60 == pkt[2]) {
                return true;
            }
            if (pkt.length < 5) {
                return false;
            }
            // pkt[4] is signed, so lengths 0x80..0xFF come out negative and are rejected.
            int len = pkt[4];
            if (len < 0 || 5 + len > pkt.length) {
                return false;
            }
            // Text replies are not copied into canParam1.data, so only the packet bounds matter.
            if (long_cmd[3] <= 3) {
                return true;
            }
            // For example, pkt[3] = 2 with len 8 writes bytes 16..23, so data.length must be at
            // least 24. A negative pkt[3] gives a negative offset and fails.
            int offset = pkt[3] << 3;
            return offset >= 0 && offset + len <= canParam1.data.length;
        }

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
            // pkt[0..3] and long_cmd[1..3] are read below before any further length check.
            if (long_cmd == null || long_cmd.length < 5 || pkt == null || pkt.length < 4) {
                return false;
            }

            if (curDeviceVer == null) {
                if (is_log_verbose() || is_log_all()) {
                    Log.d("PlBleService", "!!!error!!! long_pkt, cur_device_ver is null");
                }
                return false;
            }

            // Frames from any node other than the one being read are ignored.
            if (pkt[0] != curDeviceVer.can_id) {
                if (is_log_verbose() || is_log_all()) {
                    Log.d("PlBleService", "!!!error!!! long_pkt, cur_device_ver can_id is mismatch. ");
                }
                return false;
            }

            // The low three bits give the frame kind: 4 is the start frame carrying the length in
            // pkt[5], 5 is a data frame numbered by pkt[3]. Kind 6 is matched only against the
            // expected number, never against nextState.
            int resp_state = pkt[1] & 0x07;
            if (6 == resp_state) {
                int curPtk = pkt[3] & 0xff;
                if (curPtk != curDeviceVer.nextPtk) {
                    if (is_log_verbose() || is_log_all()) {
                        Log.d("PlBleService", "!!!error!!! long_pkt, cur_device_ver nextPtk mismatch. " +
                                "nextPtk:" + curDeviceVer.nextPtk + " curPtk:" + curPtk);
                    }
                    // An out-of-order frame forces the counter to 3 instead of counting up; each
                    // accepted frame sets it back to 0.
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

            // A start frame needs at least 6 bytes because pkt[5] is read as its length.
            if ((4 == resp_state && pkt.length < 6) || !payload_fits(pkt, long_cmd)) {
                if (is_log_verbose() || is_log_all()) {
                    Log.d("PlBleService", "!!!error!!! long_pkt, packet length mismatch, drop it");
                }
                return false;
            }

            cmdCounter = 0;
            if (4 == resp_state) {
                // The mask keeps the length unsigned: 0xC8 becomes 200, not -56.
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
                // The number advances before the duplicate check below, so a repeated data frame
                // fails here as out of order rather than as a repeat.
                curDeviceVer.nextPtk++;
            }

            String pkt_temp = Util.byte2HexStr_haspace(pkt);
            // infoLog holds the hex text of each frame handled in this transfer. An identical
            // frame gets no second ack but still returns true. The list is emptied only when step
            // is 6.
            if (!infoLog.contains(pkt_temp)) {
                infoLog.add(pkt_temp);
                switch (pkt[0]) {
                    case 1:        //MOTOR_SENSOR:
                        // A 0x60 frame is a header: pkt[3] picks the field and device_ver starts
                        // over. Other pkt[3] values still clear device_ver but add no label and
                        // keep the previous cmd_id_temp.
                        if (0x60 == pkt[2]) {
                            device_ver = "";
                            switch (pkt[3]) {
                                case 0x00:  //HARDWARE:
                                    curDeviceVer.version += "Sensor hardware:\n";
                                    // cmd_id_temp here is CanInfo's own field, which shadows the
                                    // outer static one. Ids are node << 16 | 0x6000 | field, e.g.
                                    // battery model 4 << 16 | 0x6000 | 2 = 0x00046002. 0x6000
                                    // alone (24576) is the summary id.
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
                            // Parameter bytes land at pkt[3] * 8 in canParam1.data; payload_fits
                            // has already bounded offset and length.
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
                // Takes bits 3..7 of pkt[1], e.g. 0x8D gives 0x11. The mask also strips the sign
                // extension of the byte.
                ackPacket[0] = (byte) (pkt[1] >> 3 & 0x1F);
                // Keeps the top five bits of the command byte and sets the low three to 2.
                // ackPacket[4] is never written here and stays 0.
                ackPacket[1] = (byte) ((long_cmd[1] & 0xF8) | 0x02);
                ackPacket[2] = long_cmd[2];
                ackPacket[3] = long_cmd[3];
                // The timeout restarts before the ack is sent, so each accepted frame extends the
                // wait.
                delay_runnable_long_cmd();
                send_data_encry(ackPacket, UUID_CAN_TRANSMIT_TX, false);

                if (6 == step) {
                    // busy is set and infoLog cleared only when step is 6, so duplicates are
                    // tracked per transfer.
                    busy = true;
                    infoLog.clear();
                    if (long_cmd[3] <= 3) {     // is str
                        generate_device_ver();
                        // The Integer cast makes this remove(Object), so the node id is removed by
                        // value; a plain int would be taken as a list index.
                        canNodeVersion.remove((Integer) (int) pkt[0]);
                        if (is_log_verbose() || is_log_all()) {
                            Log.d("PlBleService", "long_pkt end, cur_device_ver: " + curDeviceVer + ", str_value: " + this.str_value);
                        }
                        if (null != callback) {
                            // Two callbacks follow: the field's own id with its text, then 24576
                            // with the summary of every non-empty version.
                            callback.onDataReceived(this.cmd_id_temp, this.device_ver);
                            callback.onDataReceived(24576, this.str_value);
                        }
                    } else {  // is  param
                        // Same cast as above, so the parameter number is removed by value, not
                        // used as an index.
                        can_params.remove((Integer) (int) long_cmd[3]);
                        canParam1.update_param(0);
                        if (is_log_verbose() || is_log_all()) {
                            Log.d("PlBleService", "long_pkt end, cur_device_ver: " + curDeviceVer + ", param2: " + Util.byte2HexStr_haspace(canParam1.data));
                        }
                    }
                }
                // This runs only for verbose logging, not for the log-all setting.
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
     * One buffer is reused for every ack; bytes 0..3 are overwritten for each frame.
     */
    private byte []ackPacket = {19, 0x11, 0, 0, 0};

    private boolean busy = false;
    private ArrayList<String> infoLog = new ArrayList<>();

    /**
     * Milliseconds, as passed to postDelayed.
     */
    private int cmdTimeout = 500;

    LinkedList<BluetoothCommand> commandQueue = new LinkedList<>();

    /**
     * One permit with fair ordering means commands run one at a time, in the order they asked.
     */
    Semaphore commandPermit = new Semaphore(1, true);

    /**
     * A separate permit lets only one long command be queued at a time.
     */
    Semaphore longCommandPermit = new Semaphore(1, true);

    public CanParam1 canParam1 = new CanParam1();

    final class ExecuteCommandRunnable implements Runnable {
        BluetoothCommand command;

        public ExecuteCommandRunnable(BluetoothCommand command) {
            this.command = command;
        }

        @Override
        public final void run() {
            // This runnable does not release the permit, so the next command blocks here until it
            // is given back. Interrupts do not end the wait.
            commandPermit.acquireUninterruptibly();
            command.executeCommand(PlBleService.this.gatt);
        }
    }

    final class ExecuteLongCmdRunnable implements Runnable {
        BluetoothCommand command;

        public ExecuteLongCmdRunnable(BluetoothCommand command) {
            this.command = command;
        }

        @Override
        public final void run() {
            // Blocks until the previous long command gives its permit back, then queues this one.
            longCommandPermit.acquireUninterruptibly();
            queueCommand(command);
        }
    }
}
