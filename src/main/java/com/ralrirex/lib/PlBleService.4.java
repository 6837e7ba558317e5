package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

public class PlBleService extends Service {
    private static Handler mHandler = new Handler();
    private static PlBleService instance = null;
    public static final UUID UUID_UART_SERVICE = UUID.fromString("");
    public static final UUID UUID_UART_WRITE = UUID.fromString("");
    public static final UUID UUID_UART_NOTIFY = UUID.fromString("");
    public static final UUID UUID_CAN_SERVICE = UUID.fromString("");
    public static final UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("");
    public static final UUID UUID_CAN_TRANSMIT_RX = UUID.fromString("");
    public static final UUID UUID_CAN_CONTROL = UUID.fromString("");
    public static final UUID UUID_DEV_SERVICE = UUID.fromString("");
    public static final UUID UUID_DEV_NAME = UUID.fromString("");
    public static final UUID UUID_DEV_INFO_SERVICE = UUID.fromString("");
    public static final UUID UUID_DEV_FW_VERSION = UUID.fromString("");
    public static byte[] dyncRand1 = {};
    public static byte[] dyncRand = new byte[16];
    public static BafangCanOtaHelper mBafangCanOtaHelper = null;
    public static final int[] PAS_NUM_3 = {};
    public static final int[] PAS_NUM_4 = {};
    public static final int[] PAS_NUM_5 = {};
    public static final int[] PAS_NUM_9 = {};
    public static int[] PAS_NUM_CUR = null;
    public static int local_pas_level = 0;
    public static int fw_error_code = 0;
    private static byte canTransmitState = -1;
    private static int cmdRetryBase = 1;
    private static ArrayList<Integer> can_params = new ArrayList<>();
    public static String pin_status = "";
    public static boolean type_4a_delay = true;
    private BluetoothGatt gatt = null;
    PlBleCallback callback = null;
    private byte[] ackPacket = {};
    private byte[] can_buf = new byte[13];
    private boolean fwUpdating = false;
    private int cmdTimeout = 500;
    int frameCmdId = 0;
    int frameState = 0;
    byte[] frameBuffer = new byte[255];
    int frameOffset = 0;
    byte frameChecksum = 0;
    LinkedList<BluetoothCommand> commandQueue = new LinkedList<>();

    private void process_uart_pdu(byte[] data) {
        if (is_log_uart() || is_log_all()) {
            Util.print("", "recv data: " + Util.byte2HexStr(data));
        }
        if (data[0] == 2 && data[data.length - 1] == 3) {
            if (data.length < 6) {
                return;
            }
            byte cmd_len = data[3];
            if (cmd_len < 0 || cmd_len + 4 >= data.length) {
                return;
            }
            byte checksum = 0;
            // checksum covers header and payload, bytes 1..cmd_len+3
            for (int i = 1; i <= cmd_len + 3; i++) {
                checksum = (byte) (data[i] + checksum);
            }
            if (checksum != data[cmd_len + 4]) {
                return;
            }
            int i2 = 0;
            while (true) {
                if (i2 >= this.uart_info.length) {
                    break;
                } else if (data[2] == ((byte) this.uart_info[i2].cmd_id)) {
                    byte[] value = new byte[data[3]];
                    System.arraycopy(data, 4, value, 0, value.length);
                    this.uart_info[i2].update_value(value);
                    if (data[2] == -119) {
                        Log.e("Velmora", ((int) data[4]) + "" + Util.byte2HexStr(data));
                        Log.d("", "89");
                        PlLog.d(((int) data[4]) + "#" + local_pas_level + " *recv 89 " + Util.byte2HexStr_haspace(data));
                        local_pas_level = data[4];
                        Log.e("", "--89 " + local_pas_level + " " + ((int) data[4]));
                    } else if (data[2] == 74) {
                        PlLog.d(((int) data[4]) + "#" + local_pas_level + " *recv 4a " + Util.byte2HexStr_haspace(data));
                        if (is_log_uart() || is_log_all()) {
                            Log.w("", local_pas_level + "");
                        }
                    }
                    if (data[2] == 74 && type_4a_delay) {
                        local_pas_level = data[4];
                        if (is_log_uart() || is_log_all()) {
                            Log.e("", local_pas_level + " " + ((int) data[4]));
                        }
                    }
                    break;
                } else {
                    i2++;
                }
            }
            if (data[2] == -43) {
                if (data[4] == 0) {
                    pin_status = "UNSET";
                } else if (data[4] == 1) {
                    pin_status = "UNAUTH";
                } else if (data[4] == 2) {
                    pin_status = "AUTH";
                } else {
                    pin_status = "UNKNOWN";
                }
            }
            if (data[2] == -94 && 0 == data[4] && this.callback != null) {
                this.callback.onDataReceived(162, String.valueOf((int) data[4]));
                readChar(UUID_DEV_SERVICE, UUID_DEV_NAME);
                return;
            }
            return;
        } else if (data[0] == -85 && data[1] == 1) {
            // first frame of a long response
            this.frameCmdId = data[2];
            this.frameState = 2;
            this.frameChecksum = 0;
            this.frameOffset = 0;
            if (is_log_uart() || is_log_all()) {
                Log.d("", "first " + Util.byte2HexStr_haspace(data));
                return;
            }
            return;
        } else if (data[1] == -86 && data[2] == 85) {
            // end of a long response: checksum byte followed by 0xAA 0x55
            for (int i3 = 0; i3 < this.frameOffset; i3++) {
                this.frameChecksum = (byte) (this.frameChecksum + this.frameBuffer[i3]);
            }
            if (is_log_uart() || is_log_all()) {
                Log.d("", "over. offset: " + this.frameOffset + " checksum: " + ((int) this.frameChecksum) + ", " + Util.byte2HexStr_haspace(this.frameBuffer));
            }
            if (this.frameChecksum != data[0]) {
                return;
            }
            int i4 = 0;
            while (true) {
                if (i4 >= this.uart_info.length) {
                    return;
                }
                if (this.frameCmdId == this.uart_info[i4].cmd_id) {
                    byte[] value = new byte[this.frameOffset];
                    System.arraycopy(this.frameBuffer, 0, value, 0, value.length);
                    this.uart_info[i4].update_value(value);
                    return;
                }
                i4++;
            }
        } else if (data[0] == (byte) this.frameState) {
            // next frame of a long response, first byte is the frame index
            if (this.frameOffset < 0 || this.frameOffset + data.length - 1 > this.frameBuffer.length) {
                return;
            }
            this.frameState++;
            System.arraycopy(data, 1, this.frameBuffer, this.frameOffset, data.length - 1);
            this.frameOffset += data.length - 1;
            if (is_log_uart() || is_log_all()) {
                Log.d("", "continue " + Util.byte2HexStr_haspace(data));
            }
        }
    }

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

