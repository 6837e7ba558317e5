/*
 * Callback interface with two calls: a result call carrying a door type, a scan error and found
 * devices, and an end call carrying the error, reason, result count and device type.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;

import java.util.List;

public interface ScanSessionListener {
    void onScanSessionResult(int doorType, int scanError, List<ExtendedBluetoothDevice> scanResults);
    void onScanSessionEnded(int scanError, int scanSessionReason, int scanSessionResultsCount, DeviceTypeEnum deviceTypeInScanSession);
}
