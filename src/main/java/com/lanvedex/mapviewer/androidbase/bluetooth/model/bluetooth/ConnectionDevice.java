package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth;

import android.net.Uri;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;

/**
 * This class represents a device with its connection items.
 */
public class ConnectionDevice {
    /**
     * The device type of this device.
     */
    private DeviceType mDeviceType;
    /**
     * The connection state of this device.
     */
    private int mConnectionState;
    /**
     * The modified connection state of this device.
     */
    private int mModifiedConnectionState;
    /**
     * Whether the state change of this device need or not
     */
    private boolean mIsNeedStateRefreshMessage;
    /**
     * Whether this device is posted disconnected or not
     */
    private boolean mIsPostDisconnected;
    /**
     * Flag to check whether this device is prepared to disconnect
     */
    private boolean mIsPreparedToDisconnect;
    /**
     * Whether this device needs pairing or not.
     */
    private boolean mIsPairingNeeded;
    /**
     * Current connection item type.
     */
    private int mCurrentConnectionItemType;
    /**
     * Current manual connection type.
     */
    private int mManualConnectionType;
    /**
     * Single connection item.
     */
    private ConnectionItem mSingleConnectionItem;
    /**
     * Auto connection item.
     */
    private ConnectionItem mAutoConnectionItem;
    /**
     * Direct connection item.
     */
    private ConnectionItem mDirectConnectionItem;
    /**
     * Flag to check whether this device is in firmware update or not.
     */
    private boolean mIsInFirmwareUpdateState;
    /**
     * The firmware update uri of this device.
     */
    private Uri mFirmwareUpdateUri;
    /**
     * Gatt error counter.
     */
    private int mGattErrorCounter;
    /**
     * Flag to check whether this device need to restart or not,
     * because of gatt error.
     */
    private boolean mIsNeedGattErrorRestart;
    /**
     * The Bluetooth LE GATT priority set error counter.
     */
    private int mConnectionPrioritySetErrorCounter;
    /**
     * Flag to check whether this device need to restart or not,
     * because GATT connection priority set error.
     */
    private boolean mIsNeedPrioritySetErrorRestart;
    /**
     * It contains the scan result info data.
     */
    private String mScanResultInfoData;

    /**
     * Constructor
     *
     * @param deviceType                The device type of the device.
     * @param isPairingNeeded           The flag for checking if the paring is needed.
     * @param currentConnectionItemType The current connection item type.
     * @param manualConnectionType      The manual connection type, or -1 if none.
     * @param scanResultInfoData        The original scan result info data.
     */
    public ConnectionDevice(DeviceType deviceType, boolean isPairingNeeded, int currentConnectionItemType, int manualConnectionType,
                            String scanResultInfoData) {
        // Order matters here. The device type is set before the connection items are built because
        // initConnectionItem reads it. The current item type is set before the manual type is
        // applied, since getCurrentConnectionItem picks the item from it. A manual type of -1
        // means none. Any other value replaces the connection type of the current item only. The
        // empty scan info set first is always overwritten below, so a null argument leaves the
        // field null. mIsNeedStateRefreshMessage and mIsPostDisconnected start false, and
        // mFirmwareUpdateUri starts null.
        mScanResultInfoData = "";

        // Set device type.
        mDeviceType = deviceType;
        // Set pairing flag.
        mIsPairingNeeded = isPairingNeeded;
        // Set initial connection state.
        mConnectionState = 0;
        // Set initial modified connection state.
        mModifiedConnectionState = 0;
        // Set prepared to disconnect flag.
        mIsPreparedToDisconnect = false;
        // Set current connection item type.
        mCurrentConnectionItemType = currentConnectionItemType;
        // Create single connection item.
        mSingleConnectionItem = initConnectionItem(0);
        // Create auto connection item.
        mAutoConnectionItem = initConnectionItem(1);
        // Create direct connection item.
        mDirectConnectionItem = initConnectionItem(2);
        // Set firmware update flag.
        mIsInFirmwareUpdateState = false;
        // Set Gatt error counter.
        mGattErrorCounter = 0;
        // Set gatt error restart flag.
        mIsNeedGattErrorRestart = false;
        // Set Bluetooth LE CONNECTION priority set error counter.
        mConnectionPrioritySetErrorCounter = 0;
        // Set Bluetooth LE GATT priority restart flag.
        mIsNeedPrioritySetErrorRestart = false;
        // Set manual connection type
        mManualConnectionType = manualConnectionType;
        // Set scan result info data.
        mScanResultInfoData = scanResultInfoData;
        // Check if a manual connection type is given
        if (mManualConnectionType != -1) {
            // Set connection type to manual connection type
            getCurrentConnectionItem().setConnectionType(mManualConnectionType);
            // Check if the manual connection type is 0
            if (mManualConnectionType == 0) {
                // Increase restart counter
                getCurrentConnectionItem().increaseRestart();
                // Set the timeout interval for connecting.
                getCurrentConnectionItem().setManagerConnectionTimeout(0);
            }
        }
    }

