/*
 * Entry points for a firmware update, either from a file path or from an in-memory binary;
 * outcomes go to listener.
 */
package io.alverel.hbp.migrate.firmwareupdate

interface DfuUpdater {

    var listener: FirmwareUpdateListener?

    fun start(
        filePath: String,
        deviceName: String? = null,
        updateStartTimestamp: Long,
        totalRetry: Int,
    )

    fun start(
        firmwareBin: ByteArray,
        deviceName: String? = null,
        updateStartTimestamp: Long,
        totalRetry: Int,
    )
}
