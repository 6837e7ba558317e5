package com.ralrirex.lib;

import java.util.Arrays;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Bafang's native crypto library behind NativeHelper, which can't be had here: a
 * Robolectric shadow that skips the library load. It encrypts nothing. Mode 1 (the CAN control
 * channel, whose messages come in whole 16-byte blocks) pads a message with PKCS#7 and strips the
 * padding again; mode 0 (the CAN transmit channel) passes the bytes through. setDynamicKey keeps
 * the key it is given.
 */
@Implements(NativeHelper.class)
public class ShadowNativeHelper {
    private static final int BLOCK = 16;
    static byte[] dynamicKey = null;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected byte[] bafangEncry(byte[] data, int len, int mode) {
        if (data == null || len <= 0) {
            return null;
        }
        if (mode != 1) {
            return Arrays.copyOf(data, len);
        }
        int pad = BLOCK - len % BLOCK;
        byte[] out = Arrays.copyOf(data, len + pad);
        Arrays.fill(out, len, out.length, (byte) pad);
        return out;
    }

    @Implementation
    protected byte[] bafangDecry(byte[] data, int len, int mode) {
        if (data == null || len <= 0) {
            return null;
        }
        if (mode != 1) {
            return Arrays.copyOf(data, len);
        }
        int pad = data[len - 1] & 0xFF;
        if (len % BLOCK != 0 || pad < 1 || pad > BLOCK) {
            return null;
        }
        return Arrays.copyOf(data, len - pad);
    }

    @Implementation
    protected void setDynamicKey(byte[] key) {
        dynamicKey = key == null ? null : key.clone();
    }
}
