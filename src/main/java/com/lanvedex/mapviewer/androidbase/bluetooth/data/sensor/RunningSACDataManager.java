/*
 * Handles a Running Speed and Cadence sensor, service 0x1814, and passes measurement notifications
 * to the map viewer. It also drives a device-specific characteristic used for a step-count reset
 * and for calibration commands. Each write to that characteristic is followed by a read, and the
 * read result is reported to the listener as the calibration recording state. While a reset is in
 * progress, measurement notifications are held back from the viewer.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.SensorRunningSACDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class RunningSACDataManager extends DataManagerBase {

    private static final UUID RSC_SERVICE_UUID = UUID.fromString("00001814-0000-1000-8000-00805f9b34fb");
    private static final UUID RSC_MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002A53-0000-1000-8000-00805f9b34fb");
    private static final UUID RSC_MAT_CHARACTERISTIC_UUID = UUID.fromString("00002AFF-0000-1000-8000-00805f9b34fb");

    private SensorRunningSACDataListener mListener;
    private boolean mComputerResetInProgress;
    private int mResetComputerMaxStep;
    /**
     * Calibration commands chosen by sendCalibrationMessage's index; only indices 0 and 1 exist,
     * and any other index throws ArrayIndexOutOfBoundsException.
     */
    private byte[][] mStepBytes = new byte[][] {
        new byte[] {0x00, (byte) 0x00, (byte) 0x00, (byte) 0x10},
        new byte[] {(byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x10}
    };
    private byte[] mReadBytes = new byte[] {(byte) 0xFD, (byte) 0xFF, (byte) 0xFF, (byte) 0x00};

    public RunningSACDataManager(SensorRunningSACDataListener listener) {
        super(0);
        mListener = listener;
    }

    @Override
    protected List<UUID> addUsingServices() {
        return new ArrayList<UUID>() {{
            add(RSC_SERVICE_UUID);
        }};
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> items) {
        // Only the measurement characteristic is set up at start; the other characteristic is
        // reached through the explicit write and read calls.
        items.add(new CharacteristicItem(RSC_SERVICE_UUID,
                RSC_MEASUREMENT_CHARACTERISTIC_UUID,
                0, 0));
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> otherCharateristicForGATT) {

    }

    @Override
    protected void notificationDataReceived(CharacteristicItem item, Data data) {
        if (item.getCharacteristicUuid() == RSC_MEASUREMENT_CHARACTERISTIC_UUID && data.getValue() != null) {
            // Outside a reset, the raw measurement bytes go to the viewer unparsed.
            if (!mComputerResetInProgress) {
                GTMapViewer.getInstance().updateRunningSpeedAndCadenceData(data.getValue());
            } else {
                // During a reset, notifications are swallowed until byte 10 is 0 or the step
                // counter reaches 10; since the counter is incremented after the check, at most 11
                // notifications are dropped, and the one that ends the reset is dropped as well.
                if (data.getValue()[10] == 0 || mResetComputerMaxStep >= 10) {
                    mComputerResetInProgress = false;
                    mResetComputerMaxStep = 0;
                }
                mResetComputerMaxStep++;
            }
        }
    }

    @Override
    protected void dataReceived(CharacteristicItem item, Data data) {
        if (item.getCharacteristicUuid() == RSC_MAT_CHARACTERISTIC_UUID && data.getValue() != null) {
            // Byte 1 equal to 1 or 2 is reported as recording; any other value is reported as not
            // recording.
            notifyCalibrationStepChanged(data.getValue()[1] == 1 || data.getValue()[1] == 2);
        }
    }

    @Override
    public void onWriteRequestCompleted(BluetoothDevice device, UUID characteristic, byte[] response) {
        // Reads the characteristic back after each completed write, which leads to dataReceived
        // and the listener callback.
        if (characteristic == RSC_MAT_CHARACTERISTIC_UUID) {
            readCharacteristic(RSC_MAT_CHARACTERISTIC_UUID);
        }
    }

    @Override
    public void onWriteRequestFailed(BluetoothDevice device, int status, UUID characteristic) {

    }

    /**
     * Queues the reset command and starts suppressing measurements; notifyCalibrationStepChanged
     * is not involved in this path.
     */
    public void resetStepCount() {
        writeCharacteristic(RSC_MAT_CHARACTERISTIC_UUID, new byte[] {0x6A, 0x00, 0x00, 0x15});
        mComputerResetInProgress = true;
        mResetComputerMaxStep = 0;
    }

    public void sendCalibrationMessage(int pStep) {
        writeCharacteristic(RSC_MAT_CHARACTERISTIC_UUID, mStepBytes[pStep]);
    }

    private void notifyCalibrationStepChanged(boolean isRecording) {
        if (mListener != null) {
            // Resolves a BluetoothDevice from the stored address through the default adapter so
            // the listener gets a device object.
            mListener.onCalibrationStepChanged(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(getDeviceAddress()), isRecording);
        }
    }
}