    public void process_uart_cmd(int cmd_id, int param) {
        if (213 == cmd_id) {
            send_uart_data(new byte[]{});
        } else if (214 == cmd_id) {
            send_uart_data(new byte[]{});
        } else {
            byte[] tx_cmd = {};
            tx_cmd[2] = (byte) cmd_id;
            tx_cmd[4] = (byte) param;
            tx_cmd[5] = (byte) ((tx_cmd[1] + tx_cmd[2] + tx_cmd[3]) + tx_cmd[4]);
            send_uart_data(tx_cmd);
        }
    }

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
        cmdRetryBase = level;
    }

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
                    if (Util.byte_equal(data, this.ackPacket, 0, this.ackPacket.length)) {
                        return;
                    }
                    if (is_log_all()) {
                        Log.d("", "recv data: " + Util.byte2HexStr(data) + ", " + data.length);
                    }
                    // each CAN frame is a 5 byte header followed by data[i + 4] payload bytes
                    int frame_len;
                    for (int i = 0; i < data.length; i += frame_len) {
                        if (i + 5 > data.length || data[i + 4] < 0) {
                            break;
                        }
                        frame_len = data[i + 4] + 5;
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
                        for (int i = 0; i < 4; i++) {
                            dyncRand[i * 3] = dyncRand1[i];
                            dyncRand[(i * 3) + 1] = dyncRandTmp1[i];
                            dyncRand[(i * 3) + 2] = dyncRandTmp2[i];
                        }
                        dyncRand[12] = 85;
                        dyncRand[13] = -86;
                        dyncRand[14] = dyncRandTmp2[4];
                        dyncRand[15] = dyncRandTmp2[5];
                        NativeHelper.getInstance().setDynamicKey(dyncRand);
                        send_data_encry(gen_cmd_encry((byte) 8, null), UUID_CAN_CONTROL, false);
                        return;
                    }
                    return;
                case 5:
                    mBafangCanOtaHelper.onDataSent(3);
                    if (2 == data.length) {
                        fw_error_code = data[1];
                    }
                    return;
                case 6:
                    mBafangCanOtaHelper.onCommandSent();
                    fw_error_code = 0;
                    return;
                case 7:
                    if (mBafangCanOtaHelper.ota_buf_br == null) {
                        return;
                    }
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
                        if (1 == data.length) {
                            this.callback.onDeviceNameChanged(true);
                            return;
                        } else if (2 == data.length) {
                            PlBleCallback plBleCallback = this.callback;
                            boolean z = false;
                            if (data[1] == 0) {
                                z = true;
                            }
                            plBleCallback.onDeviceNameChanged(z);
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                case 19:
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
}
