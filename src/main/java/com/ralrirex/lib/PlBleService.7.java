package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.util.Log;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class PlBleService extends Service {
    private static Handler mHandler = new Handler();

    public static final UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("49d5571c-76b1-11e9-8f9e-2a86e4085a59");

    public static final UUID UUID_DEV_SERVICE = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_DEV_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");

    private BluetoothGatt gatt = null;
    PlBleCallback callback = null;
    private ArrayList<String> infoLog = new ArrayList<String>();

    private int cmdTimeout = 500;
    int frameCmdId = 0;
    int frameState = 0;
    byte[] frameBuffer = new byte[255];
    int frameOffset = 0;
    byte frameChecksum = 0;

    LinkedList<BluetoothCommand> commandQueue = new LinkedList<BluetoothCommand>();
    Semaphore commandPermit = new Semaphore(1, true);
    LinkedList<BluetoothCommand> longCommandQueue = new LinkedList<BluetoothCommand>();
    Semaphore longCommandPermit = new Semaphore(1, true);

    public static byte[] dyncRand1 = {0x44, 0x33, 0x11, 0x11};
    public static byte[] dyncRand = new byte[16];

    public ArrayList<ErrorInfo> error_list = new ArrayList<>();

    public static int local_pas_level = 0, local_pas_num = 5, local_auto_off_recv = 0;
    public static boolean pas_level_once = false;

    public static ArrayList<Integer> can_node_list = new ArrayList<Integer>();
    private static ArrayList<Integer> canNodeVersion = new ArrayList<Integer>();
    private static byte canTransmitState = (byte)0xFF;
    private static byte controller_flag = (byte)0xFF;

    final class ErrorInfo {
        int cmd_id;
        String str_info;

        int count;
        boolean flag;

        public ErrorInfo(int id, String info) {
            cmd_id = id;
            str_info = info;
        }

        /**
         * An entry created from an id alone starts at count 1, below the reporting threshold of
         * getErrorString.
         */
        public ErrorInfo(int id) {
            cmd_id = id;
            count = 1;
        }
    }

    private static ArrayList<DeviceVer> deviceVerList = new ArrayList<DeviceVer>();
    private static ArrayList<DeviceVer> devVerListBackup = new ArrayList<>();
    private static ArrayList<DeviceVer> devVerListPending = new ArrayList<>();

    public static int system_auto_off = 9;
    private static int lastRecvIndex = -1;
    private static boolean autoOffEnabled = true;

    public class CanInfo {
        public int cmd_id;
        public int cmd_id_temp;
        public String str_info;
        public String str_value;
        public String device_ver;

        public CanInfo(int id, String info,String value) {
            cmd_id = id;
            str_info = info;
            str_value = value;
        }
    }

    public class CanParam1 {
        public byte[] data = new byte[64];

        public byte[] current_limit = new byte[9];
        public byte[] speed_limit = new byte[9];

        public byte check_sum = 0;

        public boolean is_update_param = false;
        public boolean is_setting_param = false;

        public void reset_param() {
            Arrays.fill(current_limit, (byte) 0);
            Arrays.fill(speed_limit, (byte) 0);
            Arrays.fill(data, (byte) 0);
            data[62] = (byte) 0xFF;
            check_sum = 0;
            is_update_param = false;
            is_setting_param = false;
        }

        public boolean is_ready_set_param() {
            // A write needs values read back first, no entries left in can_params, and no write in
            // progress.
            return is_update_param && can_params.size() <= 0 && !is_setting_param;
        }

        // Fills the levels in between the set ones, depending on the number of PAS levels
        private void adjustParam(byte[] param) {
            switch (local_pas_num) {
                // Case 5 keeps the odd slots and slot 8; slot 0 is half of slot 1.
                case 5:
                    param[0] = (byte) (param[1] / 2);
                    // The gap is taken as an unsigned byte before halving; with param[1] = 20 and
                    // param[3] = 40, param[2] becomes 30.
                    param[2] = (byte) (param[1] + ((param[3] - param[1]) & 0xFF) / 2);
                    param[4] = (byte) (param[3] + ((param[5] - param[3]) & 0xFF) / 2);
                    param[6] = (byte) (param[5] + ((param[7] - param[5]) & 0xFF) / 2);
                    break;
                // Only slots 0, 2, 5 and 8 are kept; with param[2] = 30 and param[5] = 60, slots 3
                // and 4 become 40 and 50.
                case 4:
                    param[1] = (byte) (param[0] + ((param[2] - param[0]) & 0xFF) / 2);
                    param[3] = (byte) (param[2] + ((param[5] - param[2]) & 0xFF) / 3);
                    param[4] = (byte) (param[2] + 2 * ((param[5] - param[2]) & 0xFF) / 3);
                    param[6] = (byte) (param[5] + ((param[8] - param[5]) & 0xFF) / 3);
                    param[7] = (byte) (param[5] + 2 * ((param[8] - param[5]) & 0xFF) / 3);
                    break;
                // Only slots 2, 4 and 8 are kept; slots 0 and 1 ramp up from zero, so param[2] =
                // 30 gives 10 and 20, and slots 5 to 7 split the gap to slot 8 in quarters. Any
                // other local_pas_num leaves the array untouched.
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

        public boolean set_param() {
            if (!is_ready_set_param())
                return false;

            adjustParam(current_limit);
            adjustParam(speed_limit);

            System.arraycopy(current_limit, 0, data, 40, current_limit.length);
            System.arraycopy(speed_limit, 0, data, 49, speed_limit.length);

            data[62] = (byte) 0xFF;

            // The byte sum of data[0..62] wraps to 8 bits and goes in the last byte; data[62] is
            // forced to 0xFF first so it is always part of that sum.
            check_sum = 0;
            for (int i = 0; i < this.data.length - 1; i++) {
                check_sum += this.data[i];
            }
            this.data[this.data.length - 1] = check_sum;

            if (PlBleService.is_log_all()) {
                Log.d("PlBleService", "param: " + this.data.length + ", " + Util.byte2HexStr_haspace(data));
            }

            // Set before sending so is_ready_set_param refuses a second write until the reply path
            // clears it.
            is_setting_param = true;
            // The announcement goes out first, then eight 8-byte chunks covering all 64 bytes.
            send_data_encry(new byte[]{0x13, 0x10, 0x60, 0x11, 0X01, 0x40}, UUID_CAN_TRANSMIT_TX,false);
            for (byte i = 0; i < 8; i++) {
                byte part[] = new byte[13];
                part[0] = 0x13;
                part[2] = 0x00;
                // For chunks 1 to 7 this is a running index 0 to 6; chunk 0 overwrites it with
                // 0x11 and carries 0x60 in part[2]. Chunk 3, for example, gets index 2 and bytes
                // 24 to 31.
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
                // i << 3 gives chunk offsets 0, 8, ..., 56, so the chunks tile data without
                // overlap.
                System.arraycopy(this.data, (i << 3), part, 5, 8);
                send_data_encry(part, UUID_CAN_TRANSMIT_TX,false);
            }
            return true;
        }

        public void update_param(int cmd_id) {
            // Offsets 40 and 49 mirror the layout set_param writes, nine bytes each.
            System.arraycopy(data, 40, current_limit, 0, current_limit.length);
            System.arraycopy(data, 49, speed_limit, 0, speed_limit.length);

            for (int i = 0; i < can_info.length; i++) {
                // Matches entries whose bits 8 to 23 are 0x6011, for instance cmd_id 0x601101.
                if ((((can_info[i].cmd_id >> 8) & 0xFFFF) == 0x6011)) {
                    can_info[i].update_value(data);
                }
            }

            if (callback != null) {
                callback.onDataReceived(0x6011, String.valueOf(cmd_id));
            }

            is_update_param = true;

            // Cleared only 300 ms after the reply is handled, so a new write cannot start at once
            // after an update.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    is_setting_param = false;
                }
            }, 300);
        }
    }

    private static ArrayList<Integer> can_params = new ArrayList<Integer>();
    public CanParam1 canParam1 = new CanParam1();

    public static String pin_status = "";

    public static boolean type_4a_delay = true;

    static int enableNotification(PlBleService service, BluetoothGattCharacteristic characteristic) {
        // Any failing step, including a missing client configuration descriptor, returns
        // PL_BT_ERR.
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

    static void initCommandQueue(PlBleService service) {
        service.commandQueue.clear();
        // Draining then releasing leaves exactly one permit whatever the previous count was.
        service.commandPermit.drainPermits();
        service.commandPermit.release();
        service.longCommandQueue.clear();
        service.longCommandPermit.drainPermits();
        service.longCommandPermit.release();
        Util.print("PlBleService", "initCommandQueue " + service.commandPermit.availablePermits());
    }

    static void resetConnectionState(PlBleService service) {
        Arrays.fill(dyncRand, (byte) 0);
        // The random int is stored least significant byte first; 0x12345678 gives 78 56 34 12.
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
            // Index 3 is read only when it exists, so short input reaches the length check instead
            // of throwing; a length byte above 127 reads negative and is rejected.
            byte length = data[3 < data.length ? 3 : 0];
            // The checksum at index length + 4 must lie inside the array; for example 02 01 10 02
            // AA BB cs 03 has length 2, eight bytes and its checksum at index 6.
            if (data.length < 4 || length < 0 || length + 4 >= data.length) {
                return;
            }
            int end = length + 3;
            int i = 0;
            byte sum = 0;
            // i is advanced before use, so the sum covers bytes 1 through length + 3, everything
            // between the 0x02 head and the checksum, wrapping as a byte.
            while (i < end) {
                i++;
                sum += data[i];
            }
            if (sum == data[length + 4]) {
                for (int j = 0; j < service.uart_info.length; j++) {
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
                    // A 0x4a frame changes local_pas_level only while type_4a_delay is set; 0x89
                    // always does.
                    if (data[2] == 0x4a && type_4a_delay) {
                        local_pas_level = data[4];
                        if (is_log_uart() || is_log_all()) {
                            Log.e("PlBleService", "4a " + local_pas_level + " " + (int) data[4]);
                        }
                    }
                    // Only the first uart_info entry with a matching id is updated.
                    break;
                }
                // These commands are handled after a valid checksum whether or not uart_info has
                // an entry for them.
                byte cmd = data[2];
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
                            // 162 is 0xA2; the name read is issued only when a callback is set.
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
            service.frameCmdId = data[2];
            // The next packet must start with sequence byte 2, then 3 and so on; a packet with any
            // other head is ignored.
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
        if (head == (byte) state) {
            // A packet that would run past the 255-byte buffer is dropped without advancing the
            // sequence.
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

    static String getErrorString(PlBleService service) {
        String s = "";
        for (int i = 0; i < service.error_list.size(); i++) {
            ErrorInfo info = service.error_list.get(i);
            boolean found = false;
            for (int j = 0; j < service.error_info.length; j++) {
                // An entry is reported only once its count reaches 3; known ids are matched on the
                // low byte.
                if (info.count < 3 || (info.cmd_id & 0xff) != service.error_info[j].cmd_id) {
                    continue;
                }
                s = s + service.error_info[j].str_info + "\n";
                // flag limits the callback for a known error to once until it is set again;
                // unknown ids notify on every call.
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
        // With no entry at the threshold the result is "Normal".
        return s.equals("") ? "Normal" : s;
    }
}
