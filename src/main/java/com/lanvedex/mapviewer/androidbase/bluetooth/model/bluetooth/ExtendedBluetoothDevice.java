package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Bluetooth device wrapper class for Bluetooth devices informations.
 */
public class ExtendedBluetoothDevice extends KnownDevice {

    /**
     * Bluetooth device.
     */
    private final BluetoothDevice mDevice;
    /**
     * List of service UUIDs offered by the remote device
     */
    private List<ParcelUuid> mServiceUuids;
    /**
     * The firmware version of this device.
     */
    private String mFirmwareVersion;
    /**
     * The raw advertising info.
     */
    private ArrayList<BLEGAPPRawInfo> mInfoList;
    /**
     * The battery percentage
     */
    private int mBatteryPercentage;

    /**
     * Constructor. Creates a ExtendedBluetoothDevice instance with a
     * Bluetooth device.
     *
     * @param device The Bluetooth device.
     * @param type   The type of this device.
     */
    public ExtendedBluetoothDevice(final BluetoothDevice device, DeviceType type) {
        // device must not be null, since its name and address are read first. Its name may be
        // null. All other known-device fields get fixed defaults with empty scan info. Service
        // UUIDs and the info list stay null with this constructor.
        super(device.getName(), device.getAddress(), type, false, false, BleHelper.DEVICE_NO_RSSI, 0, false, false, 0, 0, false,"");
        // Every constructor starts the battery at 0. No range is enforced by the setter.
        mBatteryPercentage = 0;
        // Set the original Bluetooth device.
        mDevice = device;
    }

    /**
     * Constructor. Creates a ExtendedBluetoothDevice instance with a
     * Bluetooth device.
     *
     * @param device                          The Bluetooth device.
     * @param name                            The Bluetooth device's name.
     * @param address                         The address of this device.
     * @param type                            The type of this device.
     * @param isNeedToPair                    Whether this device needs to pair or not.
     * @param isSaved                         Whether this device is saved into the permitted device array or not.
     * @param rssi                            The rssi data of this device.
     * @param rssiUpdateTime                  The update time of rssi data.
     * @param isTemporaryManagedDevice        The flag to check if the device is temporary managed or not.
     * @param isStoreTemporaryDevice          The flag to check if the temporary device is stored or not.
     * @param temporaryDelay                  The delay of using the temporary device.
     * @param lastTemporaryUpdateTime         The time of the last temporary update.
     * @param isStoreTemporaryDeviceAfterDelay   The flag for checking if the temporary device should be
     *                                        stored or not after the delay.
     * @param scanResultInfoData              The original scan result info data.
     */
    public ExtendedBluetoothDevice(final BluetoothDevice device, String name, String address, DeviceType type,
                                   boolean isNeedToPair, boolean isSaved, int rssi, long rssiUpdateTime, boolean isTemporaryManagedDevice,
                                   boolean isStoreTemporaryDevice, int temporaryDelay, long lastTemporaryUpdateTime,
                                   boolean isStoreTemporaryDeviceAfterDelay, String scanResultInfoData) {
        // Values are taken as given. Service UUIDs and the info list stay null here.
        super(name, address, type, isNeedToPair, isSaved, rssi, rssiUpdateTime, isTemporaryManagedDevice, isStoreTemporaryDevice, temporaryDelay,
                lastTemporaryUpdateTime, isStoreTemporaryDeviceAfterDelay, scanResultInfoData);
        mBatteryPercentage = 0;
        // Set the original Bluetooth device.
        mDevice = device;
    }

