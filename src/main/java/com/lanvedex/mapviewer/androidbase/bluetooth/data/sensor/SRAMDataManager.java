/*
 * Tracks one SRAM pressure sensor over BLE: it takes the sensor's type, id and front/rear position
 * from scan data, then decodes the firmware, battery, limit, barometric and pressure readings it
 * reads or is notified of. Pressure values are throttled and pushed to the map engine as
 * tyre-pressure or suspension data, depending on the sensor type. On connect the state is reset
 * and a timer drops the link if no pressure arrives. Position changes broadcast by the BLE manager
 * are applied while the device is connected.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.SensorPositionChangedListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.helper.SRAMPressureSensorHelper;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class SRAMDataManager extends DataManagerBase implements SensorPositionChangedListener {

    public static final String JUST_REFRESH_POS = "JUST_REFRESH_POS";

    private static final UUID SRAM_INFO_SERVICE_UUID = UUID.fromString("0000fe51-0000-1000-8000-00805f9b34fb");
    private static final UUID SRAM_INFO_FIRMWARE_UUID = UUID.fromString("d905fe58-90aa-4c7c-b036-1e01fb8eb7ee");
    private static final UUID SRAM_INFO_FIRMWARE2_UUID = UUID.fromString("0000fe58-0000-1000-8000-00805f9b34fb");

    private static final UUID SRAM_SERVICE_UUID = UUID.fromString("80FA0001-5F69-4B3A-06EA-1472CE012C9C");
    private static final UUID SRAM_PRESSURE_AND_BAROMETRIC_CHARACTERISTIC_UUID = UUID.fromString("80FA0002-5F69-4B3A-06EA-1472CE012C9C");
    private static final UUID SRAM_LIMITS_CHARACTERISTIC_UUID = UUID.fromString("80FA0003-5F69-4B3A-06EA-1472CE012C9C");
    private static final UUID SRAM_BAROMETRIC_CHARACTERISTIC_UUID = UUID.fromString("80FA0005-5F69-4B3A-06EA-1472CE012C9C");
    private static final UUID SRAM_ABSOLUTE_PRESSURE_CHARACTERISTIC_UUID = UUID.fromString("80FA0006-5F69-4B3A-06EA-1472CE012C9C");
    public static final String SRAM_UUID = "0000fe51-0000-1000-8000-00805f9b34fb";

    /**
     * As an int, -1 has all 32 bits set, which is the unsigned 32-bit maximum; it is passed to the
     * engine in place of a second reading.
     */
    public static final Integer GT_UINT32_MAX = -1;

    private long mLastValueSentTime = 0;
    /**
     * Reset to -1 on every connect, so -1 means "no pressure yet" to the disconnect timer; the
     * large initial value only lasts until the first connect.
     */
    private double mLastPressure = 1.79769E308;
    private int mLastAbsolutePressure;

    private int mCurrentBattery;
    private int limitsLow;
    private int limitsHigh;
    private int mCurrentBarometricPressureOffset;
    private long mSensorId;
    private boolean mIsFrontSensor;
    private String mScanResultInfoData = "";
    private String mDeviceName = "";
    private SRAMPressureSensorHelper.SRAMSensorType mSensorType;

    public SRAMDataManager() {
        super(0);
    }

    /**
     * Null or empty scan data leaves every field unchanged, and then btDevice is not touched.
     * Otherwise btDevice must be non-null, because its name is stored and logged.
     */
    public void setScanResultInfo(String scanResultInfoData, ExtendedBluetoothDevice btDevice) {
        if (scanResultInfoData != null && !scanResultInfoData.isEmpty()) {
            mScanResultInfoData = scanResultInfoData;
            SRAMPressureSensorHelper sramPressureSensorHelper = SRAMPressureSensorHelper.INSTANCE;
            mSensorType = sramPressureSensorHelper.getPressureSensorTypeFromScanResultInfo(scanResultInfoData);
            mSensorId = sramPressureSensorHelper.getPressureSensorIdFromScanResultInfo(scanResultInfoData);
            SharedPreferences sharedPreferences =  ApplicationBase.getAppInstance().getApplicationContext().getSharedPreferences("SettingsDefault", Context.MODE_PRIVATE);
            // A stored position wins; otherwise position 0 of the sensor id means front
            mIsFrontSensor = sharedPreferences.getBoolean("PressureSensorPosition_ID_" + mSensorId, SRAMPressureSensorHelper.INSTANCE.getPressureSensorPositionById(mSensorId) == 0);
            mDeviceName = btDevice.getName();
            BLELogger.BLEEvents.logBLE("############# SRAM MAC: " + btDevice.getMacAddress() + ", Name: " + btDevice.getName() + ", SensorType: " + mSensorType.name()  + ", SensorId: " + mSensorId + ", IsFrontSensor: " + mIsFrontSensor + ", ScanResultInfoData: " + scanResultInfoData);
        }
    }

    @Override
    protected List<UUID> addUsingServices() {
        // Double-brace initialisation builds an anonymous ArrayList subclass; the services are
        // listed as info, battery, then the SRAM service.
        return new ArrayList<UUID>() {{
            add(SRAM_INFO_SERVICE_UUID);
            add(BT_SERVICE_BATTERY);
            add(SRAM_SERVICE_UUID);
        }};
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> characteristicItems) {
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> characteristicItems) {
        // Both firmware characteristics are requested; either one answering triggers the same
        // decoding in processData.
        characteristicItems.add(new CharacteristicItem(SRAM_INFO_SERVICE_UUID, SRAM_INFO_FIRMWARE_UUID, 0, 1));
        characteristicItems.add(new CharacteristicItem(SRAM_INFO_SERVICE_UUID, SRAM_INFO_FIRMWARE2_UUID, 0, 1));
        characteristicItems.add(new CharacteristicItem(BT_SERVICE_BATTERY, BT_CHAR_BATTERY_LEVEL, 0, 0));
        characteristicItems.add(new CharacteristicItem(SRAM_SERVICE_UUID, SRAM_PRESSURE_AND_BAROMETRIC_CHARACTERISTIC_UUID, 0, 0));
        characteristicItems.add(new CharacteristicItem(SRAM_SERVICE_UUID, SRAM_LIMITS_CHARACTERISTIC_UUID, 0, 1));
        characteristicItems.add(new CharacteristicItem(SRAM_SERVICE_UUID, SRAM_BAROMETRIC_CHARACTERISTIC_UUID, 0, 1));
    }

    @Override
    protected void dataReceived(CharacteristicItem characteristicItem, Data data) {
        processData(characteristicItem, data);
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem characteristicItem, Data data) {
        processData(characteristicItem, data);
    }

    /**
     * Picks a branch by characteristic UUID; an unmatched UUID is ignored. Every branch except
     * battery copies a byte range, so a payload shorter than that range fails in
     * Arrays.copyOfRange.
     */
    void processData(CharacteristicItem characteristicItem, Data data) {
        if (characteristicItem.getCharacteristicUuid().equals(SRAM_PRESSURE_AND_BAROMETRIC_CHARACTERISTIC_UUID)) {
            // Forward at most one pressure value per second
            if (System.currentTimeMillis() - mLastValueSentTime >= 1000L && mSensorType != null) {
                mLastValueSentTime = System.currentTimeMillis();
                // Only the first two payload bytes form the pressure.
                mLastPressure = GTUtils.byteArrayToInt(Arrays.copyOfRange(data.getValue(), 0, 2));
                // A raw value above 65500, such as 65535, is forwarded as 0 instead.
                if (mLastPressure > 65500) {
                    mLastPressure = 0;
                }
                sendDataToEngine();
            }
        }
        else if (characteristicItem.getCharacteristicUuid().equals(SRAM_ABSOLUTE_PRESSURE_CHARACTERISTIC_UUID)) {
            mLastAbsolutePressure = GTUtils.byteArrayToInt(Arrays.copyOfRange(data.getValue(), 0, 2));
        }
        else if (characteristicItem.getCharacteristicUuid().equals(SRAM_BAROMETRIC_CHARACTERISTIC_UUID)) {
            mCurrentBarometricPressureOffset = GTUtils.byteArrayToInt(Arrays.copyOfRange(data.getValue(), 0, 2));
        }
        else if (characteristicItem.getCharacteristicUuid().equals(SRAM_LIMITS_CHARACTERISTIC_UUID)) {
            // Byte 0 is skipped; bytes 1-2 give the low limit and bytes 3-4 the high limit.
            limitsLow = GTUtils.byteArrayToInt(Arrays.copyOfRange(data.getValue(), 1, 3));
            limitsHigh = GTUtils.byteArrayToInt(Arrays.copyOfRange(data.getValue(), 3, 5));
        }
        else if (characteristicItem.getCharacteristicUuid().equals(BT_CHAR_BATTERY_LEVEL)) {
            // The whole payload is converted. The value is cached for sendDataToEngine and also
            // copied onto the device record found by this manager's address.
            mCurrentBattery = GTUtils.byteArrayToInt(data.getValue());
            ExtendedBluetoothDevice extendedDevice = BleManager.getInstance().getDevice(getDeviceAddress());
            extendedDevice.setBatteryPercentage(mCurrentBattery);
        }
        else if (characteristicItem.getCharacteristicUuid().equals(SRAM_INFO_FIRMWARE_UUID) || characteristicItem.getCharacteristicUuid().equals(SRAM_INFO_FIRMWARE2_UUID)) {
            // Built from bytes 7, 6 and 5 in that order; for example, byte 5 = 3, byte 6 = 2 and
            // byte 7 = 1 give "1.2.3".
            String firmware = GTUtils.byteArrayToInt(Arrays.copyOfRange(data.getValue(), 7, 8)) + "." + GTUtils.byteArrayToInt(Arrays.copyOfRange(data.getValue(), 6, 7)) + "." + GTUtils.byteArrayToInt(Arrays.copyOfRange(data.getValue(), 5, 6));
            ExtendedBluetoothDevice extendedDevice = BleManager.getInstance().getDevice(getDeviceAddress());
            extendedDevice.setFirmwareVersion(firmware);
            BLELogger.BLEEvents.logBLE("Sensor firmware version: " + firmware);
            // The battery is read after the firmware arrives, so battery data follows the firmware
            // answer.
            readCharacteristic(BT_CHAR_BATTERY_LEVEL);
        }
    }

    /**
     * TyreWiz goes to the tyre-pressure call, every other known type goes to the suspension call,
     * and Unknown sends nothing. The id is sent as a decimal string, and the battery is cut to a
     * byte.
     */
    void sendDataToEngine() {
        if (mSensorType == SRAMPressureSensorHelper.SRAMSensorType.TyreWiz) {
            GTMapViewer.getInstance().updateSensorTPMSData(mSensorId + "", mIsFrontSensor, mLastPressure, GT_UINT32_MAX, (byte)mCurrentBattery);
        }
        else if (mSensorType != SRAMPressureSensorHelper.SRAMSensorType.Unknown) {
            GTMapViewer.getInstance().updateSensorSuspensionData(mSensorId + "", mIsFrontSensor, mLastPressure, GT_UINT32_MAX, (byte)mCurrentBattery);
        }
    }

    @Override
    public void onDeviceConnected() {
        super.onDeviceConnected();
        BleManager.getInstance().addSensorPositionChangedListener(this);
        mLastPressure = -1;
        mLastValueSentTime = 0;
        // Re-derived from the stored scan info because onDeviceDisconnecting sets the type to
        // Unknown; without this, a reconnect would never forward pressure.
        mSensorType = SRAMPressureSensorHelper.INSTANCE.getPressureSensorTypeFromScanResultInfo(mScanResultInfoData);

        // Disconnect if no pressure value arrived within the timeout
        startCustomTimer(() -> {
            if (mLastPressure == -1) {
                // Runs after 15000 ms; it fires only if processData has not replaced the -1
                // sentinel by then.
                directDisconnect(true);
            }
        }, 15000);

        FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent(
                "Sensor_connection",
                FirebaseAnalyticsHelper.INSTANCE.createSensorConnectionParams(mDeviceName, Long.toString(mSensorId)),
                FirebaseAnalyticsHelper.SupportedApplication.Trek
        );
    }

    @Override
    public void onDeviceDisconnecting() {
        super.onDeviceDisconnecting();
        // With the type Unknown, pressure packets still pass the null check in processData, but
        // sendDataToEngine drops them.
        mSensorType = SRAMPressureSensorHelper.SRAMSensorType.Unknown;
    }

    @Override
    public void onDeviceDisconnected() {
        super.onDeviceDisconnected();
        // Pairs with the registration in onDeviceConnected; stopping the timer keeps a pending
        // timeout from disconnecting after the link is already gone.
        BleManager.getInstance().removeSensorPositionChangedListener(this);
        stopCustomTimer();
    }

    @Override
    public void onNewSensorPosition(long sensorId, boolean isFrontSensor, String justRefreshPos) {
        if (sensorId == mSensorId) {
            if (mSensorType == SRAMPressureSensorHelper.SRAMSensorType.TyreWiz) {
                mIsFrontSensor = isFrontSensor;
                sendDataToEngine();
            } else {
                mIsFrontSensor = mSensorType != SRAMPressureSensorHelper.SRAMSensorType.SuspensionShock;
            }
        }
    }
}
