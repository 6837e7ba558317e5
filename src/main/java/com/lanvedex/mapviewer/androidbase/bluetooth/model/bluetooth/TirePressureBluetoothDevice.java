package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TirePressureSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownTirePressureDevice;
import com.lanvedex.mapviewer.jni.TirePressureSensor;

import java.util.ArrayList;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Tire pressure Bluetooth device wrapper class for Bluetooth devices informations.
 */
public class TirePressureBluetoothDevice extends ExtendedBluetoothDevice {

    /**
     * Tire pressure device settings.
     */
    private TirePressureSettings mTirePressureSettings;

    /**
     * Constructor. Creates a TirePressureBluetoothDevice instance with a
     * Bluetooth device.
     *
     * @param result      The received scan result.
     * @param type        The type of this Bluetooth device.
     * @param rawInfoList The raw advertising info of the scan result.
     * @param settings    The old settings of this tire pressure device, or null.
     */
    public TirePressureBluetoothDevice(ScanResult result, DeviceType type, ArrayList<BLEGAPPRawInfo> rawInfoList, TirePressureSettings settings) {
        // Settings must be assigned before the readings are parsed, because updateTirePressureData
        // writes pressure, temperature, battery and time stamp into mTirePressureSettings. Passed
        // settings are kept by reference, so the caller's object receives the new readings too.
        // The reading time stamp also replaces the last temporary update time set by the base
        // constructor. A null raw list, or no sensor returned, leaves the stored readings
        // unchanged.
        super(result, type, false, rawInfoList);
        // Check if settings exists.
        if (settings != null) {
            // Set settings.
            mTirePressureSettings = settings;
        } else {
            // Set new tire pressure settings.
            mTirePressureSettings = new TirePressureSettings(false);
        }
        // Update tire pressure data.
        updateTirePressureData(rawInfoList);
    }

    /**
     * Constructor. Creates a TirePressureBluetoothDevice instance with a
     * Bluetooth device.
     *
     * @param device The Bluetooth device.
     * @param type   The type of this Bluetooth device.
     */
    public TirePressureBluetoothDevice(final BluetoothDevice device, DeviceType type) {
        // No scan data is available here, so the readings stay at the fresh settings' defaults
        // until an update arrives.
        super(device, type);
        // Set new tire pressure settings.
        mTirePressureSettings = new TirePressureSettings(false);
    }

    /**
     * Constructor. Creates a TirePressureBluetoothDevice instance with a
     * Bluetooth device.
     *
     * @param device                          The Bluetooth device.
     * @param name                            The Bluetooth device's name.
     * @param address                         The address of this device.
     * @param type                            The type of this device.
     * @param needToPair                      Whether this device needs to pair or not.
     * @param isSaved                         Whether this device is saved into the permitted device array or not.
     * @param rssi                            The rssi data of this device.
     * @param rssiUpdateTime                  The update time of rssi data
     * @param isTemporaryManagedDevice        The flag to check if the device is temporary managed or not.
     * @param isStoreTemporaryDevice          The flag to check if the temporary device is stored or not.
     * @param temporaryDelay                  The delay of using the temporary device.
     * @param lastTemporaryUpdateTime         The time of the last temporary update.
     * @param isStoreTemporaryDeviceAfterDelay   The flag for checking if the temporary device should be
     *                                        stored or not after it is managed longer then temporaryDelay.
     * @param tirePressureSettings            The tire pressure settings.
     * @param scanResultInfoData              The original scan result info data.
     */
    public TirePressureBluetoothDevice(final BluetoothDevice device, String name, String address, DeviceType type,
                                       boolean needToPair, boolean isSaved, int rssi, long rssiUpdateTime, boolean isTemporaryManagedDevice,
                                       boolean isStoreTemporaryDevice, int temporaryDelay, long lastTemporaryUpdateTime,
                                       boolean isStoreTemporaryDeviceAfterDelay, TirePressureSettings tirePressureSettings, String scanResultInfoData) {
        // Settings are kept as passed. The update methods write readings into them, so they need
        // to be non-null before any reading arrives.
        super(device, name, address, type, needToPair, isSaved, rssi, rssiUpdateTime, isTemporaryManagedDevice,
                isStoreTemporaryDevice, temporaryDelay, lastTemporaryUpdateTime, isStoreTemporaryDeviceAfterDelay, scanResultInfoData);
        // Set tire pressure settings.
        mTirePressureSettings = tirePressureSettings;
    }

