/*
 * Callback contract with no logic of its own. The implementer receives log lines, DataEvent
 * objects and firmware-update outcomes, and is handed characteristics (some with bytes), an MTU
 * size, a connection priority and disconnect requests. It also receives firmware and serial
 * strings and dialog requests. It answers four queries: two booleans and the device name and
 * address as strings.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager;

import android.bluetooth.BluetoothGattCharacteristic;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public interface DataManagerListener {
    void onLog(String tag, String message);
    void onDataEvent(DataEvent dataEvent);
    void onWriteCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data);
    void onReadCharacteristic(BluetoothGattCharacteristic characteristic);
    void onSubscribeNotification(BluetoothGattCharacteristic characteristic);
    void onEnableIndication(BluetoothGattCharacteristic characteristic);
    void onSetMaxMTUSize(int mtuSize);
    void onSetConnectionPriority(int connectionPriority);
    void onDirectDisconnect(boolean bManuallyDisconnected);
    void onFirmwareUpdatePrepareFinished();
    void onFirmwareUpdateProcessFinished();
    void onFirmwareUpdateProcessFailed();
    void onSetDeviceFirmware(String deviceFirmware);
    void onSetDeviceSerial(String deviceSerial);
    void onShowDialog(int dialogType, String knownDeviceMacAddress);
    boolean isEnableDirectReconnection();
    boolean isDeviceConnected();
    String onGetDeviceName();
    String onGetDeviceAddress();
}
