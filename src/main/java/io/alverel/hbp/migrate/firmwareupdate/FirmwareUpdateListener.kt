/*
 * Receives update callbacks. Every method has an empty default body, so an implementer overrides
 * only the ones it needs.
 */
package io.alverel.hbp.migrate.firmwareupdate

interface FirmwareUpdateListener {

    fun onStateDidChange(state: FirmwareUpdateState) {}
    fun onError(exception: Exception, report: FirmwareUpdateReport) {}
    fun onSuccess(report: FirmwareUpdateReport) {}
    fun onProgress(percentage: Int) {}
    fun onStageFinishReport(report: FirmwareUpdateReport) {}
}
