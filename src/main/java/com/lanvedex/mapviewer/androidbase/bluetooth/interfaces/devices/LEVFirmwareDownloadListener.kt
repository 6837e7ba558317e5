package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices

/**
 * Receives the firmware download result from a LEV bike.
 */
interface LEVFirmwareDownloadListener {

    /**
     * Called when the firmware download result arrives.
     * @param result the firmware download result
     */
    public abstract fun onFWDownload(result: Boolean)

}
