/*
 * Decodes cycling power packets from a rotor crank sensor and forwards the results either as
 * external data events or directly to the map viewer singleton. Every read or notification goes
 * through processData, which lets the base class handle the packet first and then picks a decoder
 * by the page identifier in the packet's first byte. Page 0x10 yields pedal balance, cadence and
 * an average power, page 0x13 yields torque effectiveness, pedal smoothness and OCA, and page 0x12
 * yields crank revolution counts. The fields carry state from one packet to the next, such as the
 * last event counter, the last accumulated power and the last crank tick byte, so each result
 * depends on the packets that came before it.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import android.util.Log;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalCadenceDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalGeneralInfoDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalOcaDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalPowerDataEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

/**
 * One instance keeps the running counters for one sensor stream, because the average power and the
 * cycle counts are differences against values stored from the previous packet.
 */
public class RotorSensorManager extends GeneralInfoSensorDataManager {

    /**
     * The standard Client Characteristic Configuration descriptor UUID (0x2902); here it is
     * registered as an item under the rotor service.
     */
    public static UUID                                          gClientCharConfig
            = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Rotor
    public static UUID                                          mCustomRotorService
            = UUID.fromString("7943a894-e209-47d5-8061-ecf31eedd632");
    /**
     * The characteristic whose payloads processPowerData decodes; byte 0 of each payload names the
     * data page.
     */
    public static UUID                                          mCustomCharacteristic
            = UUID.fromString("7943ff01-e209-47d5-8061-ecf31eedd632");



    public static final Double GT_DOUBLE_MAX = 1.79769E308;
    public static final Integer GT_UINT8_MAX = 255;


    //Data page 0x10
    private int mPrevPowerOnlyUpdateEventCount = Integer.MAX_VALUE;
    /**
     * Set by every 0x10 page and also sent with the 0x13 page results, so those results carry the
     * flag of the most recent power page.
     */
    private boolean mIsNewPowerEvent = false;
    private boolean mIsRightPedalContribution = false;
    /**
     * Low seven bits of the balance byte; -1 until the first 0x10 page arrives.
     */
    private int mPedalPowerPercent = -1;
    private int mInstantaneousCadence = -1;
    /**
     * Accumulated power from the previous 0x10 page; it starts at 0, so the first difference is
     * the full counter value.
     */
    private int mPreviousAccumulatedPower = 0;
    /**
     * Written only on a new event whose accumulated power did not go down; otherwise it keeps its
     * last value, which is -1 before the first such page.
     */
    private double mPowerAverage = -1;
    private int mAccumulatedPower = -1;
    private int mInstantaneousPower = -1;

    //Data page 0x13
    private int mTorqEffUpdateEventCount = -1;
    /**
     * Raw byte values from page 0x13; they are halved only when they are forwarded.
     */
    private int mLeftTorqueEffectiveness = -1;
    private int mRightTorqueEffectiveness = -1;
    private boolean mSeparatePedalSmoothnessSupport = false;
    /**
     * Holds the left value, or the combined value when the right smoothness byte is 0xFE.
     */
    private int mLeftOrCombPedalSmoothness = -1;
    private int mRightPedalSmoothness = -1;
    private int mOCA = -1;

    private int mSupplementalSWRevision = -1;
    private int mMainSWRevision = -1;
    private int mSerialNumber = -1;

    private int mBatteryId = -1;
    private int mCumulOperatingTime = -1;
    private int mFractionalBatteryVoltage = -1;

    private int mHWRevision = -1;
    private int mManufacturerId = -1;
    private int mModelNumber = -1;

    /**
     * Raw crank tick byte from the last 0x12 page; it is always compared as unsigned (& 0xFF).
     */
    private byte mLastAccumulatedCrankTicks = 0;

    public RotorSensorManager() {
        super(0);
    }

    @Override
    protected List<UUID> addUsingServices() {
        // Services this manager uses: the rotor service and the battery service.
        return new ArrayList<UUID>() {{
            add(mCustomRotorService);
            add(SENSOR_BATTERY_SERVICE_UUID);
        }};
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> items) {
        items.add(new CharacteristicItem(mCustomRotorService,
                                         mCustomCharacteristic, 0, 0));
        items.add(new CharacteristicItem(mCustomRotorService,
                                         gClientCharConfig,
                                         0, 0));
    }

    @Override
    protected void dataReceived(CharacteristicItem item, Data mData) {
        // Reads and notifications share one decode path.
        processData(item, mData);
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem item, Data mData) {
        processData(item, mData);
    }