    /**
     * Initialize connection items of the device, and CONNECTION parameters by
     * permitted device types.
     *
     * @param connectionType The CONNECTION type id of the device.
     */
    private ConnectionItem initConnectionItem(int connectionType) {
        // Create connection item.
        return new ConnectionItem(BleHelper.getInstance().getDeviceConnectionType(mDeviceType, connectionType),
                BleHelper.getInstance().getConnectionRetryNumber(mDeviceType, connectionType, false),
                BleHelper.getInstance().getConnectionRetryDelay(mDeviceType, connectionType, false),
                BleHelper.getInstance().getConnectionTimeout(mDeviceType, connectionType, false),
                BleHelper.getInstance().getConnectionRetryNumber(mDeviceType, connectionType, true),
                BleHelper.getInstance().getConnectionRetryDelay(mDeviceType, connectionType, true),
                BleHelper.getInstance().getConnectionTimeout(mDeviceType, connectionType, true));
    }

    /**
     * Gets the current CONNECTION item base on current connection type.
     *
     * @return the current CONNECTION item.
     */
    private ConnectionItem getCurrentConnectionItem() {
        // Any value other than 1 or 2, negative or out of range included, falls back to the single
        // item. All three items are created in the constructor and never reassigned, so this never
        // returns null.
        switch (mCurrentConnectionItemType) {
            case 1:
                // Return auto CONNECTION item.
                return mAutoConnectionItem;
            case 2:
                // Return direct CONNECTION item.
                return mDirectConnectionItem;
            case 0:
            default:
                // Return single CONNECTION item.
                return mSingleConnectionItem;
        }
    }

    /**
     * Gets the device type of the device.
     *
     * @return The device type.
     */
    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    /**
     * Gets the CONNECTION type of the device.
     *
     * @return The CONNECTION type.
     */
    public int getConnectionType() {
        // While a manual connection type is active, this returns the manual type, not the device
        // default.
        return getCurrentConnectionItem().getConnectionType();
    }

    /**
     * Gets the current connection item of the device.
     *
     * @return The connection item.
     */
    public ConnectionItem getConnectionItem() {
        // Returns the live item, not a copy, so changes made through it affect this device.
        return getCurrentConnectionItem();
    }

    /**
     * Gets the flag for checking if the paring is needed for the device.
     *
     * @return True if the paring is needed, else false.
     */
    public boolean isPairingNeeded() {
        return mIsPairingNeeded;
    }

    /**
     * Gets the CONNECTION state of the device.
     *
     * @return The CONNECTION state.
     */
    public int getConnectionState() {
        return mConnectionState;
    }

    /**
     * Sets the CONNECTION state of the device.
     *
     * @param connectionState The CONNECTION state.
     */
    public void setConnectionState(int connectionState) {
        // Stored without any range check.
        mConnectionState = connectionState;
    }

    /**
     * Gets the modified connection state of the device.
     *
     * @return The modified CONNECTION state.
     */
    public int getModifiedConnectionState() {
        return mModifiedConnectionState;
    }

    /**
     * Sets the modified connection state of the device.
     *
     * @param modifiedConnectionState The modified CONNECTION state.
     */
    public void setModifiedConnectionState(int modifiedConnectionState) {
        mModifiedConnectionState = modifiedConnectionState;
    }

    /**
     * Gets the flag to check whether this device is prepared to disconnect.
     *
     * @return True if yes, else false.
     */
    public boolean isPreparedToDisconnect() {
        return mIsPreparedToDisconnect;
    }

