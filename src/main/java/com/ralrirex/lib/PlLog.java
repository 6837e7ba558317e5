package com.ralrirex.lib;

import android.util.Log;

// Trace log of the Bafang library.
public class PlLog {
    private static final String TAG = "PlLog";

    public static void d(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