    @Override
    protected void processData(CharacteristicItem item, Data data) {
        // The base class sees every packet first; only a non-null payload from the rotor
        // characteristic is decoded further here.
        super.processData(item, data);
        if (item.getCharacteristicUuid() == mCustomCharacteristic && data.getValue() != null) {
            processPowerData(data);
        }
    }

    private void processPowerData(Data data) {
        // Pages other than 0x10, 0x12 and 0x13 fall to the default case and are ignored.
        byte[] bytes = data.getValue();
        //the first byte of each data set is a data type identifier
        switch (bytes[0]) {
            case 0x10:  // power-only data
                processPowerOnlyDataPage(bytes);
                break;
            case 0x13:  // torque effectiveness and pedal smoothness
                processTorqueEffAndPedalSmoothnessDataPage(bytes);

                break;
            // Page 0x12: only byte 2, a wrapping 8-bit crank tick counter, is used.
            case 0x12:
                processTorqueMainDataPage(bytes);
                break;
            default:
                break;
        }
    }


    private void processTorqueMainDataPage(byte[] bytes) {
        updateTotalCycles(bytes[2]);
    }

    /**
     * Turns the wrapping tick byte into an increment: last 10 and current 14 give 4; last 250 and
     * current 3 is a wrap, so last becomes 0 and the count is 3; on the very first call the count
     * is the raw byte itself.
     */
    private void updateTotalCycles(byte currentCycleTics) {

        //if  counter has reset we can assume some cycles are missed for now
        if ((currentCycleTics & 0xFF) < (mLastAccumulatedCrankTicks & 0xFF)) {
            mLastAccumulatedCrankTicks = 0;
        }

        int cycleCount = (currentCycleTics & 0xFF) - (mLastAccumulatedCrankTicks & 0xFF);

        // In external mode the increment goes out as an event; otherwise the viewer's running
        // total is increased directly.
        if (isUseExternalDataProcess()) {
            sendDataEvent(new ExternalCadenceDataEvent().withTotalCycleCount(cycleCount));
        } else {
            GTMapViewer.getInstance().increaseTotalCycleCount(cycleCount);
        }
        // Stores the raw byte, not the count, so the next call measures from this packet.
        mLastAccumulatedCrankTicks = currentCycleTics;
    }

    private void processPowerOnlyDataPage(byte[] bytes) {
        //Data page 0x10
        int currPowerOnlyUpdateEventCount = calculatePowerUpdateEventCount(bytes);

        // The comparison is strict, so a repeated count, or a wrap from 255 to 0, marks the page
        // as not new.
        if (mPrevPowerOnlyUpdateEventCount < currPowerOnlyUpdateEventCount) {
            //We have a new power data reading we should process
            mIsNewPowerEvent = true;
        } else {
            mIsNewPowerEvent = false;
        }

        //Get pedaling balance data
        calculatePedalingBalance(bytes);

        //Get cadence data
        calculateCadence(bytes);


        //get power data
        calculateAccumulatedPower(bytes);

        calculateAveragePower(currPowerOnlyUpdateEventCount, mIsNewPowerEvent);

        calculateInstantaneousPower(bytes);


        Log.d("BleData", " Power: " + mPowerAverage + " IsRightPedal: " + mIsRightPedalContribution
                + " PedalPowerPercent: " + mPedalPowerPercent + " Cadence: " + mInstantaneousCadence + "PowerUpdateEventCount" + mIsNewPowerEvent);

        // Saved after the average so the next page's divider is measured against this count.
        mPrevPowerOnlyUpdateEventCount = currPowerOnlyUpdateEventCount;

        // Cadence and power are always sent, even for a page that is not new; the flag lets the
        // receiver tell the two apart.
        if (isUseExternalDataProcess()) {
            sendDataEvent(new ExternalCadenceDataEvent().withCadence(mInstantaneousCadence));
            sendDataEvent(new ExternalPowerDataEvent().withPowerInWatt(mPowerAverage)
                                                      .withBalancePedalPowerPercentage(
                                                              mPedalPowerPercent, mIsRightPedalContribution)
                                                      .withNewPowerEvent(mIsNewPowerEvent));
        } else {
            // -1 and false fill the smoothness and torque arguments, which this page does not
            // carry.
            GTMapViewer.getInstance()
                       .updatePowerSensorData(mPowerAverage, mIsRightPedalContribution,
                                              mPedalPowerPercent,
                                              false, -1, -1, -1, -1,
                                              mIsNewPowerEvent);
            GTMapViewer.getInstance().updateCadence(mInstantaneousCadence);

            // An RSSI request is issued on each power page in direct mode only.
            BleManager.getInstance().getDeviceRssi(getDeviceAddress());
        }


    }

