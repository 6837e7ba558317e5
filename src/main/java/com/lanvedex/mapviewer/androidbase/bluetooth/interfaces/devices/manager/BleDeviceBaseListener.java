package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

/**
 * Callbacks a device layer raises toward its owner. onNewDataEvent is documented as a hot path, so
 * implementations should return quickly and defer heavy work.
 */
public interface BleDeviceBaseListener {
    void onEngineNotification(int notificationType, int infoType);
    void onDirectDisconnect(BluetoothDevice device, boolean bManuallyDisconnected);
    void onExternalProcessLogEvent(String externalProcessLog);
    void onNewDeviceRssi(BluetoothDevice device, int rssi);
    void onShowDialog(int dialogType, String knownDeviceMacAddress);
    void onFirmwareUpdatePrepareFinished();
    void onFirmwareUpdateProcessFinished();
    void onFirmwareUpdateProcessFailed();

    /**
     * On new data event from device
     * Check as soon as possible
     * !!!! Be efficient
     * Use low code in this function
     *
     * @param dataEvent the data event from device
     */
    void onNewDataEvent(DataEvent dataEvent);
}
