/*
 * Supplies the three listeners used for firmware updates; each default returns a new anonymous
 * object overriding nothing, so every callback stays a no-op.
 */
package expose.firmware

import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener

interface IFirmwareUpdateListener {
    fun handleFirmwareUpdateListener(): FirmwareUpdateListener = object : FirmwareUpdateListener {}

    fun handleCheckErrorListener(): IFirmwareCheckListener = object : IFirmwareCheckListener {}

    fun handleDownloadListener(): IDownloadListener = object : IDownloadListener {}
}
