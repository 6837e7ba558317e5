package com.ralrirex.lib;

import android.bluetooth.BluetoothGatt;

// One GATT operation of PlBleService's command queues.
public interface BluetoothCommand {
    void executeCommand(BluetoothGatt gatt);

    byte[] getdata();
}