    /**
     * Page 0x13: torque effectiveness, pedal smoothness and OCA, each scaled and then sent along
     * with the flag from the last power page.
     */
    private void processTorqueEffAndPedalSmoothnessDataPage(byte[] bytes) {
        //Data page 0x13
        calculateTorqueEffEventCount(bytes);

        calculateLeftTorqueEffectiveness(bytes);
        calculateRightTorqueEffectiveness(bytes);
        calculateLeftPedalingSmoothness(bytes);
        calculateRightPedalingSmoothness(bytes);
        calculateOCA(bytes);

        Log.d("BleData", " LeftSmooth: " + mLeftOrCombPedalSmoothness + " RightSmooth: " + mRightPedalSmoothness
                + " LeftTorque: " + mLeftTorqueEffectiveness + " RightTorque: " + mRightTorqueEffectiveness + " OCA: " + mOCA);

        // 255 is passed on as it is; other raw values are halved with integer division before
        // being widened, so a raw 157 becomes 78.0.
        double pLeftPedalSmoothness = -1;
        if (mLeftOrCombPedalSmoothness == GT_UINT8_MAX) {
            pLeftPedalSmoothness = GT_UINT8_MAX;
        } else {
            pLeftPedalSmoothness = (double) (mLeftOrCombPedalSmoothness / 2);
        }

        double pRightPedalSmoothness = -1;
        if (mRightPedalSmoothness == GT_UINT8_MAX) {
            pRightPedalSmoothness = GT_UINT8_MAX;
        } else {
            pRightPedalSmoothness = (double) (mRightPedalSmoothness / 2);
        }

        double pLeftTorqueEffective = -1;
        if (mLeftTorqueEffectiveness == GT_UINT8_MAX) {
            pLeftTorqueEffective = GT_UINT8_MAX;
        } else {
            pLeftTorqueEffective = (double) (mLeftTorqueEffectiveness / 2);
        }

        double pRightTorqueEffective = -1.0;
        if (mRightTorqueEffectiveness == GT_UINT8_MAX) {
            pRightTorqueEffective = GT_UINT8_MAX;
        } else {
            pRightTorqueEffective = (double) (mRightTorqueEffectiveness / 2);
        }

        // OCA uses floating division, so a raw 261 becomes 130.5.
        double pOca = mOCA / 2.00;

        if (isUseExternalDataProcess()) {
            sendDataEvent(new ExternalOcaDataEvent().withOca(pOca));
            // The separate-smoothness flag tells the receiver whether the left value is left-only
            // or combined.
            sendDataEvent(new ExternalPowerDataEvent().withPedalSmoothness(pLeftPedalSmoothness,
                                                                           pRightPedalSmoothness,
                                                                           mSeparatePedalSmoothnessSupport)
                                                      .withTorqueEffectivenessLeft(
                                                              pLeftTorqueEffective)
                                                      .withTorqueEffectivenessRight(
                                                              pRightTorqueEffective)
                                                      .withNewPowerEvent(mIsNewPowerEvent));
        } else {
            // Power and balance percentage are passed as -1 because this page has neither.
            GTMapViewer.getInstance()
                       .updatePowerSensorData(-1, mIsRightPedalContribution, -1,
                                              mSeparatePedalSmoothnessSupport,
                                              pLeftPedalSmoothness,
                                              pRightPedalSmoothness, pLeftTorqueEffective,
                                              pRightTorqueEffective, mIsNewPowerEvent);
            GTMapViewer.getInstance().updateOca(pOca);
        }
    }

    private void processManufacturerInformationDataPage(byte[] bytes) {
        calculateHWRevision(bytes);
        calculateManufacturerId(bytes);
        calulcateModelNumber(bytes);

        if (isUseExternalDataProcess()) {
            sendDataEvent(new ExternalGeneralInfoDataEvent().withManufacturerID(
                    String.valueOf(mManufacturerId)).withModelNumber(String.valueOf(mModelNumber)));
        } else {
            LEVManager.getInstance()
                      .notifyLEVGeneralInfoReceived(getDeviceAddress(), -1, -1,
                                                    String.valueOf(mManufacturerId),
                                                    String.valueOf(mModelNumber), null,
                                                    -1);
        }

    }

