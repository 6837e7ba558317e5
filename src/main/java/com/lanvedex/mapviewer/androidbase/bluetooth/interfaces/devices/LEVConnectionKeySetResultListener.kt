package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices

/**
 * Notified once setting the connection key on a LEV bike succeeds or fails.
 */
interface LEVConnectionKeySetResultListener {
    /**
     * Called when the result of the connection key set process arrives.
     * @param success true when it succeeded, otherwise false
     */
    public abstract fun onConnectionKeyResult(success: Boolean)

}