    /**
     * Constructor.
     *
     * @param result               The scan results.
     * @param type                 The type of this Bluetooth device.
     * @param isNeedToPair         Whether this device needs to pair or not.
     * @param scanResultInfoData   The raw advertising info of the scan result.
     */
    public ExtendedBluetoothDevice(ScanResult result, DeviceType type, boolean isNeedToPair, ArrayList<BLEGAPPRawInfo> scanResultInfoData) {
        // The name comes from the scan record and is null when the record is missing. The RSSI
        // time stamp is the current time. Temporary-management fields stay false or 0 unless the
        // type is temporary managed. Storing the temporary device also requires that.
        super(result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null, result.getDevice().getAddress(), type, isNeedToPair, false, result.getRssi(),
                System.currentTimeMillis(), BleHelper.getInstance().isTemporaryManagedDevice(type),
                BleHelper.getInstance().isTemporaryManagedDevice(type) && BleHelper.getInstance().isStoreTemporaryDevice(type),
                BleHelper.getInstance().isTemporaryManagedDevice(type) ? BleHelper.getInstance().getTemporaryDeviceManagedDelay(type) : 0,
                BleHelper.getInstance().isTemporaryManagedDevice(type) ? System.currentTimeMillis() : 0,
                BleHelper.getInstance().isTemporaryManagedDevice(type) ? BleHelper.getInstance().isStoreTemporaryDeviceAfterDelay(type) : false, "");
        mBatteryPercentage = 0;
        // Check if Bluetooth device name is "BB" and the third raw info entry holds at least 4 bytes
        String tempString = null;
        // Only a device named exactly "BB" with a non-null entry at index 2 is renamed. Fewer than
        // three entries leave the name as it is.
        if (getName() != null && getName().equals("BB") && scanResultInfoData != null && scanResultInfoData.size() > 2
                && scanResultInfoData.get(2) != null) {
            // Get the hex value from the third raw info entry
            tempString = scanResultInfoData.get(2).getHexDataValue();
        }
        // Uses the last 8 hex characters and reverses their byte order. For example, "1A2B3C4D"
        // reverses to "D4C3B2A1", the pair swap gives "4D3C2B1A", and the name becomes
        // "BB_4D3C2B1A". Values shorter than 8 characters leave the name unchanged.
        if (tempString != null && tempString.length() >= 8) {
            // Take the last 4 bytes of the hex value
            StringBuilder tempBuilder = new StringBuilder(tempString.substring(tempString.length() - 8));
            // Reverse the hex string
            tempBuilder.reverse();
            // Swap the characters in each pair to restore the digit order within the bytes
            for (int i = 0; i < 8; i += 2) {
                // Swaps the two digits of each byte back after the whole string was reversed.
                char tempChar = tempBuilder.charAt(i);
                tempBuilder.setCharAt(i, tempBuilder.charAt(i + 1));
                tempBuilder.setCharAt(i + 1, tempChar);
            }
            // Set name of the current ExtendedBluetoothDevice device to BB_ + the reordered hex value
            setName("BB_" + tempBuilder.toString().toUpperCase());
        }
        // Check if the ExtendedBluetoothDevice has defined name in the BTSettings name map
        if (getName() != null && BTSettingsBase.getInstance().getDeviceNameMap().get(getName()) != null) {
            // Runs after the "BB" rename, so the map can be keyed on the renamed "BB_" name.
            // Mapped values must be strings for this cast to succeed.
            setName(BTSettingsBase.getInstance().getDeviceNameMap().get(getName()));
        }
        // Set ExtendedBluetoothDevice device.
        mDevice = result.getDevice();
        // Set ExtendedBluetoothDevice service UUID if the scan device have service UUID.
        mServiceUuids = result.getScanRecord() != null ? result.getScanRecord().getServiceUuids() : null;
        // The raw list is stored only for types that need it. Otherwise it stays null even when
        // data was passed.
        if (BleHelper.getInstance().isNeedScanInfoData(type)) {
            mInfoList = scanResultInfoData;
        }
    }

    /**
     * Creates a separated mac address.
     *
     * @param deviceAddress The device address without separators.
     * @return The upper-case mac address with ":" separators.
     */
    private String createMacAddress(String deviceAddress) {
        // Upper-case the raw address.
        StringBuilder tempBuilder = new StringBuilder(deviceAddress.toUpperCase());
        // Create separated data and add them to resource string
        for (int i = 5; i > 0; i--) {
            // Add separator to break point between bytes
            tempBuilder.insert((i * 2), ":");
        }
        // Return mac address from temporary resource string
        return tempBuilder.toString();
    }

