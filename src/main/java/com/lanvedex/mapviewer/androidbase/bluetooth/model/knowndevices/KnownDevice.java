/*
 * Holds the remembered state of one Bluetooth device: identity, type, pairing and saved flags,
 * latest signal strength with its time, temporary-device timing, and scan data. Values arrive
 * through constructors or setters and are later copied into an ExtendedBluetoothDevice that wraps
 * a platform BluetoothDevice via createExtendedBluetoothDevice. A MAC address or service id
 * reported by a service is kept apart from the device's own address, and a non-blank service
 * address takes priority in getMacAddress.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;

public class KnownDevice extends KnownDeviceBase {
    private String mName;
    private String mMacAddress;
    /**
     * Empty rather than null, so the non-blank checks in getMacAddress and hasServiceIdFromService
     * fall through to the device's own values until a service supplies one.
     */
    private String mMacAddressFromService = "";
    private String mServiceIdFromService = "";
    protected DeviceType mDeviceType;
    private boolean mNeedToPair;
    private boolean mIsSaved;
    private int mRssi;
    private long mRssiUpdateTime;
    private boolean mIsTemporaryManagedDevice;
    private boolean mIsStoreTemporaryDevice;
    private int mTemporaryDelay;
    private long mLastTemporaryUpdateTime;
    private boolean mIsStoreTemporaryDeviceAfterDelay;
    /**
     * Defaults to -1 and is not among any constructor's arguments, so it stays -1 until
     * setManualConnectionType is called.
     */
    private int mManualConnectionType = -1;
    private String mScanResultInfoData;

    /**
     * Leaves name, address and type null, flags false and numbers zero; only the scan data and the
     * two service-supplied strings start as empty strings.
     */
    public KnownDevice() {
        mScanResultInfoData = "";
    }

    public KnownDevice(String name, String macAddress, DeviceType deviceType, boolean needToPair, boolean isSaved, int rssi, long rssiUpdateTime, boolean isTemporaryManagedDevice, boolean isStoreTemporaryDevice, int temporaryDelay, long lastTemporaryUpdateTime, boolean isStoreTemporaryDeviceAfterDelay, String scanResultInfoData) {
        mName = name;
        mMacAddress = macAddress;
        mDeviceType = deviceType;
        mNeedToPair = needToPair;
        mIsSaved = isSaved;
        mRssi = rssi;
        mRssiUpdateTime = rssiUpdateTime;
        mIsTemporaryManagedDevice = isTemporaryManagedDevice;
        mIsStoreTemporaryDevice = isStoreTemporaryDevice;
        mTemporaryDelay = temporaryDelay;
        mLastTemporaryUpdateTime = lastTemporaryUpdateTime;
        mIsStoreTemporaryDeviceAfterDelay = isStoreTemporaryDeviceAfterDelay;
        mScanResultInfoData = scanResultInfoData;
    }

    /**
     * Fills the full constructor with defaults for a device not yet seen: not saved, RSSI -1000
     * with update time 0, temporary handling off with delay and timestamps 0, and empty scan data.
     */
    public KnownDevice(DeviceType deviceType, String macAddress, String name, boolean needToPair) {
        this(name, macAddress, deviceType, needToPair, false, -1000, 0, false, false, 0, 0, false, "");
    }

    public ExtendedBluetoothDevice createExtendedBluetoothDevice(BluetoothDevice bluetoothDevice) {
        // Passes the stored fields, so the device's own mMacAddress, not the service-preferred
        // value from getMacAddress, goes into the constructor; the two service strings are then
        // set separately on the new object.
        ExtendedBluetoothDevice extendedBluetoothDevice = new ExtendedBluetoothDevice(bluetoothDevice, mName, mMacAddress, mDeviceType, mNeedToPair, mIsSaved, mRssi, mRssiUpdateTime, mIsTemporaryManagedDevice, mIsStoreTemporaryDevice, mTemporaryDelay, mLastTemporaryUpdateTime, mIsStoreTemporaryDeviceAfterDelay, mScanResultInfoData);
        extendedBluetoothDevice.setServiceIdFromService(mServiceIdFromService);
        extendedBluetoothDevice.setMacAddressFromService(mMacAddressFromService);
        return extendedBluetoothDevice;
    }

    /**
     * Returns the service-supplied address when it has any non-whitespace character, otherwise the
     * device's own; for example a service value of "  " trims to empty and yields mMacAddress.
     */
    public String getMacAddress() {
        if ((mMacAddressFromService != null) && !(mMacAddressFromService.trim().isEmpty())) {
            return mMacAddressFromService;
        }
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getMacAddressFromService() {
        return mMacAddressFromService;
    }

    public void setMacAddressFromService(String macAddressFromService) {
        mMacAddressFromService = macAddressFromService;
    }

    /**
     * True only when a service id is non-null and not blank after trimming.
     */
    public boolean hasServiceIdFromService(){
        return ((mServiceIdFromService != null) && !(mServiceIdFromService.trim().isEmpty()));
    }

    public String getServiceIdFromService() {
        return mServiceIdFromService;
    }

    public void setServiceIdFromService(String serviceIdFromService) {
        mServiceIdFromService = serviceIdFromService;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        mDeviceType = deviceType;
    }

    public boolean isNeedToPair() {
        return mNeedToPair;
    }

    public void setNeedToPair(boolean needToPair) {
        mNeedToPair = needToPair;
    }

    public boolean isSaved() {
        return mIsSaved;
    }

    public void setSaved(boolean saved) {
        mIsSaved = saved;
    }

    public int getRssi() {
        return mRssi;
    }

    /**
     * Also stamps the update time with the current wall-clock milliseconds, so a time set through
     * setRssiUpdateTime before this call is overwritten.
     */
    public void setRssi(int rssi) {
        mRssi = rssi;

        // keep last RSSI update time
        setRssiUpdateTime(System.currentTimeMillis());
    }

    public long getRssiUpdateTime() {
        return mRssiUpdateTime;
    }

    public void setRssiUpdateTime(long rssiUpdateTime) {
        mRssiUpdateTime = rssiUpdateTime;
    }

    public boolean isTemporaryManagedDevice() {
        return mIsTemporaryManagedDevice;
    }

    public void setTemporaryManagedDevice(boolean temporaryManagedDevice) {
        mIsTemporaryManagedDevice = temporaryManagedDevice;
    }

    public boolean isStoreTemporaryDevice() {
        return mIsStoreTemporaryDevice;
    }

    public void setStoreTemporaryDevice(boolean storeTemporaryDevice) {
        mIsStoreTemporaryDevice = storeTemporaryDevice;
    }

    public int getTemporaryDelay() {
        return mTemporaryDelay;
    }

    public void setTemporaryDelay(int temporaryDelay) {
        mTemporaryDelay = temporaryDelay;
    }

    public long getLastTemporaryUpdateTime() {
        return mLastTemporaryUpdateTime;
    }

    /**
     * Also written by KnownTirePressureDevice.updateTirePressureSettings with each new signal
     * timestamp.
     */
    public void setLastTemporaryUpdateTime(long lastTemporaryUpdateTime) {
        mLastTemporaryUpdateTime = lastTemporaryUpdateTime;
    }

    public boolean isStoreTemporaryDeviceAfterDelay() {
        return mIsStoreTemporaryDeviceAfterDelay;
    }

    public void setStoreTemporaryDeviceAfterDelay(boolean storeTemporaryDeviceAfterDelay) {
        mIsStoreTemporaryDeviceAfterDelay = storeTemporaryDeviceAfterDelay;
    }

    public int getManualConnectionType() {
        return mManualConnectionType;
    }

    public void setManualConnectionType (int manualConnectionType) {
        mManualConnectionType = manualConnectionType;
    }

    public String getScanResultInfoData() {
        return mScanResultInfoData;
    }

    public void setScanResultInfoData(String scanResultInfoData) {
        this.mScanResultInfoData = scanResultInfoData;
    }
}
