/*
 * Groups the three listener kinds. Each getter builds a new no-op object on every call unless
 * overridden, so callers never receive null.
 */
package io.alverel.hbp.firmware

interface IFirmwareUpdateListener {
    fun handleDownloadListener(): IDownloadListener {
        return object : IDownloadListener {}
    }

    fun handleCheckErrorListener(): IFirmwareCheckListener {
        return object : IFirmwareCheckListener {}
    }

    fun handleFirmwareUpdateListener(): FirmwareUpdateListener {
        return object : FirmwareUpdateListener {}
    }
}