    /**
     * Sets the flag to check whether this device is prepared to disconnect.
     *
     * @param isPreparedToDisconnect <tt>True</tt> if yes, else <tt>false</tt>.
     */
    public void setPreparedToDisconnect(boolean isPreparedToDisconnect) {
        mIsPreparedToDisconnect = isPreparedToDisconnect;
    }

    /**
     * Gets whether the device is enabled to make direct CONNECTION
     * or not.
     *
     * @return True if the direct CONNECTION is enabled, else false.
     */
    public boolean isEnableDirectReconnection() {
        // Always checks the direct item, whatever the current item type is.
        return mDirectConnectionItem.isRestartable();
    }

    /**
     * Sets the current CONNECTION item type.
     *
     * @param connectionItem The current CONNECTION item.
     * @param reset          The flag to reset the connection item if true.
     */
    public void setConnectionItemType(int connectionItem, boolean reset) {
        // Check if a manual connection type is set
        if (mManualConnectionType != -1) {
            // Clear the manual connection type
            mManualConnectionType = -1;
            // Restore the default connection type of the current item
            getCurrentConnectionItem().setConnectionType(BleHelper.getInstance().getDeviceConnectionType(mDeviceType, mCurrentConnectionItemType));
            // Reset the current connection.
            getCurrentConnectionItem().resetConnectionItem();
            // Set default time to restart connecting
            getCurrentConnectionItem().setManagerConnectionTimeout(BleHelper.getInstance().getConnectionTimeout(mDeviceType, mCurrentConnectionItemType, true));
        }
        // Set the current CONNECTION item type.
        mCurrentConnectionItemType = connectionItem;
        // Check if reseting is needed
        if (reset) {
            // Runs after the type switch, so it resets the newly selected item. The manual-type
            // cleanup above runs before the switch, so it restores and resets the item that
            // carried the manual type. After one call the manual type is gone for good. Passing
            // the same type with reset true simply resets the current item.
            getCurrentConnectionItem().resetConnectionItem();
        }
    }

    /**
     * Gets the current CONNECTION item type id.
     *
     * @return The CONNECTION item id.
     */
    public int getCurrentConnectionItemType() {
        return mCurrentConnectionItemType;
    }

    /**
     * Gets whether the device needs to start CONNECTION
     * or not.
     *
     * @return True if CONNECTION is needed, else false.
     */
    public boolean needToReconnect() {
        // True for any current item type other than 0, or while a GATT error restart or priority
        // set error restart is pending. With type 0 and neither flag set it is false.
        return mCurrentConnectionItemType != 0 || isNeedGattErrorRestart() || isNeedPrioritySetErrorRestart();
    }

    /**
     * Decreases the current restart number of the CONNECTION item.
     */
    public void decreaseCurrentRestartNumber() {
        // Acts only on the current item. Switching items leaves the previous item's restart count
        // as it was.
        getCurrentConnectionItem().decreaseRestart();
    }

    /**
     * Gets whether the device is enabled to make current CONNECTION
     * or not.
     *
     * @return True if the current CONNECTION is enabled, else false.
     */
    public boolean isEnableCurrentReconnection() {
        return getCurrentConnectionItem().isRestartable();
    }

    /**
     * Gets whether device state refresh message need
     * or not.
     *
     * @return True if yes, else false.
     */
    public boolean isNeedStateRefreshMessage() {
        // Not set by the constructor, so false until set.
        return mIsNeedStateRefreshMessage;
    }

    /**
     * Sets whether device state refresh message need
     * or not.
     *
     * @param needStateRefreshMessage True if yes, else false.
     */
    public void setNeedStateRefreshMessage(boolean needStateRefreshMessage) {
        mIsNeedStateRefreshMessage = needStateRefreshMessage;
    }

    /**
     * Gets whether this device is posted disconnected or not.
     *
     * @return The flag of post disconnected state.
     */
    public boolean isPostDisconnected() {
        // Not set by the constructor, so false until set.
        return mIsPostDisconnected;
    }

    /**
     * Sets whether this device is posted disconnected or not.
     *
     * @param isPostDisconnected The flag of post disconnected state.
     */
    public void setPostDisconnected(boolean isPostDisconnected) {
        mIsPostDisconnected = isPostDisconnected;
    }

    /**
     * Gets the flag to check whether this device is in firmware update or not.
     *
     * @return The firmware update state.
     */
    public boolean isInFirmwareUpdateState() {
        return mIsInFirmwareUpdateState;
    }