    /**
     * Creates a KnownTirePressureDevice object from this object
     *
     * @return KnownDevice
     */
    @Override
    public KnownDevice createKnownDevice() {
        // Create known device from TirePressureBluetoothDevice
        KnownDevice knownDevice = new KnownTirePressureDevice(getName(), getMacAddress(), getDeviceType(), isNeedToPair(),
                isSaved(), getRssi(), getRssiUpdateTime(), isTemporaryManagedDevice(), isStoreTemporaryDevice(),
                getTemporaryDelay(), getLastTemporaryUpdateTime(), isStoreTemporaryDeviceAfterDelay(), getTirePressureSettings());
        // Return the result.
        return knownDevice;
    }

    /**
     * Gets tire pressure device settings from device.
     *
     * @return The settings of the tire pressure device.
     */
    public TirePressureSettings getTirePressureSettings() {
        // Returns the live object. updateDevice on another device reads this device's latest
        // readings from here, and changes made by a caller alter this device.
        return mTirePressureSettings;
    }

    /**
     * Sets tire pressure settings object.
     *
     * @param newSettings The new settings.
     */
    public void setTirePressureSettings(TirePressureSettings newSettings) {
        // Replaces the reference without copying any readings. initUpdateDevice passes the known
        // device's settings here, so that object becomes shared and receives all later readings.
        mTirePressureSettings = newSettings;
    }

    /**
     * Gets tire pressure data from the raw info and set new tire pressure values.
     *
     * @param infoList The raw info objects of the scan result.
     */
    private void updateTirePressureData(ArrayList<BLEGAPPRawInfo> infoList) {
        // Check if raw info exists.
        if (infoList != null) {
            // Get new info about sensor parameters.
            TirePressureSensor tirePressureSensor = BleHelper.getInstance().processTirePressureSensorData(infoList,
                    mTirePressureSettings);
            // Check if sensor exists.
            if (tirePressureSensor != null) {
                // Update last sensor values.
                updateTirePressureData(tirePressureSensor.getPressure(), tirePressureSensor.getTemperature(),
                        tirePressureSensor.getBatteryPercent(), System.currentTimeMillis());
            }
        }
    }

    /**
     * Updates tire pressure data.
     *
     * @param lastPressure      The last pressure value.
     * @param lastTemperature   The last temperature value.
     * @param lastBatteryLevel  The last battery level.
     * @param lastSignalTimeStamp The last signal time stamp.
     */
    public void updateTirePressureData(float lastPressure, int lastTemperature, int lastBatteryLevel, long lastSignalTimeStamp) {
        // Set last pressure value.
        mTirePressureSettings.setLastPressure(lastPressure);
        // Set last temperature value.
        mTirePressureSettings.setLastTemperature(lastTemperature);
        // Set last battery percent value.
        mTirePressureSettings.setLastBatteryPercent(lastBatteryLevel);
        // Set last signal time stamp.
        mTirePressureSettings.setLastSignalTimeStamp(lastSignalTimeStamp);
        // Set last temporary update time.
        setLastTemporaryUpdateTime(lastSignalTimeStamp);
    }

    /**
     * Updates tire pressure Bluetooth device.
     *
     * @param newDevice The new device object which contains updated informations.
     */
    @Override
    public void updateDevice(ExtendedBluetoothDevice newDevice) {
        // Update extended Bluetooth device part.
        super.updateDevice(newDevice);
        // Check if the new devices is tire pressure device.
        if (newDevice instanceof TirePressureBluetoothDevice) {
            // Cast to tire pressure device.
            TirePressureBluetoothDevice newTirePressureDevice = (TirePressureBluetoothDevice) newDevice;
            // Update tire pressure sensor data.
            updateTirePressureData(newTirePressureDevice.getTirePressureSettings().getLastPressure(), newTirePressureDevice
                    .getTirePressureSettings().getLastTemperature(), newTirePressureDevice.getTirePressureSettings().getLastBatteryPercent(),
                    newTirePressureDevice.getTirePressureSettings().getLastSignalTimeStamp());
        }
    }

    /**
     * Initialise references in extended device relative to the initialised references in the known device
     *
     * @param knownDevice The new known device.
     */
    @Override
    public void initUpdateDevice(KnownDevice knownDevice) {
        // Update base part.
        super.initUpdateDevice(knownDevice);
        // Check if the new devices is tire pressure device.
        if (knownDevice instanceof KnownTirePressureDevice) {
            // Take over the tire pressure settings.
            setTirePressureSettings(((KnownTirePressureDevice) knownDevice).getTirePressureSettings());
        }
    }
}
