package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.util.Log;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class PlBleService extends Service {
    /**
     * new Handler() binds to the Looper of the thread that initialises this class, so every posted
     * runnable runs on that thread.
     */
    private static Handler mHandler = new Handler();
    /**
     * 1 after disconnect, 0 once connected, 2 when all notifications are enabled.
     */
    public static int local_connection_status = 1;
    public static final UUID UUID_UART_NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_CAN_TRANSMIT_TX=UUID.fromString("49d5571c-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_FW=UUID.fromString("49d55ce4-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_CONTROL=UUID.fromString("49d55e56-76b1-11e9-8f9e-2a86e4085a59");

    public static final UUID UUID_DEV_FW_VERSION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    //绑定指令固定密钥
    public static byte[] dyncRand1 = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
    //动态密钥
    public static byte[] dyncRand = new byte[]{0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0x0};


    public static BafangCanOtaHelper mBafangCanOtaHelper=null;
    public static boolean is_can_device=false;
    public static int real_mtu = 200;

    public CanParam1 canParam1 = new CanParam1();

    private static byte canTransmitState = -1;
    private static int cmdCounter = 0;

    private BluetoothGatt gatt = null;
    PlBleCallback callback = null;
    //all write uuids
    ArrayList<UUID> pendingUuids = new ArrayList<UUID>();
    //all read uuids
    ArrayList<UUID> descriptorUuids = new ArrayList<UUID>();
    //all notification uuids
    ArrayList<UUID> characteristicUuids = new ArrayList<UUID>();

    int notifyIndex = 0;
    ArrayList<BluetoothGattCharacteristic> characteristicList = new ArrayList<BluetoothGattCharacteristic>();
    int mtu = 23;

    int connectState = 1;
    int reconnectLeft = 3;

    private byte[] curPacket = new byte[5];
    private boolean busy = false;
    private boolean fwUpdating = false;
    private int cmdTimeout = 500;
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Util.print("PlBleService", "onConnectionStateChange: status = " + status + ", newState = " + newState);
            PlLog.d("status = " + status + ", newState = " + newState + ", " + connectState + " " + reconnectLeft);
            // Both periodic runnables are cancelled on every state change, connect or disconnect,
            // so neither keeps running against an older connection.
            mHandler.removeCallbacks(canNodeRunnable);
            mHandler.removeCallbacks(commonInfoRunnable);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Util.sleep(50);
                // Requesting the MTU is the first step after connecting. onMtuChanged then starts
                // service discovery, which leads to notify setup and finally ready.
                PlBleService.this.gatt.requestMtu(mtu);
                local_connection_status = 0;
                onConnected(PlBleService.this);
                resetDeviceState(PlBleService.this);
                if (callback != null) {
                    callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), 0);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The closed client is cleared and the pending long commands and command queue are
                // released, so no queued work waits on a dead connection.
                gatt.close();
                clearGatt(PlBleService.this);
                local_connection_status = 1;
                mHandler.removeCallbacks(PlBleService.this.longCmdRunnable);
                releaseCommandQueue();
                // A reconnect happens only while connectState is 0 and attempts remain. It reuses
                // the same three UUID lists and passes mtu - 3, which is 20 for the default 23.
                if (connectState == 0 && reconnectLeft > 0) {
                    reconnectDevice(PlBleService.this, PlBleService.this.mtu - 3,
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
            if (status != BluetoothGatt.GATT_SUCCESS) {
                PlLog.d("service call# " + status);
                disconnect();
                return;
            }
            characteristicList.clear();
            ArrayList<UUID> wUuids = new ArrayList<UUID>();
            ArrayList<UUID> rUuids = new ArrayList<UUID>();
            ArrayList<UUID> nUuids = new ArrayList<UUID>();
            List<BluetoothGattService> serviceList = gatt.getServices();
            for (BluetoothGattService service : serviceList) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    for (int k = 0; k < pendingUuids.size(); k++) {
                        // UUIDs are matched by string form. A characteristic named in several
                        // lists is recorded in each, and a UUID listed twice is added twice.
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
            // Each requested list fails only if it is non-empty and none of its UUIDs was found,
            // so an empty list never fails. && binds tighter than ||, so the three pairs are
            // tested separately. Status 3 is reported before the disconnect.
            if (pendingUuids.size() > 0 && wUuids.size() == 0
                    || descriptorUuids.size() > 0 && rUuids.size() == 0
                    || characteristicUuids.size() > 0 && nUuids.size() == 0) {
                if (callback != null) {
                    callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), 3);
                }
                disconnect();
                return;
            }
            // is_can_device and fwUpdating are set only when a callback is registered. Otherwise
            // they keep their values from an earlier connection.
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
            notifyIndex = 0;
            // Notifications are enabled one characteristic at a time. onDescriptorWrite advances
            // notifyIndex and enables the next one, since only one descriptor write may be
            // pending. With nothing to enable, the ready path runs here directly.
            if (characteristicList.size() > 0) {
                enableNotify(PlBleService.this, characteristicList.get(notifyIndex));
            } else {
                local_connection_status = 2;
                onReady(PlBleService.this);
                if(is_can_device){
                    onCanDeviceReady(PlBleService.this);
                    // On a CAN device the first command after ready is 0x1 with dyncRand1, sent on
                    // UUID_CAN_CONTROL. A UART device reports status 2 instead. onDescriptorWrite
                    // repeats this same sequence.
                    byte[] resp = gen_cmd_encry((byte) 0x1, dyncRand1);
                    send_data_encry(resp,PlBleService.UUID_CAN_CONTROL, false);
                }else {
                    if (callback != null) {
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
            if((callback != null) && is_can_device) {
                if (uuid.toString().equals(UUID_CAN_CONTROL.toString())) {
                    // Control writes are decrypted with mode 1. Transmit writes use mode 0 after
                    // the dynamic key has been set.
                    byte[] cmd = NativeHelper.getInstance().bafangDecry(characteristic.getValue(), characteristic.getValue().length, 1);
                    if (is_log_all()) {
                        Log.w("PlBleService", "onDataSent " + Util.byte2HexStr_haspace(cmd)
                                + " long_queue:" + curLongCmdSize()
                                + " common_queue: " + commandQueue.size());
                    }
                    // A control write reports completion to the OTA helper only if its decrypted
                    // first byte is 3. Every firmware write reports completion.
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
                    mBafangCanOtaHelper.onDataSent(Util.PL_OK);
                } else if (uuid.toString().equals(UUID_CAN_TRANSMIT_TX.toString())) {
                    // In canTransmitState 2 or 3 the written value is encrypted, so the dynamic
                    // key is loaded before decrypting. Any other state inspects the raw value.
                    if (2 == canTransmitState || 3 == canTransmitState) {
                        //当前处于绑定还是解绑程序
                        NativeHelper.getInstance().setDynamicKey(dyncRand);
                        byte[] decCmd = NativeHelper.getInstance().bafangDecry(characteristic.getValue(), characteristic.getValue().length, 0);
                        // Indexes up to 2 are read and 5 bytes are copied, so a null or shorter
                        // result skips parsing.
                        if (decCmd != null && decCmd.length >= 5) {
                            if (is_log_all()) {
                                Log.w("PlBleService", "onDataSent " + Util.byte2HexStr_haspace(decCmd)
                                        + " long_queue:" + curLongCmdSize()
                                        + " common_queue: " + commandQueue.size());
                            }
                            int h2 = decCmd[1];

                            // The packet type is the low 3 bits of the second byte; for example
                            // 0x16 & 0x7 = 6. Types 4 to 6 are handled below.
                            int pkt_type= h2 & 0x7;
                            // A third byte of 0x60 is kept in curPacket only while the long
                            // command queue is non-empty. The unencrypted branch below copies it
                            // unconditionally.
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
                                // 0x16 has type 6, so this pair always reaches this check when it
                                // is present.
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
                        byte[] write_value = characteristic.getValue();
                        if (is_log_all()) {
                            Log.w("PlBleService", "onDataSent " + Util.byte2HexStr_haspace(write_value)
                                    + " long_queue:" + curLongCmdSize()
                                    + " common_queue: " + commandQueue.size());
                        }
                        // Only 5-byte writes can update curPacket; writes of other lengths are
                        // logged and ignored.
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
            // The next queued command is released after every write completion, whatever the
            // status or characteristic.
            dequeueCommand();
            // For a CAN device in the busy state, leftover common commands are dropped first. Then
            // the long queue continues, cmdCounter restarts at 0, and the next version query is
            // issued.
            if (is_can_device && busy) {
                if (commandQueue.size() > 0) {
                    Log.d("PlBleService", "!!!error!!! common_queue abnormal, release it first. size: "+commandQueue.size());
                    reset_command_queue();
                    Util.sleep(100);
                }
                busy = false;
                cmdCounter = 0;
                dequeueLongCmd();
                get_next_device_ver();
            }

        }

        @Override
        public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            UUID uuid = characteristic.getUuid();
            // On a CAN device every notification goes to process_can_pdu, whatever its UUID.
            // Otherwise only non-empty UUID_UART_NOTIFY values are parsed.
            if (is_can_device) {
                process_can_pdu(characteristic.getValue(),characteristic.getUuid());
            } else if (uuid.toString().equals(UUID_UART_NOTIFY.toString())) {
                if (characteristic.getValue() != null && characteristic.getValue().length != 0) {
                    handleUartPacket(PlBleService.this, characteristic.getValue());
                }
            }
        }

        @Override
        public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Util.print("PlBleService", "onCharacteristicRead " + status);
            if (callback != null) {
                callback.onCharRead(status, characteristic.getValue(), characteristic.getUuid());
            }

            // The version is compared as a string, so the order is lexicographic. "1.8" is greater
            // than "1.7", but "1.10" is less, since '1' sorts before '7'. Newer versions get
            // command 18 at once. Older ones start the controller poll after 1000 ms and the
            // common info poll after 160 ms.
            if (characteristic.getUuid().toString().equals(UUID_DEV_FW_VERSION.toString())) {
                String fw_ver = Util.FromUtf8(characteristic.getValue());
                if(is_can_device) {
                    if (fw_ver.compareTo("1.7") > 0) {
                        byte[] resp = gen_cmd_encry((byte) 18, null);
                        send_data_encry(resp,PlBleService.UUID_CAN_CONTROL, false);
                    } else {
                        mHandler.removeCallbacks(controllerRunnable);
                        mHandler.postDelayed(controllerRunnable, 1000);

                        mHandler.removeCallbacks(commonInfoRunnable);
                        mHandler.postDelayed(commonInfoRunnable, 160);

                        scheduleFwVersionCheck();
                    }
                }
            }
            // Every read completion also releases the next queued command, just as writes do.
            dequeueCommand();
        }

        @Override
        public final void onMtuChanged(BluetoothGatt gatt, int mtu_changed, int status) {
            if(0==mtu_changed){
                // A reported MTU of 0 is replaced with 23, the minimum ATT MTU. Without this,
                // real_mtu below would become -3 instead of 20.
                mtu_changed = 3+20;
                Util.print("PlBleService", "onMtuChanged !!error!! mtu is 0, use default value "+mtu_changed);
            }else {
                Util.print("PlBleService", "onMtuChanged " + mtu_changed);
            }
            // Service discovery starts only after the MTU exchange has finished. This keeps
            // requestMtu and discoverServices from overlapping, because Android allows only one
            // outstanding GATT operation per connection.
            PlBleService.this.gatt.discoverServices();
            if (callback != null) {
                // real_mtu is the usable payload per packet: the ATT MTU minus the 3-byte opcode
                // and handle header, so 23 gives 20 and 247 gives 244. It changes only when a
                // callback is registered.
                real_mtu = mtu_changed-3;
                callback.onMtuChanged(real_mtu);
            }
        }

        @Override
        public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // descriptor write
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Each successful descriptor write moves to the next characteristic. After the
                // last one, the connection becomes ready with status 2.
                notifyIndex++;
                if (notifyIndex < characteristicList.size()) {
                    enableNotify(PlBleService.this, characteristicList.get(notifyIndex));
                } else {
                    local_connection_status = 2;
                    PlBleService.onReady(PlBleService.this);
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
                // A failed descriptor write reports status 4, then disconnects 200 ms later
                // instead of inside this callback.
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


    int frameCmdId = 0;
    int frameState = 0;
    byte[] frameBuffer = new byte[255];
    int frameOffset = 0;
    byte frameChecksum = 0;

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
     * Each queue has its own single-thread executor and a fair one-permit semaphore, so waiting
     * threads acquire it in FIFO order.
     */
    LinkedList<BluetoothCommand> commandQueue = new LinkedList<BluetoothCommand>();
    Executor commandExecutor = Executors.newSingleThreadExecutor();
    Semaphore commandPermit = new Semaphore(1, true);

    LinkedList<BluetoothCommand> longCommandQueue = new LinkedList<BluetoothCommand>();
    Executor longCommandExecutor = Executors.newSingleThreadExecutor();
    Semaphore longCommandPermit = new Semaphore(1, true);

}
