/*
 * Wraps one characteristic read or write as a queued GATT command: executeCommand finds the
 * service and characteristic by UUID on the given connection and issues the call. A missing
 * connection, service or characteristic is only logged, and then nothing is issued.
 */
package com.ralrirex.lib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import java.util.UUID;

/**
 * A characteristic read, or a write of data. It runs once the queue hands it the permit, and the
 * GATT callback of the read or write gives the permit back.
 */
public class DelayCommand implements BluetoothCommand {
    private final byte[] data;
    private final BluetoothDevice device;
    // true writes with response (CAN), false without (UART)
    private final boolean isWrite;
    /**
     * Only the read constructor sets this; for reads, data stays null and isWrite is ignored.
     */
    private final boolean isRead;
    private final UUID serviceUuid;
    private final UUID charUuid;

    public DelayCommand(BluetoothDevice device, UUID serviceUuid, UUID charUuid) {
        this.data = null;
        this.device = device;
        this.isWrite = false;
        this.isRead = true;
        this.serviceUuid = serviceUuid;
        this.charUuid = charUuid;
    }

    public DelayCommand(byte[] data, BluetoothDevice device, boolean isWrite, UUID serviceUuid, UUID charUuid) {
        this.data = data;
        this.device = device;
        this.isWrite = isWrite;
        this.isRead = false;
        this.serviceUuid = serviceUuid;
        this.charUuid = charUuid;
    }

    @Override
    public void executeCommand(BluetoothGatt gatt) {
        if (gatt == null) {
            Util.print("DelayCommand", "no connection to " + device);
            return;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        // A missing service is handled like a missing characteristic, so both cases log the
        // characteristic UUID.
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(charUuid);
        if (characteristic == null) {
            Util.print("DelayCommand", "char not found: " + charUuid);
            return;
        }
        if (isRead) {
            gatt.readCharacteristic(characteristic);
            return;
        }
        // The write type is set on the characteristic object before each write because that object
        // keeps it between calls.
        characteristic.setWriteType(isWrite ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        characteristic.setValue(data);
        gatt.writeCharacteristic(characteristic);
    }

    @Override
    public byte[] getdata() {
        // Returns the stored array itself, which is null for reads.
        return data;
    }
}
