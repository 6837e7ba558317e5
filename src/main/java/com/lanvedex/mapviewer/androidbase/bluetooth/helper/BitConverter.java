package com.lanvedex.mapviewer.androidbase.bluetooth.helper;

/**
 * Byte arrays as text for the Bluetooth logs.
 */
public class BitConverter {
    /**
     * Two lowercase hex digits and a space for each byte, as BleHelper.bytesToHex gives them.
     */
    public static String toString(byte[] bytes) {
        return BleHelper.bytesToHex(bytes);
    }
}
