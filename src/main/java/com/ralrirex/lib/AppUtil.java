/*
 * Checks a BLE advertising record for one service UUID by walking its length, type and data
 * structures; the two public checks differ only in the UUID they look for, and neither reads its
 * device argument.
 */
package com.ralrirex.lib;

import android.bluetooth.BluetoothDevice;
import java.util.UUID;

// Tells a Bafang bike from its advertising record: the CAN or the UART service it lists.
public class AppUtil {

    public static boolean isBafangCan(BluetoothDevice device, byte[] scanRecord) {
        return advertises(scanRecord, PlBleService.UUID_CAN_SERVICE);
    }

    public static boolean isBafangUart(BluetoothDevice device, byte[] scanRecord) {
        return advertises(scanRecord, PlBleService.UUID_UART_SERVICE);
    }

    // walks the AD structures (length, type, data) for a 16-bit or 128-bit service UUID list
    static boolean advertises(byte[] record, UUID uuid) {
        if (record == null) {
            return false;
        }
        int i = 0;
        while (i + 1 < record.length) {
            int len = record[i] & 0xFF;
            // A zero length ends the useful part of the record, and a structure running past the
            // array is malformed, so the walk stops instead of reading out of bounds.
            if (len == 0 || i + 1 + len > record.length) {
                break;
            }
            int type = record[i + 1] & 0xFF;
            int start = i + 2;
            int end = i + 1 + len;
            if (type == 0x02 || type == 0x03) {
                for (int j = start; j + 2 <= end; j += 2) {
                    // 16-bit UUIDs are stored little-endian: bytes 0x0D 0x18 give 0x180D, which
                    // matches only 0000180D-0000-1000-8000-00805f9b34fb, hence the fixed low half
                    // and the 0x1000 in the high half.
                    long short16 = (record[j] & 0xFF) | (record[j + 1] & 0xFF) << 8;
                    if (uuid.getLeastSignificantBits() == 0x800000805f9b34fbL
                            && uuid.getMostSignificantBits() == ((short16 << 32) | 0x1000L)) {
                        return true;
                    }
                }
            } else if (type == 0x06 || type == 0x07) {
                for (int j = start; j + 16 <= end; j += 16) {
                    long lsb = 0;
                    long msb = 0;
                    // 128-bit UUIDs are little-endian too, so each half is rebuilt by shifting in
                    // its bytes from k=7 down to 0.
                    for (int k = 7; k >= 0; k--) {
                        lsb = lsb << 8 | (record[j + k] & 0xFF);
                        msb = msb << 8 | (record[j + 8 + k] & 0xFF);
                    }
                    if (uuid.equals(new UUID(msb, lsb))) {
                        return true;
                    }
                }
            }
            i = end;
        }
        return false;
    }
}