    private void processProductInformationDataPage(byte[] bytes) {
        mSupplementalSWRevision = bytes[2];
        mMainSWRevision = bytes[3];
        calculateSerialNumber(bytes);
        if (isUseExternalDataProcess()) {
            sendDataEvent(new ExternalGeneralInfoDataEvent().withSerialNumber(
                    String.valueOf(mSerialNumber)));
        } else {
            LEVManager.getInstance()
                      .notifyLEVGeneralInfoReceived(getDeviceAddress(), -1, -1, null, null,
                                                    String.valueOf(mSerialNumber), -1);
        }
    }

    private void processBatteryStatusDataPage(byte[] bytes) {
        calculateBatteryId(bytes);
        calculateCumulOperatingTime(bytes);
        calculateFractionalBatteryVoltage(bytes);
        if (isUseExternalDataProcess()) {
            sendDataEvent(
                    new ExternalGeneralInfoDataEvent().withBatteryVoltage(
                            mFractionalBatteryVoltage)
                                                      .withBatteryPercent(mBatteryId));
        } else {
            LEVManager.getInstance()
                      .notifyLEVGeneralInfoReceived(getDeviceAddress(),
                                                    mFractionalBatteryVoltage,
                                                    mBatteryId, null,
                                                    null, null, -1);
        }
    }

