/*
 * Drives a Bafang-style e-bike over BLE: it subscribes to the RX characteristic, writes framed
 * commands to TX, and forwards each new RX payload to GTMapViewer. The controller type is fixed at
 * init by whether the old service is present. For the newer type, mControllerVersionReadState
 * steps through up to two version requests until the serial arrives, and a 30-second timer falls
 * back to a last request and marks the ID. A periodic check sends keep-alives and can force a
 * disconnect when no assist-level packet has come. Name and address are cached on connect for the
 * later phases.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class BafangDataManager extends DataManagerBase {
    public static final String BAFANG_UUID = "f0ff";

    private static final UUID SERVICE_BAFANG       = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID SERVICE_BAFANG_OLD   = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR_BAFANG_RX       = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR_BAFANG_TX       = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");

    private static final int DELAY_WAIT_BIKE_ID = 30000;

    /**
     * Sequence byte in keep-alive and acknowledge frames; it is incremented after each use, wraps
     * from 127 to -128 as a Java byte, and is reset to 0 on disconnect.
     */
    private byte mSeqFromLocal = 0;

    private long mLastKeepAliveSent;
    private byte[] mLastValues;
    private Runnable mWaitForBikeIdRunnable;
    /**
     * Version-read progress: 0 before any request, 1 after the first, 2 once the serial is there,
     * 3 after the second request or a name match, 4 after the timer's fallback request.
     */
    private int mControllerVersionReadState;
    private boolean mAssistLevelArrived;

    private boolean mIsNewBafangType;
    private String mDeviceName;
    private String mDeviceAddress;

    public BafangDataManager() {
        super(1, 1000);
    }

    @Override
    protected List<UUID> addUsingServices() {
        return new ArrayList<UUID>() {{
            add(SERVICE_BAFANG);
            add(SERVICE_BAFANG_OLD);
        }};
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> initialRequestList) {
        initialRequestList.add(new CharacteristicItem(SERVICE_BAFANG, CHAR_BAFANG_RX, 0, 0));
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> otherCharacteristicList) {
        otherCharacteristicList.add(new CharacteristicItem(SERVICE_BAFANG, CHAR_BAFANG_TX));
    }

    @Override
    protected void startInitProcessPhase() {
        if (GTMapViewer.getInstance().getEbikeMaxBatteryCapacity(mDeviceAddress) == 0) {
            //enter the battery capacity;
            showBatteryDialog(mDeviceAddress);
        }

        // The newer type is assumed when the old service is absent; only that type takes the
        // version-request path in processData.
        mIsNewBafangType = !isServiceAvailable(SERVICE_BAFANG_OLD);
        mControllerVersionReadState = 0;
        GTMapViewer.getInstance().SetBafangTypeisNew(mIsNewBafangType);
        // startDataProcessPhase schedules mWaitForBikeIdRunnable, which is only built here.
        initWaitRunnable();
    }

    private void initWaitRunnable() {
        //no controller version arrived
        mWaitForBikeIdRunnable = () -> {
            // Acts only if nothing marked the bike ID during the delay; with the state set to 3,
            // the request carries 0 and 0xD6 and leaves the state at 4, so processData sends no
            // more requests.
            if (!isBikeIdArrived()) {
                GTMapViewer.getInstance().setBafangVersionsNeeded(false);
                mControllerVersionReadState = 3;
                writeCharacteristic(CHAR_BAFANG_TX, getControllerVersionReadRequestData());
                setBikeIdArrived(true);
                ebikeStateChanged(7);
            }
        };
    }

    @Override
    protected void startDataProcessPhase() {
        GTMapViewer.getInstance().setBikeIdentifier(164, 1);

        mAssistLevelArrived = false;
        // Called at once, so the first keep-alive goes out as the phase starts.
        nextTimePeriodCheck();
        startCustomTimer(mWaitForBikeIdRunnable, DELAY_WAIT_BIKE_ID);
    }

    @Override
    protected void dataReceived(CharacteristicItem characteristicItem, Data data) {
        processData(characteristicItem, data);
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem characteristicItem, Data data) {
        processData(characteristicItem, data);
    }

    private void processData(CharacteristicItem characteristicItem, Data data) {
        if (data.getValue() == null)
            return;
        // Set from any characteristic; -119 is the signed form of 0x89.
        if (data.getValue().length > 2 && (data.getValue()[2] == -119 || data.getValue()[2] == 0x4A)) {
            mAssistLevelArrived = true;
        }
        // Only RX payloads differing from the last stored one go on, so an identical repeat also
        // skips the ID logic below.
        if (!Arrays.equals(mLastValues, data.getValue()) && characteristicItem.getCharacteristicUuid().equals(CHAR_BAFANG_RX)) {

            mLastValues = data.getValue();
            GTMapViewer.getInstance().updateEbikeDataBAFANG(data.getValue().length, data.getValue());
            GTMapViewer.getInstance().eBikeHandlerProcess(false);

            // The older type has no version step, so its first new RX packet marks the bike ID.
            if (!isBikeIdArrived() && !mIsNewBafangType) {
                setBikeIdArrived(true);
                ebikeStateChanged(7);
            }

            if (GTMapViewer.getInstance().isRHAChanged()) {
                ebikeStateChanged(8);
            }

            // State moves from 1 to 2 here, and the block below then sends the second request in
            // the same call.
            if (mControllerVersionReadState == 1 && GTMapViewer.getInstance().getEbikeSerial().length() > 2) {
                //controller serial read
                mControllerVersionReadState = 2;
                if (!isBikeIdArrived()) {
                    setBikeIdArrived(true);
                    ebikeStateChanged(7);
                }
            }

            // devices recognized by name use their address as serial
            if (mControllerVersionReadState == 0 && (mDeviceName.equals("C17") || mDeviceName.equals("DP C241.CAN"))) {
                // State 3 blocks every later version request, and stopCustomTimer cancels the
                // 30-second fallback; the return skips the request block below.
                mControllerVersionReadState = 3;
                stopCustomTimer();

                /*
                 * Potential inconsistency here: the check relies on the device name.
                 * Device name might be different, even though device address is the same.
                 */

                GTMapViewer.getInstance().setEbikeSerial("#" + mDeviceAddress);
                GTMapViewer.getInstance().setBafangVersionsNeeded(false);
                setBikeIdArrived(true);
                ebikeStateChanged(7);
                return;
            }

            // State 0 sends the first request (byte 4 = 1, byte 5 = 0xD7) and moves to 1; state 2
            // sends the second (0, 0xD6) and moves to 3.
            if ((mControllerVersionReadState == 0 || mControllerVersionReadState == 2) && mIsNewBafangType) {
                if (mControllerVersionReadState == 0) {
                    GTMapViewer.getInstance().setBafangVersionsNeeded(true);
                }
                writeCharacteristic(CHAR_BAFANG_TX, getControllerVersionReadRequestData());
            }
        }

    }

    @Override
    protected void nextTimePeriodCheck() {

        // A keep-alive goes out if none was sent yet or the last one is more than 5 s old, for
        // example 5001 ms.
        if (mLastKeepAliveSent == 0 || (System.currentTimeMillis() - mLastKeepAliveSent) > 5000)
            writeCharacteristic(CHAR_BAFANG_TX, getKeepAliveData());
        else {
            // Between 2 and 5 s after a keep-alive, with no assist-level packet yet and direct
            // reconnection enabled, the link is dropped.
            if (!mAssistLevelArrived && isEnableDirectReconnection() && (System.currentTimeMillis() - mLastKeepAliveSent) > 2000) {
                directDisconnect(true);
            }
        }

        checkFirmwareVersion();
    }

    @Override
    public void onDeviceDisconnecting() {
        super.onDeviceDisconnecting();
        stopCustomTimer();
    }

    @Override
    public void onDeviceDisconnected() {
        super.onDeviceDisconnected();
        mSeqFromLocal = 0;
    }

    @Override
    public void onDeviceConnected() {
        super.onDeviceConnected();

        // fetch device data for later use
        mDeviceName = getDeviceName();
        mDeviceAddress = getDeviceAddress();

        GTMapViewer.getInstance().resetBafang();
        ebikeStateChanged(9);
    }

    @Override
    protected void enableNotificationCompleted(CharacteristicItem characteristicItem) {
        // The acknowledge is sent whether enabling the notification succeeded or failed.
        writeCharacteristic(CHAR_BAFANG_TX, getAcknowledgeData());
    }

    @Override
    protected void enableNotificationFailed(CharacteristicItem characteristicItem, int gattErrorCode) {
        writeCharacteristic(CHAR_BAFANG_TX, getAcknowledgeData());
    }

    /**
     * Frame: 0x02, sequence, command, 0, sum of bytes 1 to 3, 0x03; with sequence 5 it is 02 05 00
     * 00 05 03. The send time feeds nextTimePeriodCheck.
     */
    private byte[] getKeepAliveData() {
        byte[] res = new byte[6];
        res[0] = 0x2;
        res[1] = mSeqFromLocal++;
        res[2] = 0;
        res[3] = (byte) 0;
        byte sum = fnSumOf(res, 1, 3);
        res[4] = sum;
        res[5] = 0x3;
        mLastKeepAliveSent = System.currentTimeMillis();
        return res;
    }

    private byte[] getAcknowledgeData() {
        byte[] res = new byte[6];
        res[0] = 0x2;
        res[1] = mSeqFromLocal++;
        // With sequence 5 the sum is 5 + 0x80 = 133, stored as the byte 0x85.
        res[2] = (byte) 0x80;
        res[3] = (byte) 0;
        byte sum = fnSumOf(res, 1, 3);
        res[4] = sum;
        res[5] = 0x3;
        return res;
    }

    /**
     * Byte 5 equals the wrapped sum of bytes 2 to 4 (0xD5 + 1 + 1 = 0xD7); the state is
     * incremented after the frame is built.
     */
    private byte[] getControllerVersionReadRequestData() {
        byte[] res = new byte[7];
        res[0] = 0x2;
        res[1] = 0;
        res[2] = (byte) 0xD5;
        res[3] = (byte) 1;
        res[4] = (byte) (mControllerVersionReadState == 0 ? 1 : 0);
        res[5] = (byte) (mControllerVersionReadState == 0 ? 0xD7 : 0xD6);
        res[6] = 0x3;

        mControllerVersionReadState++;
        return res;
    }

    private byte fnSumOf(byte[] src, int from, int to) {
        // Sums from..to inclusive with byte wraparound; masking to 0..255 gives the same result
        // after the byte cast.
        byte sum = src[from];
        for (int ii = from + 1; ii <= to; ii++) {
            sum += (src[ii] & 255);
        }
        return sum;
    }

}
