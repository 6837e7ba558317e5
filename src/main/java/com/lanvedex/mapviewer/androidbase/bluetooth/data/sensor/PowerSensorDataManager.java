/*
 * Decodes cycling power sensor packets received over BLE into external data events and runs a
 * one-at-a-time queue of control-point commands. Reads, notifications and indications are routed
 * by characteristic UUID. Measurement packets are decoded field by field, as a 16-bit flags word
 * directs. Feature packets fill mFeatures, which later decides crank-length reporting and
 * calibration scaling. Control-point indications answer earlier commands. Commands wait in
 * mWriteQueue until the indication has been enabled, and each write completion or failure pops the
 * head and sends the next. Wheel and crank revolution data keep the previous sample, so cadence
 * and speed factor come from differences between successive packets.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalCadenceDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalPowerCalibrationDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalPowerCrankDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalPowerDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalPowerFeaturesEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.utils.BLEUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class PowerSensorDataManager extends GeneralInfoSensorDataManager {
    public static final UUID mCyclingPowerService = UUID.fromString("00001818-0000-1000-8000-00805f9b34fb");
    public static final UUID mCyclingPowerMeasurement = UUID.fromString("00002a63-0000-1000-8000-00805f9b34fb");
    public static final UUID mCyclingPowerVector = UUID.fromString("00002a64-0000-1000-8000-00805f9b34fb");
    public static final UUID mCyclingPowerFeature = UUID.fromString("00002a65-0000-1000-8000-00805f9b34fb");
    public static final UUID mCyclingPowerControlPoint = UUID.fromString("00002a66-0000-1000-8000-00805f9b34fb");
    public static final UUID mSensorLocation = UUID.fromString("00002a5d-0000-1000-8000-00805f9b34fb");

    /**
     * Bound to the main looper, so the calibration timeout runnable runs on the main thread
     * whichever thread posts or removes it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Event-time ticks per second for crank data; 1024 ticks of elapsed event time equal one
     * second in the cadence formula.
     */
    private static final int CRANK_REV_TIME_SCALE = 1024;
    /**
     * Ticks per second for wheel event times, used as the divisor when turning a tick difference
     * into seconds for the speed factor.
     */
    private static final int WHEEL_REV_TIME_SCALE = 2048;
    /**
     * Divisor applied to raw torque fields and, for torque-based sensors, to the calibration
     * value.
     */
    private static final int TORQUE_SCALE = 32;
    /**
     * Rollover period of the 16-bit event time, used to compute elapsed ticks when a new time is
     * below the last one.
     */
    private static final int MAX_REV_EVENT_TIME = 65536;

    /**
     * First byte of a control-point indication that marks it as a response to a written command.
     */
    private static final byte INDICATION_RESPONSE_CODE = 0x20;
    /**
     * Milliseconds after a successful calibration write before failure is reported if no response
     * indication has arrived.
     */
    private static final long CALIBRATION_TIMEOUT = 8000L;

    /**
     * Decoded measurement values; -1 marks a field that has not been received yet.
     */
    private double mInstantaneousPower = -1;
    private int mPedalBalancePercent = -1;
    private boolean mIsLeftPedalBalance = false;
    private double mAccumulatedTorque = -1;
    private int mCadenceRpm = 0;
    private double mSpeedFactor = 0;
    private int mMaximumForceMagnitude = -1;
    private int mMinimumForceMagnitude = -1;
    private int mMaximumTorqueMagnitude = -1;
    private int mMinimumTorqueMagnitude = -1;
    private int mMaximumAngles = -1;
    private int mMinimumAngels = -1;
    private int mTopDeadSpotAngle = -1;
    private int mBottomDeadSpotAngle = -1;
    private int mAccumulatedEnergy = -1;

    /**
     * Feature bitmask from the feature characteristic; it stays 0 until read, so every
     * hasCyclingPowerFeature check is false before then.
     */
    private long mFeatures = 0;
    /**
     * Wheel and crank keep separate previous-sample state, so their differences never mix.
     */
    private RevolutionData mWheelRevolutionData = new RevolutionData();
    private RevolutionData mCrankRevolutionData = new RevolutionData();
    /**
     * Write gate. Commands queued before this is set stay queued and are flushed by
     * enableIndicationCompleted.
     */
    private boolean mIndicationEnabled = false;
    /**
     * FIFO of pending control-point commands. The head is the command in flight. It is only
     * touched inside the synchronized methods or checkWriteQueue called from them.
     */
    private ArrayList<byte[]> mWriteQueue = new ArrayList<>();

    /**
     * Crank length from the last setCrankLength call, kept so the success response can report it;
     * 0 means no request is outstanding.
     */
    private int mRequestedCrankLength = 0;

    /**
     * Posted when a calibration write succeeds and removed when the calibration response arrives.
     * If it runs, it reports failure with value 0.
     */
    private Runnable mCalibrationFailedMessage = () -> sendDataEvent(new ExternalPowerCalibrationDataEvent(false, 0));

    public PowerSensorDataManager() {
        super(0);
    }

    @Override
    protected List<UUID> addUsingServices() {
        // The list holds only the cycling power service.
        return new ArrayList<UUID>() {
            {
                add(mCyclingPowerService);
            }
        };
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> initialCharacteristics) {
        super.addInitialCharacteristics(initialCharacteristics);
        initialCharacteristics.add(new CharacteristicItem(mCyclingPowerService, mCyclingPowerMeasurement, 0, 0));
        initialCharacteristics.add(new CharacteristicItem(mCyclingPowerService, mCyclingPowerVector, 0, 0));
        initialCharacteristics.add(new CharacteristicItem(mCyclingPowerService, mCyclingPowerFeature, 0, 1));
        initialCharacteristics.add(new CharacteristicItem(mCyclingPowerService, mSensorLocation, 0, 1));
        // Enabling indication on the control point is what later triggers
        // enableIndicationCompleted and opens the write gate.
        initialCharacteristics.add(new CharacteristicItem(mCyclingPowerService, mCyclingPowerControlPoint, 0, 2).withEnableIndication(true));
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> characteristics) {
        super.addOtherCharacteristics(characteristics);
    }

    @Override
    protected void dataReceived(CharacteristicItem item, Data data) {
        // Reads and notifications share processData, so both are decoded the same way.
        processData(item, data);
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem item, Data data) {
        processData(item, data);
    }

    @Override
    protected void indicationDataReceived(CharacteristicItem item, Data data) {
        // Only control-point indications are handled; indications from other characteristics are
        // ignored here.
        if (item.getCharacteristicUuid().equals(mCyclingPowerControlPoint)) {
            processCyclingPowerControlPointData(data);
        }
    }

    @Override
    protected void processData(CharacteristicItem item, Data data) {
        // The base class handles its own characteristics first; the branches below match only the
        // power characteristics.
        super.processData(item, data);
        if (item.getCharacteristicUuid().equals(mCyclingPowerMeasurement)) {
            processCyclingPowerMeasurementData(data);
        } else if (item.getCharacteristicUuid().equals(mCyclingPowerFeature)) {
            // Feature and vector handlers take the raw byte array, while the measurement handler
            // takes the Data wrapper.
            processCyclingPowerFeatureData(data.getValue());
        } else if (item.getCharacteristicUuid().equals(mCyclingPowerVector)) {
            processCyclingPowerVectorData(data.getValue());
        }
    }

    private void processCyclingPowerVectorData(byte[] data) {

    }

    private void processCyclingPowerFeatureData(byte[] data) {
        // A value shorter than 4 bytes is ignored and leaves mFeatures unchanged.
        if (data != null && data.length >= 4) {
            readFeatures(data);
        }
    }

    private void readFeatures(byte[] data) {
        // Reads the whole 32-bit little-endian value at offset 0 and broadcasts it unmasked.
        mFeatures = BLEUtils.getUnsignedInt32LSB(data, 0);
        sendDataEvent(new ExternalPowerFeaturesEvent(mFeatures));
    }

    private void processCyclingPowerControlPointData(Data data) {
        if (data.getValue() != null) {
            byte[] responseData = data.getValue();
            // Response layout is [0x20, request opcode, result code, optional parameters]. Shorter
            // packets or other first bytes are ignored.
            if (responseData.length >= 3 && responseData[0] == INDICATION_RESPONSE_CODE) {
                // Opcodes are read as signed bytes, but every defined value is 0x10 or less, so
                // the sign never changes the match.
                @OperationCodes
                int requestOpCode = responseData[1];
                BLELogger.BLEEvents.logBLE(String.format("powermeter - write Indication received Op Code: %d", requestOpCode));
                @OperationResponse
                int responseValue = responseData[2];
                switch (requestOpCode) {
                    // Acknowledged with no further action.
                    case OperationCodes.SET_CUMULATIVE_VALUE:
                        break;
                    case OperationCodes.SET_CRANK_LENGTH:
                        // Success is reported only if a length was requested. The stored request
                        // is halved with integer division before reporting, so 345 becomes 172.
                        if (responseValue == OperationResponse.RESPONSE_SUCCESS && mRequestedCrankLength != 0) {
                            sendDataEvent(new ExternalPowerCrankDataEvent(mRequestedCrankLength / 2, hasCyclingPowerFeature(Features.CRANK_LENGTH_ADJUSTMENT_SUPPORTED)));
                        }
                        // Cleared whatever the result, so a later response with no request
                        // outstanding emits nothing.
                        mRequestedCrankLength = 0;
                        break;
                    case OperationCodes.REQUEST_CRANK_LENGTH:
                        // Needs two parameter bytes at offset 3, so the packet must be at least 5
                        // bytes long.
                        if (responseValue == OperationResponse.RESPONSE_SUCCESS && hasBytes(responseData, 3, 2)) {
                            // Little-endian; bytes 0x5A 0x01 give 346, reported as 173.
                            int crankLength = BLEUtils.getUnsignedInt16LSB(responseData, 3);
                            sendDataEvent(new ExternalPowerCrankDataEvent(crankLength / 2, hasCyclingPowerFeature(Features.CRANK_LENGTH_ADJUSTMENT_SUPPORTED)));
                        }
                        break;
                    case OperationCodes.START_OFFSET_COMPENSATION:
                        // Any calibration response cancels the timeout, even a failure, so at most
                        // one failure event is sent per attempt.
                        mHandler.removeCallbacks(mCalibrationFailedMessage);
                        int calibrationValue = 0;
                        // A 4-byte response carries one signed byte as the value.
                        if (responseData.length == 4) {  //no optional data
                            calibrationValue = responseData[3];
                        } else if (responseData.length >= 5) { //optional data
                            // A 2-byte signed value. -1 becomes 0, and torque-based sensors divide
                            // the rest by 32, so 640 gives 20.
                            calibrationValue = BLEUtils.getSignedInt16LSB(responseData, 3);
                            if (calibrationValue != -1) {
                                calibrationValue = isSensorTorqueBased() ? calibrationValue / TORQUE_SCALE : calibrationValue;
                            } else {
                                calibrationValue = 0;
                            }
                        }
                        // The success flag comes only from the result code; the value is sent
                        // either way.
                        sendDataEvent(new ExternalPowerCalibrationDataEvent(responseValue == OperationResponse.RESPONSE_SUCCESS, calibrationValue));
                        break;
                }
            }
        }
    }

    private void processCyclingPowerMeasurementData(Data data) {
        byte[] measurementData = data.getValue();
        // Packets shorter than the flags plus the power field are ignored.
        if (measurementData != null && measurementData.length >= 4) {
            // Flags are little-endian from bytes 0 and 1; bytes 0x21 0x00 set bits 0 and 5,
            // meaning balance and crank data follow.
            @FlagsBitField
            int flags = (measurementData[0] & 0xFF) | ((measurementData[1] & 0xFF) << 8);
            int offset = 2;
            // Power is always present at bytes 2 and 3. Its event is sent before the optional
            // fields, so power still arrives when a later field is truncated.
            offset = readInstantaneousPower(measurementData, offset);
            sendDataEvent(new ExternalPowerDataEvent()
                    .withPowerInWatt(mInstantaneousPower)
                    .withNewPowerEvent(true));

            // The reference bit carries no payload and is read up front so the balance event below
            // can use it.
            mIsLeftPedalBalance = hasFlagField(flags, FlagsBitField.POWER_BALANCE_REFERENCE);
            // Bits are walked in ascending order because the optional fields appear in flag order.
            // Bits 1, 3 and 12 have no case, so they consume no bytes.
            for (int i = 0; i <= FlagsBitField.OFFSET_COMPENSATION; i++) {
                if (hasFlagField(flags, i)) {
                    switch (i) {
                        case FlagsBitField.POWER_BALANCE:
                            // Each field is length-checked before reading. A short packet stops
                            // parsing there, keeping fields already decoded.
                            if (!hasBytes(measurementData, offset, 1)) {
                                return;
                            }
                            offset = readPedalBalancePercent(measurementData, offset);
                            // The flag passed is the inverse of the left-pedal reference bit.
                            sendDataEvent(new ExternalPowerDataEvent()
                                    .withBalancePedalPowerPercentage(mPedalBalancePercent, !mIsLeftPedalBalance));
                            break;
                        case FlagsBitField.ACCUMULATED_TORQUE:
                            if (!hasBytes(measurementData, offset, 2)) {
                                return;
                            }
                            offset = readAccumulatedTorque(measurementData, offset);
                            break;
                        case FlagsBitField.WHEEL_REVOLUTION_DATA:
                            // Wheel data is 6 bytes: a 4-byte revolution count plus a 2-byte event
                            // time.
                            if (!hasBytes(measurementData, offset, 6)) {
                                return;
                            }
                            offset = readWheelRevolutionData(measurementData, offset);
                            break;
                        case FlagsBitField.CRANK_REVOLUTION_DATA:
                            // Crank data is 4 bytes: a 2-byte revolution count plus a 2-byte event
                            // time.
                            if (!hasBytes(measurementData, offset, 4)) {
                                return;
                            }
                            offset = readCrankRevolutionData(measurementData, offset);
                            break;
                        case FlagsBitField.EXTREME_FORCE_MAGNITUDE:
                            if (!hasBytes(measurementData, offset, 4)) {
                                return;
                            }
                            offset = readExtremeForceMagnitude(measurementData, offset);
                            break;
                        case FlagsBitField.EXTREME_TORQUE_MAGNITUDE:
                            if (!hasBytes(measurementData, offset, 4)) {
                                return;
                            }
                            offset = readExtremeTorqueMagnitude(measurementData, offset);
                            break;
                        case FlagsBitField.EXTREME_ANGLES:
                            // Three bytes pack two 12-bit values.
                            if (!hasBytes(measurementData, offset, 3)) {
                                return;
                            }
                            offset = readExremeAngels(measurementData, offset);
                            break;
                        case FlagsBitField.EXTREME_TOP_DEAD_SPOT_ANGLES:
                            if (!hasBytes(measurementData, offset, 2)) {
                                return;
                            }
                            offset = readTopDeadSpotAngle(measurementData, offset);
                            break;
                        case FlagsBitField.EXTREME_BOTTOM_DEAD_SPOT_ANGLES:
                            if (!hasBytes(measurementData, offset, 2)) {
                                return;
                            }
                            offset = readBottomDeadSpotAngle(measurementData, offset);
                            break;
                        case FlagsBitField.ACCUMULATED_ENERGY:
                            if (!hasBytes(measurementData, offset, 2)) {
                                return;
                            }
                            offset = readAccumulatedEnergy(measurementData, offset);
                            break;
                    }
                }
            }
        }
    }

    /**
     * True when count bytes starting at offset lie inside the array; for length 8 and offset 6,
     * count 2 passes and count 3 fails.
     */
    private boolean hasBytes(byte[] data, int offset, int count) {
        return offset >= 0 && offset + count <= data.length;
    }

    private boolean hasCyclingPowerFeature(int bitMask) {
        // The argument is a bit index from Features, not a mask. The 1L shift lets indices up to
        // 63 address the 64-bit field.
        return (mFeatures & (1L << bitMask)) != 0;
    }

    /**
     * Extracts the two-bit field starting at bit 20, whose values are listed in
     * DistributeSystemSupport.
     */
    @DistributeSystemSupport
    private int getDistributeSystemSupport() {
        return (int) ((mFeatures >> Features.DISTRIBUTE_SYSTEM_SUPPORT) & 0x03);
    }

    private int readPedalBalancePercent(byte[] measurementData, int offset) {
        // The raw unsigned byte is halved with integer division, so 101 gives 50.
        mPedalBalancePercent = BLEUtils.getUnsignedInt8(measurementData, offset) / 2;
        return offset + 1;
    }

    private int readInstantaneousPower(byte[] measurementData, int offset) {
        // Signed, so negative power values pass through unchanged.
        mInstantaneousPower = BLEUtils.getSignedInt16LSB(measurementData, offset);
        Log.d("BLE_POWER_SENSOR", String.format("Instantaneous Power: %f", mInstantaneousPower));
        return offset+2;
    }

    private int readAccumulatedTorque(byte[] measurementData, int offset) {
        // Raw 3200 divided by 32 gives 100.0.
        mAccumulatedTorque = BLEUtils.getUnsignedInt16LSB(measurementData, offset) / (double) TORQUE_SCALE;
        Log.d("BLE_POWER_SENSOR", String.format("Accumulated Torque: %f", mAccumulatedTorque));
        return offset+2;
    }

    /**
     * Derives crank cadence, or a wheel speed factor, from two successive cumulative counts and
     * 16-bit event times; the first sample only primes the stored state. Example for crank data at scale 1024:
     * revolutions 100 to 102 with event time 1024 to 2048 gives timeDiff 1024 and cadence 60 * 2 *
     * 1024 / 1024 = 120 rpm.
     */
    private int readRevolutionData(byte[] measurementData, int offset, RevolutionData revolutionData, int timeScale, int revolutionDataSize, boolean calculateSpeedFactor) {
        // The caller chooses the count width: 4 bytes for wheel data, 2 for crank data.
        long newRevolution = (revolutionDataSize == 4) ? BLEUtils.getUnsignedInt32LSB(measurementData, offset) : BLEUtils.getUnsignedInt16LSB(measurementData, offset);
        offset += revolutionDataSize;
        int newEventTime = BLEUtils.getUnsignedInt16LSB(measurementData, offset);

        // The first sample after construction only stores state; no cadence or speed factor is
        // computed.
        if (revolutionData.isValid()) {
            int timeDiff = 0;
            // The event time wraps at 16 bits; last 65000 and new 500 give 65536 - 65000 + 500 =
            // 1036 ticks.
            if (revolutionData.mLastEventTime <= newEventTime) {
                timeDiff = newEventTime - revolutionData.mLastEventTime;
            } else {
                timeDiff = MAX_REV_EVENT_TIME - revolutionData.mLastEventTime + newEventTime;
            }

            // For 2-byte crank counts a rollover gives a negative difference, such as last 65535
            // and new 2 giving -65533, which the check below skips.
            int revolutionDiff = (int) (newRevolution - revolutionData.mLastRevolution);

            // A zero difference, as when coasting or on a repeated packet, keeps the previous
            // cadence and sends no event.
            if (revolutionDiff > 0 && timeDiff > 0) {
                if (!calculateSpeedFactor) {
                    // Integer division truncates; 1 revolution in 700 ticks gives 61440 / 700 = 87
                    // rpm.
                    mCadenceRpm = (60 * revolutionDiff * timeScale) / timeDiff;
                    sendDataEvent(new ExternalCadenceDataEvent().withCadence(mCadenceRpm).withTotalCycleCount(revolutionDiff));
                }
                if (calculateSpeedFactor) {
                    // Revolutions per second; 3 revolutions over 2048 ticks at scale 2048 give
                    // 3.0.
                    mSpeedFactor = revolutionDiff / (timeDiff / (double) timeScale);
                }
            }
        }
        // The state is updated on every call, including skipped ones, so the next sample is
        // compared with this one.
        revolutionData.mLastRevolution = newRevolution;
        revolutionData.mLastEventTime = newEventTime;

        // Skips past the 2-byte event time so the caller continues at the next field.
        return offset+2;
    }

    private int readWheelRevolutionData(byte[] measurementData, int offset) {
        // Wheel data uses a 32-bit count and only updates the speed factor.
        return readRevolutionData(measurementData, offset, mWheelRevolutionData, WHEEL_REV_TIME_SCALE, 4, true);
    }

    private int readCrankRevolutionData(byte[] measurementData, int offset) {
        // Crank data uses a 16-bit count and only updates cadence.
        return readRevolutionData(measurementData, offset, mCrankRevolutionData, CRANK_REV_TIME_SCALE, 2, false);
    }

    private int readExtremeForceMagnitude(byte[] measurementData, int offset) {
        // Maximum then minimum, each a signed 16-bit little-endian value.
        mMaximumForceMagnitude = BLEUtils.getSignedInt16LSB(measurementData, offset);
        mMinimumForceMagnitude = BLEUtils.getSignedInt16LSB(measurementData, offset+2);
        Log.d("BLE_POWER_SENSOR", String.format("Max Force Magnitude: %d | Min Force Magnitude: %d", mMaximumForceMagnitude, mMinimumForceMagnitude));
        return offset+4;
    }

    private int readExtremeTorqueMagnitude(byte[] measurementData, int offset) {
        // Integer division truncates toward zero, so -70 gives -2.
        mMaximumTorqueMagnitude = BLEUtils.getSignedInt16LSB(measurementData, offset)/TORQUE_SCALE;
        mMinimumTorqueMagnitude = BLEUtils.getSignedInt16LSB(measurementData, offset+2)/TORQUE_SCALE;
        Log.d("BLE_POWER_SENSOR", String.format("Max Torque Magnitude: %d | Min Torque Magnitude: %d", mMaximumTorqueMagnitude, mMinimumTorqueMagnitude));
        return offset+4;
    }

    private int readExremeAngels(byte[] measurementData, int offset) {
        // Bytes 0x34 0x12 0xAB give 0x1234; the low 12 bits give the first value, 0x234 = 564.
        int minMaxAngels = BLEUtils.getUnsignedInt16LSB(measurementData, offset);
        int maxAngels = minMaxAngels & 0xFFF;
        // Read from byte 1, so 0xAB12 shifted right by 4 gives the upper 12 bits, 0xAB1 = 2737.
        int minAngels = BLEUtils.getUnsignedInt16LSB(measurementData, offset+1) >> 4;
        mMaximumAngles = maxAngels;
        mMinimumAngels = minAngels;
        Log.d("BLE_POWER_SENSOR", String.format("Max Angles: %d | Min Angles: %d", maxAngels, minAngels));
        return offset+3;
    }

    private int readTopDeadSpotAngle(byte[] measurementData, int offset) {
        mTopDeadSpotAngle = BLEUtils.getUnsignedInt16LSB(measurementData, offset);
        Log.d("BLE_POWER_SENSOR", String.format("TopDeadSpotAngle: %d", mTopDeadSpotAngle));
        return offset+2;
    }

    private int readBottomDeadSpotAngle(byte[] measurementData, int offset) {
        mBottomDeadSpotAngle = BLEUtils.getUnsignedInt16LSB(measurementData, offset);
        Log.d("BLE_POWER_SENSOR", String.format("BottomDeadSpotAngle: %d", mBottomDeadSpotAngle));
        return offset+2;
    }

    private int readAccumulatedEnergy(byte[] measurementData, int offset) {
        mAccumulatedEnergy = BLEUtils.getUnsignedInt16LSB(measurementData, offset);
        Log.d("BLE_POWER_SENSOR", String.format("AccumulatedEnergy: %d", mAccumulatedEnergy));
        return offset+2;
    }

    private boolean isSensorTorqueBased() {
        // Feature bit 16 set means torque-based; this only changes how calibration values are
        // scaled.
        return hasCyclingPowerFeature(Features.SENSOR_MEASUREMENT_CONTEXT);
    }

    @Override
    protected void enableIndicationCompleted(CharacteristicItem item) {
        super.enableIndicationCompleted(item);
        // The gate opens before the flush, because earlier requests were only queued while it was
        // closed.
        mIndicationEnabled = true;
        checkWriteQueueMutexed();
    }

    /**
     * Only the first queued item is sent at once; the others wait for the completion callback to
     * pop the head. All queue methods share this object's monitor.
     */
    private synchronized void handleWriteRequest(byte[] data) {
        mWriteQueue.add(data);
        BLELogger.BLEEvents.logBLE(String.format("powermeter - writeCharacteristic write queue size: %d", mWriteQueue.size()));
        if (mWriteQueue.size() == 1) {
            sendWrite(data);
        }
    }

    /**
     * Gives checkWriteQueue the lock when it is called from the indication callback.
     */
    private synchronized void checkWriteQueueMutexed() {
        checkWriteQueue();
    }

    private void sendWrite(byte[] data) {
        // While the gate is closed nothing is sent, but the command stays at the head and is sent
        // once indication is enabled.
        if (mIndicationEnabled) {
            // Byte 0 of every command is its opcode.
            BLELogger.BLEEvents.logBLE(String.format("powermeter - writeCharacteristic Op Code: %d", data[0]));
            writeCharacteristic(mCyclingPowerControlPoint, data);
        }
    }

    /**
     * Callers must hold the lock. This resends the current head, which is the next command after a
     * pop.
     */
    private void checkWriteQueue() {
        if (!mWriteQueue.isEmpty()) {
            sendWrite(mWriteQueue.get(0));
        }
    }

    private synchronized int handleWriteComplete() {
        // Precondition: a write is in flight, so the queue is not empty. The head is taken as the
        // command that just finished.
        byte operationCode = mWriteQueue.get(0)[0];
        mWriteQueue.remove(0);
        checkWriteQueue();
        return operationCode;
    }

    @Override
    public void onWriteRequestCompleted(BluetoothDevice device, UUID data_uuid, byte[] value) {
        super.onWriteRequestCompleted(device, data_uuid, value);
        // The head is popped, and the next command is sent, before this completion is acted on.
        int operationCode = handleWriteComplete();
        BLELogger.BLEEvents.logBLE(String.format("powermeter - writeCharacteristic Succes Op Code: %d", operationCode));
        if (operationCode == OperationCodes.START_OFFSET_COMPENSATION) {
            // The timeout starts only once the write is acknowledged; the calibration response
            // indication cancels it.
            mHandler.postDelayed(mCalibrationFailedMessage, CALIBRATION_TIMEOUT);
        }
    }

    @Override
    public void onWriteRequestFailed(BluetoothDevice device, int status, UUID characteristicUUID) {
        super.onWriteRequestFailed(device, status, characteristicUUID);
        int operationCode = handleWriteComplete();
        BLELogger.BLEEvents.logBLE(String.format("powermeter - writeCharacteristic Failed Op Code: %d", operationCode));
        // A failed calibration write is reported at once, because no response indication will come
        // to report it.
        if (operationCode == OperationCodes.START_OFFSET_COMPENSATION) {
            sendDataEvent(new ExternalPowerCalibrationDataEvent(false, 0));
        }
    }

    public void getCrankParameters() {
        BLELogger.BLEEvents.logBLE("powermeter - Get Crank Parameters");
        byte[] data = new byte[1];
        // A one-byte command with no parameters; the length arrives in the response.
        data[0] = (byte) OperationCodes.REQUEST_CRANK_LENGTH;
        handleWriteRequest(data);

    }

    public void startCalibration() {
        BLELogger.BLEEvents.logBLE("powermeter - Start Calibration");
        byte[] data = new byte[1];
        data[0] = (byte) OperationCodes.START_OFFSET_COMPENSATION;
        handleWriteRequest(data);
    }

    public void setCrankLength(int crankLength) {
        BLELogger.BLEEvents.logBLE("powermeter - Set Crank Length");
        // Stored before queuing so the response handler has it. A second call before the response
        // overwrites it.
        mRequestedCrankLength = crankLength;
        byte[] data = new byte[3];
        data[0] = (byte) OperationCodes.SET_CRANK_LENGTH;
        // Little-endian parameter bytes after the opcode; 345 gives data[1] = 0x59 and data[2] =
        // 0x01.
        data[2] = (byte) ((crankLength >> 8) & 0xFF);
        data[1] = (byte) (crankLength & 0xFF);
        handleWriteRequest(data);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Features {
        int PEDAL_POWER_BALANCE_SUPPORTED = 0;
        int ACCUMULATED_TORQUE_SUPPORTED = 1;
        int WHEEL_REVOLUTION_DATA_SUPPORTED = 2;
        int CRANK_REVOLUTION_DATA_SUPPORTED = 3;
        int EXTREME_MAGNITUDES_SUPPORTED = 4;
        int EXTREME_ANGLES_SUPPORTED = 5;
        int TOP_AND_BOTTOM_DEAD_SPOT_ANGLES_SUPPORTED = 6;
        int ACCUMULATED_ENERGY_SUPPORTED = 7;
        int OFFSET_COMPENSATION_INDICATOR_SUPPORTED = 8;
        int OFFSET_COMPENSATION_SUPPORTED = 9;
        int CONTENT_MASKING_SUPPORTED = 10;
        int MULTIPLE_SENSOR_LOCATIONS_SUPPORTED = 11;
        int CRANK_LENGTH_ADJUSTMENT_SUPPORTED = 12;
        int CHAIN_LENGTH_ADJUSTMENT_SUPPORTED = 13;
        int CHAIN_WEIGHT_ADJUSTMENT_SUPPORTED = 14;
        int SPAN_LENGTH_ADJUSTMENT_SUPPORTED = 15;
        int SENSOR_MEASUREMENT_CONTEXT = 16;
        int INSTANTANEOUS_MEASUREMENT_DIRECTION_SUPPORTED = 17;
        int FACTORY_CALIBRATION_DATE_SUPPORTED = 18;
        int ENHANCED_OFFSET_COMPENSATION_SUPPORTED = 19;
        int DISTRIBUTE_SYSTEM_SUPPORT = 20;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface OperationCodes {
        int SET_CUMULATIVE_VALUE = 0x01;
        int UPDATE_SENSOR_LOCATION = 0x02;
        int REQUEST_SUPPORTED_SENSOR_LOCATIONS = 0x03;
        int SET_CRANK_LENGTH = 0x04;
        int REQUEST_CRANK_LENGTH = 0x05;
        int SET_CHAIN_LENGTH = 0x06;
        int REQUEST_CHAIN_LENGTH = 0x07;
        int SET_CHAIN_WEIGHT = 0x08;
        int REQUEST_CHAIN_WEIGHT = 0x09;
        int SET_SPAN_LENGTH = 0x0A;
        int REQUEST_SPAN_LENGTH = 0x0B;
        int START_OFFSET_COMPENSATION = 0x0C;
        int MASK_CHARACTERISTIC_CONTENT = 0x0D;
        int REQUEST_SAMPLING_RATE = 0x0E;
        int REQUEST_FACTORY_CALIBRATION_DATE = 0x0F;
        int START_ENHANCED_OFFSET_COMPENSATION = 0x10;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface OperationResponse {
        int RESPONSE_SUCCESS = 0x01;
        int RESPONSE_OP_CODE_NOT_SUPPORTED = 0x02;
        int RESPONSE_INVALID_PARAMETER = 0x03;
        int RESPONSE_OPERATION_FAILED = 0x04;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface DistributeSystemSupport {
        int UNSPECIFIED = 0;
        int NOT_FOR_USE_DISTRIBUTED_SYSTEM = 1;
        int CAN_USED_IN_DISTRIBUTED_SYSTEM = 2;
        int RFU = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface FlagsBitField {
        int POWER_BALANCE = 0;
        int POWER_BALANCE_REFERENCE = 1;
        int ACCUMULATED_TORQUE = 2;
        int ACCUMULATED_TORQUE_SOURCE = 3;
        int WHEEL_REVOLUTION_DATA = 4;
        int CRANK_REVOLUTION_DATA = 5;
        int EXTREME_FORCE_MAGNITUDE = 6;
        int EXTREME_TORQUE_MAGNITUDE = 7;
        int EXTREME_ANGLES = 8;
        int EXTREME_TOP_DEAD_SPOT_ANGLES = 9;
        int EXTREME_BOTTOM_DEAD_SPOT_ANGLES = 10;
        int ACCUMULATED_ENERGY = 11;
        int OFFSET_COMPENSATION = 12;
    }

    private boolean hasFlagField(int flags, int bit) {
        // The bit argument is an index from FlagsBitField, not a mask.
        return (flags & (1 << bit)) != 0;
    }


    /**
     * Previous sample for one revolution stream; a count of -1 means no sample yet.
     */
    private class RevolutionData {
        public boolean isValid() {
            // Only the count is checked, because the event time is always stored together with it.
            return mLastRevolution != -1;
        }
        private long mLastRevolution = -1;
        private int mLastEventTime = -1;

    }
}