    /**
     * Creates a KnownDevice object from this object
     *
     * @return KnownDevice
     */
    public KnownDevice createKnownDevice() {
        // Create known device from ExtendedBluetoothDevice
        KnownDevice knownDevice = new KnownDevice(getName(), getMacAddress(), getDeviceType(),
                isNeedToPair(), isSaved(), getRssi(), getRssiUpdateTime(), isTemporaryManagedDevice(),
                isStoreTemporaryDevice(), getTemporaryDelay(), getLastTemporaryUpdateTime(),
                isStoreTemporaryDeviceAfterDelay(), getScanResultInfoData());
        // These two values are not constructor arguments, so they are copied separately. Firmware
        // version, battery, service UUIDs and the info list are not carried over.
        knownDevice.setServiceIdFromService(getServiceIdFromService());
        knownDevice.setMacAddressFromService(getMacAddressFromService());
        // Return the result.
        return knownDevice;
    }

    /**
     * Gets the Bluetooth device.
     *
     * @return The BluetoothDevice object.
     */
    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * Gets the array of advertised data
     * @return The array of advertised data
     */
    public ArrayList<BLEGAPPRawInfo> getInfoList() {
        // Null unless the device type needs scan info data.
        return mInfoList;
    }

    /**
     * Gets the list of service UUIDs offered by the remote device.
     *
     * @return List of parcel UUIDs or null.
     */
    public List<ParcelUuid> getServiceUuids() {
        // Null when the scan record was missing or the device was built from a plain
        // BluetoothDevice.
        return mServiceUuids;
    }

    /**
     * Updates extended Bluetooth device.
     *
     * @param newDevice The new device object which contains updated informations.
     */
    public void updateDevice(ExtendedBluetoothDevice newDevice) {
        // Check if the recently receive name exists and differs from current name.
        if (newDevice.getName() != null && !newDevice.getName().equals(getName())) {
            // Set the new device name.
            setName(newDevice.getName());
        }
        // Check if the recently receive rssi value is different from the recently saved value.
        if (newDevice.getRssi() != getRssi()) {
            // Set new rssi value on the new device.
            setRssi(newDevice.getRssi());
        }
        // Check if the recently receive pairing need is different from the recently saved one.
        if (isNeedToPair() != newDevice.isNeedToPair()) {
            // Set new pairing need.
            setNeedToPair(newDevice.isNeedToPair());
        }
        // For such types the list is replaced even when the new device's list is null. A null new
        // name, by contrast, keeps the old name.
        if (BleHelper.getInstance().isNeedScanInfoData(getDeviceType())) {
            mInfoList = newDevice.getInfoList();
        }
        // Check if the new discover device is in temporary managed side and the last temporary update time is greater than 0.
        if (newDevice.isTemporaryManagedDevice() && newDevice.getLastTemporaryUpdateTime() > 0) {
            // Set the last temporary update time.
            setLastTemporaryUpdateTime(newDevice.getLastTemporaryUpdateTime());
        }
    }

    /**
     * Initialise references in extended device relative to the initialised references in the known device
     *
     * @param knownDevice The new known device.
     */
    public void initUpdateDevice(KnownDevice knownDevice) {
        // Set need to pair flag.
        setNeedToPair(knownDevice.isNeedToPair());
        // Set saved flag.
        setSaved(knownDevice.isSaved());
        // Set temporary managed flag.
        setTemporaryManagedDevice(knownDevice.isTemporaryManagedDevice());
        // Set store temporary device flag.
        setStoreTemporaryDevice(knownDevice.isStoreTemporaryDevice());
        // Set temporary delay value.
        setTemporaryDelay(knownDevice.getTemporaryDelay());
        // Set store temporary device after delay flag.
        setStoreTemporaryDeviceAfterDelay(knownDevice.isStoreTemporaryDeviceAfterDelay());
    }

    /**
     * Gets the firmware version of the device.
     *
     * @return The firmware version.
     */
    public String getFirmwareVersion() {
        // Null until setFirmwareVersion is called.
        return mFirmwareVersion;
    }

    /**
     * Sets the firmware version of the device.
     *
     * @param firmwareVersion The firmware version.
     */
    public void setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    /**
     * Gets the battery percentage of the current device
     * @return The battery percentage
     */
    public int getBatteryPercentage() {
        return mBatteryPercentage;
    }

    /**
     * Sets the battery percentage of the current device
     * @param batteryPercentage The new battery percentage
     */
    public void setBatteryPercentage(int batteryPercentage) {
        this.mBatteryPercentage = batteryPercentage;
    }
}
