/*
 * Bridges a BLE device connection to a DataManagerBase. Lifecycle and GATT callbacks that the base
 * class receives are forwarded to the data manager. In return, this class serves as the data
 * manager's DataManagerListener: it turns the manager's requests into characteristic reads, writes
 * and subscriptions, and its results into device notifications. A subclass supplies the data
 * manager through initDataManager, which runs inside the constructor. The listener link is set on
 * connect and removed on disconnect.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Log;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.DataManagerListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

import java.util.UUID;

import no.nordicsemi.android.ble.WriteRequest;
import no.nordicsemi.android.ble.data.Data;

public abstract class BleDeviceDataManager extends BleDeviceBase implements DataManagerListener {

    /**
     * initDataManager must return a non-null manager, since the constructor and every forwarding
     * method use this field directly.
     */
    protected DataManagerBase mDataManager;

    public BleDeviceDataManager(
        Context context,
        DeviceType deviceType,
        BleDeviceDataListener listener)
    {
        super(context, deviceType, listener);
        // initDataManager runs while the object is still being built, so a subclass override runs
        // before that subclass's own field initializers and must not rely on them.
        mDataManager = initDataManager();
        // These settings are pushed once here, from whatever the overridable getters return during
        // construction.
        mDataManager.setDeviceType(deviceType);
        mDataManager.setIsUseExternalDataProcess(isUseExternalDataProcess());
        mDataManager.setDeviceConnectionPriorityDuringConnectedInterval(getDeviceConnectionPriorityDuringConnectedInterval());
        mDataManager.setDeviceConnectionPriorityMinimumTimeoutDuringConnectedInterval(getDeviceConnectionPriorityMinimumTimeoutDuringConnectedInterval());
    }

    public abstract DataManagerBase initDataManager();

    @Override
    public void deviceConnected() {
        setConnectionPriorityListener(mDataManager);
        super.deviceConnected();
        mDataManager.setDataManagerListener(this);
        mDataManager.onDeviceConnected();
    }

    @Override
    public void deviceDisconnected(boolean clean) {
        removeConnectionPriorityListener();
        mDataManager.onDeviceDisconnected();
        mDataManager.removeDataManagerListener();
        super.deviceDisconnected(clean);
    }

    @Override
    protected void initializeRequests() {
        mDataManager.initializeRequests();
    }

    @Override
    protected boolean isRequiredServicesSupported(BluetoothGatt gatt) {
        return  mDataManager.isRequiredServicesSupported(gatt);
    }

    @Override
    protected boolean isOptionalServicesSupported(BluetoothGatt gatt) {
        return mDataManager.isOptionalServicesSupported(gatt);
    }

    @Override
    protected void deviceReady() {
        mDataManager.onDeviceReady();
    }

    @Override
    protected void managerReady() {
        mDataManager.onManagerReady();
    }

    @Override
    public void deviceConnecting() {
        mDataManager.onDeviceConnecting();
        super.deviceConnecting();
    }

    @Override
    public void deviceDisconnecting() {
        mDataManager.onDeviceDisconnecting();
        super.deviceDisconnecting();
    }

    @Override
    public void deviceBonded(BluetoothDevice device) {
        mDataManager.onDeviceBonded(device);
        super.deviceBonded(device);
    }

    @Override
    public void error(String message, int errorCode) {
        mDataManager.onError(message, errorCode);
        super.error(message, errorCode);
    }

    @Override
    protected void onReadRequestCompleted(final BluetoothDevice device,final UUID dataUUID) {
        mDataManager.onReadRequestCompleted(device, dataUUID);
    }

    @Override
    protected void onReadRequestFailed(final BluetoothDevice device, final int status,
                                       final UUID dataUUID) {
        mDataManager.onReadRequestFailed(device, status, dataUUID);
    }

    @Override
    protected void onWriteRequestCompleted(final BluetoothDevice device,
                                           final UUID dataUUID,final byte[] data) {
        mDataManager.onWriteRequestCompleted(device, dataUUID, data);
    }

    @Override
    protected void onWriteRequestFailed(final BluetoothDevice device, final int status,
                                        final UUID dataUUID) {
        mDataManager.onWriteRequestFailed(device, status, dataUUID);
    }

    @Override
    protected void onDataReceived(final BluetoothDevice device,final UUID dataUUID,
                                  final Data data) {
        mDataManager.onDataReceived(device, dataUUID, data);
    }

    @Override
    protected void onNotificationDataReceived(final BluetoothDevice device,final UUID dataUUID,
                                              final Data data) {
        mDataManager.onNotificationDataReceived(device, dataUUID, data);
    }

    @Override
    protected void onIndicationDataReceived(final BluetoothDevice device,final UUID dataUUID,
                                            final Data data) {
        mDataManager.onIndicationDataReceived(device, dataUUID, data);
    }

    @Override
    protected void onEnableNotificationCompleted(final BluetoothDevice device,
                                                 final UUID dataUUID) {
        mDataManager.onEnableNotificationCompleted(device, dataUUID);
    }

    @Override
    protected void onEnableNotificationFailed(final BluetoothDevice device, final int status,
                                              final UUID dataUUID) {
        mDataManager.onEnableNotificationFailed(device, status, dataUUID);
    }

    @Override
    protected void onEnableIndicationCompleted(final BluetoothDevice device,
                                               final UUID dataUUID) {
        mDataManager.onEnableIndicationCompleted(device, dataUUID);
    }

    @Override
    protected void onEnableIndicationFailed(final BluetoothDevice device, final int status,
                                            final UUID dataUUID) {
        mDataManager.onEnableIndicationFailed(device, status, dataUUID);
    }

    @Override
    protected void onDisableNotificationCompleted(final BluetoothDevice device,
                                                  final UUID dataUUID) {
        mDataManager.onDisableNotificationCompleted(device, dataUUID);
    }

    @Override
    protected void onDisableNotificationFailed(final BluetoothDevice device, final int status,
                                               final UUID dataUUID) {
        mDataManager.onDisableNotificationFailed(device, status, dataUUID);
    }

    @Override
    protected void shutdownExecutors() {
        mDataManager.shutdownExecutors();
        super.shutdownExecutors();
    }

    @Override
    protected WriteRequest enableIndications(final BluetoothGattCharacteristic characteristic) {
        return super.enableIndications(characteristic);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /// DataManagerListener Methods
    ///
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onEnableIndication(BluetoothGattCharacteristic characteristic) {
        // Like the other characteristic requests below, this registers the characteristic object
        // with the base class first. The operation call that follows receives only the UUID, so
        // the add call is the only way the object reaches the base class.
        addIndicationCharacteristic(characteristic);
        enableIndication(characteristic.getUuid());
    }

    @Override
    public void onSubscribeNotification(BluetoothGattCharacteristic characteristic) {
        addNotificationCharacteristic(characteristic, false);
        enableNotification(characteristic.getUuid());
    }

    @Override
    public void onReadCharacteristic(BluetoothGattCharacteristic characteristic) {
        addCharacteristic(characteristic);
        readCharacteristic(characteristic.getUuid());
    }

    @Override
    public void onWriteCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        addCharacteristic(characteristic);
        writeCharacteristic(characteristic.getUuid(), value);
    }

    @Override
    public void onFirmwareUpdatePrepareFinished() {
        // Firmware update progress from the data manager is relayed through the base class's
        // notify methods.
        notifyFirmwareUpdatePrepareFinished();
    }

    @Override
    public void onFirmwareUpdateProcessFinished() {
        notifyFirmwareUpdateProcessFinished();
    }

    @Override
    public void onFirmwareUpdateProcessFailed() {
        notifyFirmwareUpdateProcessFailed();
    }

    @Override
    public void onSetConnectionPriority(int priority) {
        setConnectionPriority(priority);
    }

    @Override
    public void onSetMaxMTUSize(int mtuSize) {
        setMaxMTUSize(mtuSize);
    }

    @Override
    public void onLog(String tag, String text) {
        // Logs at INFO as "tag - text"; for example, tag "PWR" and text "ready" give "PWR -
        // ready".
        log(Log.INFO, tag + " - " + text);
    }

    @Override
    public String onGetDeviceName() {
        // getName can throw SecurityException when the app lacks Bluetooth permission. In that
        // case the stack trace is printed and a fixed marker string is returned instead of the
        // name.
        try {
            if (getBluetoothDevice() != null) {
                return getBluetoothDevice().getName();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return "---security exception from: com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleDeviceDataManager.onGetDeviceName---";
        }

        // An empty string means there is no device object, in both the name lookup and the address
        // lookup.
        return "";
    }

    @Override
    public String onGetDeviceAddress() {
        if (getBluetoothDevice() != null) {
            return getBluetoothDevice().getAddress();
        }
        return "";
    }

    @Override
    public void onShowDialog(int dialogType, String dialogText) {
        notifyShowDialog(dialogType, dialogText);
    }
    @Override
    public boolean isDeviceConnected() {
        // Answers the data manager from the base class's connection state.
        return isConnected();
    }

    @Override
    public boolean isEnableDirectReconnection() {
        return super.isEnableDirectReconnection();
    }

    @Override
    public void onDirectDisconnect(boolean clean) {
        notifyDirectDisconnect(clean);
    }

    @Override
    public void onDataEvent(DataEvent dataEvent) {
        // Data events from the data manager are passed on unchanged through notifyDataEvent.
        notifyDataEvent(dataEvent);
    }

    @Override
    public void onSetDeviceFirmware(String firmware) {
        // Firmware and serial strings reported by the data manager are handed to the base class's
        // setters.
        setDeviceFirmware(firmware);
    }

    @Override
    public void onSetDeviceSerial(String serial) {
        setDeviceSerial(serial);
    }

    @Override
    protected void onNewRssi(BluetoothDevice device, int rssi) {
        // The base class sees the new RSSI first; the data manager then gets only the value,
        // without the device.
        super.onNewRssi(device, rssi);
        mDataManager.onNewRssi(rssi);
    }
}