    /**
     * Puts the unsigned byte in the low position of a little-endian int with zero padding, so 0xC8
     * reads as 200, not -56; the other helpers use the same pattern for 8-, 16- and 32-bit fields.
     */
    private int calculatePowerUpdateEventCount(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[1], (byte) 0x00, (byte) 0x00, (byte) 0x00};
        return ByteBuffer.allocate(4)
                         .order(ByteOrder.LITTLE_ENDIAN)
                         .put(paddedUint8)
                         .getInt(0);
    }

    /**
     * Bit 7 flags the right pedal, and bits 0..6 give the percentage: 0xB2 gives right = true and
     * 50 percent.
     */
    private void calculatePedalingBalance(byte[] bytes) {
        byte pedalingBalance = bytes[2];
        mIsRightPedalContribution = ((pedalingBalance & 0x80) >> 7) == 1;
        // The 0x7F mask also drops the sign bits that come from promoting the byte to int.
        mPedalPowerPercent = pedalingBalance & (byte) 0x7F;
    }

    private void calculateCadence(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[3], (byte) 0x00, (byte) 0x00, (byte) 0x00};
        mInstantaneousCadence = ByteBuffer.allocate(4)
                                          .order(ByteOrder.LITTLE_ENDIAN)
                                          .put(paddedUint8)
                                          .getInt(0);
    }

    /**
     * Bytes 4 and 5, little-endian unsigned 16-bit: 0x10, 0x27 gives 10000.
     */
    private void calculateAccumulatedPower(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[4], bytes[5], (byte) 0x00, (byte) 0x00};
        mAccumulatedPower = ByteBuffer.allocate(4)
                                      .order(ByteOrder.LITTLE_ENDIAN)
                                      .put(paddedUint8)
                                      .getInt(0);
    }

    /**
     * Average watts per event: previous count 10, current count 12, accumulated power 1000 then
     * 1100 gives 100 / 2 = 50, using integer division before storing as double. If the 16-bit
     * accumulated value went down, the old average is kept.
     */
    private void calculateAveragePower(int currPowerOnlyUpdateEventCount, boolean isNewPowerEvent) {
        if (isNewPowerEvent) {
            if (mPreviousAccumulatedPower <= mAccumulatedPower) {
                int divider = (currPowerOnlyUpdateEventCount - mPrevPowerOnlyUpdateEventCount);
                if (divider == 0) {
                    divider = 1;
                }
                mPowerAverage = (mAccumulatedPower - mPreviousAccumulatedPower) / divider;
            }
        }
        // Always stored, even when the page is not new, so the next difference starts from the
        // newest counter.
        mPreviousAccumulatedPower = mAccumulatedPower;
    }

    /**
     * Bytes 6 and 7, little-endian unsigned 16-bit.
     */
    private void calculateInstantaneousPower(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[6], bytes[7], (byte) 0x00, (byte) 0x00};
        mInstantaneousPower = ByteBuffer.allocate(4)
                                        .order(ByteOrder.LITTLE_ENDIAN)
                                        .put(paddedUint8)
                                        .getInt(0);
    }

    /**
     * Event count of the 0x13 page, byte 1.
     */
    private void calculateTorqueEffEventCount(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[1], (byte) 0x00, (byte) 0x00, (byte) 0x00};
        mTorqEffUpdateEventCount = ByteBuffer.allocate(4)
                                             .order(ByteOrder.LITTLE_ENDIAN)
                                             .put(paddedUint8)
                                             .getInt(0);
    }


    /**
     * Bytes 2 to 5 hold, in order, left torque, right torque, left or combined smoothness and
     * right smoothness, one unsigned byte each.
     */
    private void calculateLeftTorqueEffectiveness(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[2], (byte) 0x00, (byte) 0x00, (byte) 0x00};
        mLeftTorqueEffectiveness = ByteBuffer.allocate(4)
                                             .order(ByteOrder.LITTLE_ENDIAN)
                                             .put(paddedUint8)
                                             .getInt(0);
    }

    private void calculateRightTorqueEffectiveness(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[3], (byte) 0x00, (byte) 0x00, (byte) 0x00};
        mRightTorqueEffectiveness = ByteBuffer.allocate(4)
                                              .order(ByteOrder.LITTLE_ENDIAN)
                                              .put(paddedUint8)
                                              .getInt(0);
    }

    private void calculateLeftPedalingSmoothness(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[4], (byte) 0x00, (byte) 0x00, (byte) 0x00};
        mLeftOrCombPedalSmoothness = ByteBuffer.allocate(4)
                                               .order(ByteOrder.LITTLE_ENDIAN)
                                               .put(paddedUint8)
                                               .getInt(0);
    }

    private void calculateRightPedalingSmoothness(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[5], (byte) 0x00, (byte) 0x00, (byte) 0x00};
        mRightPedalSmoothness = ByteBuffer.allocate(4)
                                          .order(ByteOrder.LITTLE_ENDIAN)
                                          .put(paddedUint8)
                                          .getInt(0);

        // A right smoothness byte of 0xFE marks combined smoothness; any other value counts as
        // separate left and right support.
        mSeparatePedalSmoothnessSupport = (mRightPedalSmoothness != 0xFE);
    }

    /**
     * Bytes 6 and 7, little-endian unsigned 16-bit; halved later in
     * processTorqueEffAndPedalSmoothnessDataPage.
     */
    private void calculateOCA(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[6], bytes[7], (byte) 0x00, (byte) 0x00};
        mOCA = ByteBuffer.allocate(4)
                         .order(ByteOrder.LITTLE_ENDIAN)
                         .put(paddedUint8)
                         .getInt(0);
    }

    private void calculateHWRevision(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[3], (byte) 0x00, (byte) 0x00, (byte) 0x00};
        mHWRevision = ByteBuffer.allocate(4)
                                .order(ByteOrder.LITTLE_ENDIAN)
                                .put(paddedUint8)
                                .getInt(0);
    }

    private void calculateManufacturerId(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[4], bytes[5], (byte) 0x00, (byte) 0x00};
        mManufacturerId = ByteBuffer.allocate(4)
                                    .order(ByteOrder.LITTLE_ENDIAN)
                                    .put(paddedUint8)
                                    .getInt(0);
    }

    private void calulcateModelNumber(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[6], bytes[7], (byte) 0x00, (byte) 0x00};
        mModelNumber = ByteBuffer.allocate(4)
                                 .order(ByteOrder.LITTLE_ENDIAN)
                                 .put(paddedUint8)
                                 .getInt(0);
    }

    private void calculateSerialNumber(byte[] bytes) {
        byte[] paddedUint32 = new byte[]{bytes[4], bytes[5], bytes[6], bytes[7]};
        mSerialNumber = ByteBuffer.allocate(4)
                                  .order(ByteOrder.LITTLE_ENDIAN)
                                  .put(paddedUint32)
                                  .getInt(0);
    }

    private void calculateBatteryId(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[2], (byte) 0x00, (byte) 0x00, (byte) 0x00};
        mBatteryId = ByteBuffer.allocate(4)
                               .order(ByteOrder.LITTLE_ENDIAN)
                               .put(paddedUint8)
                               .getInt(0);
    }

    private void calculateCumulOperatingTime(byte[] bytes) {
        byte[] paddedUint24 = new byte[]{bytes[3], bytes[4], bytes[5], (byte) 0x00};
        mCumulOperatingTime = ByteBuffer.allocate(4)
                                        .order(ByteOrder.LITTLE_ENDIAN)
                                        .put(paddedUint24)
                                        .getInt(0);
    }

    private void calculateFractionalBatteryVoltage(byte[] bytes) {
        byte[] paddedUint8 = new byte[]{bytes[6], (byte) 0x00, (byte) 0x00, (byte) 0x00};
        mFractionalBatteryVoltage = ByteBuffer.allocate(4)
                                              .order(ByteOrder.LITTLE_ENDIAN)
                                              .put(paddedUint8)
                                              .getInt(0);
    }
}
