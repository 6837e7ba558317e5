/*
 * Outcome of one stage, or of a whole run, with seconds taken.
 */
package io.alverel.hbp.migrate.firmwareupdate

data class FirmwareUpdateReport(
    val stage: IFirmwareUpdateStage? = null,
    val isSuccess: Boolean,
    val costTimeInSecond: Int,
    val totalRetry: Int = 0,
)
