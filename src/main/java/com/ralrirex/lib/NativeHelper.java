package com.ralrirex.lib;

/**
 * Entry to the Bafang native crypto library, which encrypts the CAN control channel (mode 1) and,
 * with the dynamic key agreed at binding, the CAN transmit channel (mode 0).
 */
public class NativeHelper {
    private static NativeHelper instance = null;

    static {
        System.loadLibrary("bafang_crypto");
    }

    public static synchronized NativeHelper getInstance() {
        if (instance == null) {
            instance = new NativeHelper();
        }
        return instance;
    }

    public native byte[] bafangEncry(byte[] data, int len, int mode);

    public native byte[] bafangDecry(byte[] data, int len, int mode);

    public native void setDynamicKey(byte[] key);
}
