/*
 * Static helpers for the library: its result codes, a tagged debug log, a sleep that keeps
 * interrupts, hex formatting of bytes, UTF-8 decoding, a bounded byte comparison and little-endian
 * number reads.
 */
package com.ralrirex.lib;

import android.util.Log;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

// Helpers of the Bafang library: result codes, hex text and little-endian numbers.
public class Util {
    public static final int PL_OK = 0;
    public static final int PL_BT_ERR = -1;

    // the Client Characteristic Configuration descriptor, written to enable notifications
    public static final UUID UUID_CLIENT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static void print(String tag, String msg) {
        // A null or empty tag falls back to the service's tag.
        Log.d(tag == null || tag.isEmpty() ? "PlBleService" : tag, msg);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Catching the exception clears the interrupt flag, so it is set again for callers
            // further up; the sleep just ends early.
            Thread.currentThread().interrupt();
        }
    }

    public static String byte2HexStr(byte b) {
        // Masking gives the unsigned value, so -1 prints as FF.
        return String.format(Locale.US, "%02X", b & 0xFF);
    }

    public static String byte2HexStr(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(byte2HexStr(b));
        }
        return sb.toString();
    }

    public static String byte2HexStr_haspace(byte b) {
        return byte2HexStr(b) + " ";
    }

    /**
     * Each byte is followed by a space, so {0x01, 0xAB} gives "01 AB " with a trailing space.
     */
    public static String byte2HexStr_haspace(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(byte2HexStr_haspace(b));
        }
        return sb.toString();
    }

    public static String FromUtf8(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    // the text of data[start..end)
    public static String FromUtf8(byte[] data, int start, int end) {
        // end is exclusive, and a start or end outside the array throws instead of being clipped.
        return new String(data, start, end - start, StandardCharsets.UTF_8);
    }

    // whether a and b hold the same len bytes from off
    public static boolean byte_equal(byte[] a, byte[] b, int off, int len) {
        // Arrays too short for the range compare as unequal instead of throwing.
        if (a == null || b == null || a.length < off + len || b.length < off + len) {
            return false;
        }
        for (int i = off; i < off + len; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    // unsigned 16-bit little-endian value at off
    public static int byte2short(byte[] data, int off) {
        return (data[off] & 0xFF) | (data[off + 1] & 0xFF) << 8;
    }

    // 32-bit little-endian value at off
    public static int byte2int(byte[] data, int off) {
        // The top byte lands in the sign bit, so FF FF FF FF reads as -1; unlike byte2short, this
        // result is signed.
        return (data[off] & 0xFF) | (data[off + 1] & 0xFF) << 8 | (data[off + 2] & 0xFF) << 16 | (data[off + 3] & 0xFF) << 24;
    }
}
