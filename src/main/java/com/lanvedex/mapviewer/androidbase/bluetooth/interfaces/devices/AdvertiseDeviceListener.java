package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;

/**
 * Link from a device to the service: connection events and the scan sessions the device asks for (the request returns the session id).
 */
public interface AdvertiseDeviceListener {
    void onDeviceConnected(BluetoothDevice device);
    void onDeviceDisconnected(BluetoothDevice device);
    int onScanSessionRequest(ScanSession scanSession, int connectingType);
    void onScanSessionStop(int sessionId);
}