    /**
     * Sets the flag to check whether this device is in firmware update or not.
     *
     * @param isInFirmwareUpdateState The firmware update state.
     */
    public void setInFirmwareUpdateState(boolean isInFirmwareUpdateState) {
        mIsInFirmwareUpdateState = isInFirmwareUpdateState;
    }

    /**
     * Gets the firmware update uri of this device.
     *
     * @return The firmware update uri.
     */
    public Uri getFirmwareUpdateUri() {
        // Null until setFirmwareUpdateUri is called.
        return mFirmwareUpdateUri;
    }

    /**
     * Sets the firmware update uri of this device.
     *
     * @param firmwareUpdateUri The update uri.
     */
    public void setFirmwareUpdateUri(Uri firmwareUpdateUri) {
        mFirmwareUpdateUri = firmwareUpdateUri;
    }

    /**
     * Gets the Gatt error counter.
     *
     * @return The error counter.
     */
    public int getGattErrorCounter() {
        return mGattErrorCounter;
    }

    /**
     * Increases gatt error counter.
     *
     * @param increaseValue The error counter increase value
     */
    public void increaseGattErrorCounter(int increaseValue) {
        // Increase gatt error counter.
        mGattErrorCounter += increaseValue;
        // Mark that a restart is needed.
        setNeedGattErrorRestart(true);
    }

    /**
     * Resets gatt error counter.
     */
    public void resetGattErrorCounter() {
        // Clears the counter and the restart flag together. increaseGattErrorCounter raises the
        // flag on every call, even with an increase value of 0.
        mGattErrorCounter = 0;
        setNeedGattErrorRestart(false);
    }

    /**
     * Gets if the restart is needed after gatt error.
     */
    public boolean isNeedGattErrorRestart() {
        // needToReconnect reads this flag, so it keeps reconnection requested until cleared.
        return mIsNeedGattErrorRestart;
    }

    /**
     * Sets if the restart is needed after gatt error.
     *
     * @param isNeedGattErrorRestart Flag to set if need restart.
     */
    public void setNeedGattErrorRestart(boolean isNeedGattErrorRestart) {
        // Changes only the flag. The counter is left untouched.
        mIsNeedGattErrorRestart = isNeedGattErrorRestart;
    }

    /**
     * Gets the Gatt priority set error counter.
     *
     * @return The CONNECTION priority set error counter.
     */
    public int getConnectionPrioritySetErrorCounter() {
        // Grows by one per increasePrioritySetErrorCounter call, which also raises the restart
        // flag. Only resetPrioritySetErrorCounter returns it to 0.
        return mConnectionPrioritySetErrorCounter;
    }

    /**
     * Increases Bluetooth LE GATT priority set error counter.
     */
    public void increasePrioritySetErrorCounter() {
        // Increase GATT priority set error counter.
        mConnectionPrioritySetErrorCounter++;
        // Mark that a restart is needed.
        setNeedPrioritySetErrorRestart(true);
    }

    /**
     * Resets gatt priority set error counter.
     */
    public void resetPrioritySetErrorCounter() {
        // Reset Bluetooth LE GATT priority set error counter.
        mConnectionPrioritySetErrorCounter = 0;
        // Reset Bluetooth LE GATT priority set need restart flag.
        setNeedPrioritySetErrorRestart(false);
    }

    /**
     * Gets if the restart is needed after GATT priority set error.
     */
    public boolean isNeedPrioritySetErrorRestart() {
        // needToReconnect reads this flag as well.
        return mIsNeedPrioritySetErrorRestart;
    }

    /**
     * Sets if the restart is needed after GATT priority set error.
     *
     * @param isNeedPrioritySetErrorRestart Flag to set if need restart.
     */
    public void setNeedPrioritySetErrorRestart(boolean isNeedPrioritySetErrorRestart) {
        mIsNeedPrioritySetErrorRestart = isNeedPrioritySetErrorRestart;
    }

    /**
     * Gets the scan result info data.
     *
     * @return The info data.
     */
    public String getScanResultInfoData() {
        // May be null if null was given to the constructor or setter.
        return mScanResultInfoData;
    }

    /**
     * Sets the scan result info data.
     *
     * @param scanResultInfoData The info data.
     */
    public void setScanResultInfoData(String scanResultInfoData) {
        mScanResultInfoData = scanResultInfoData;
    }
}
