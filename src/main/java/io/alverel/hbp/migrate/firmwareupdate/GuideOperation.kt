/*
 * Stage values that name an action the caller should take next.
 */
package io.alverel.hbp.migrate.firmwareupdate

enum class GuideOperation : IFirmwareUpdateStage {
    CALL_CHECK_FIRMWARE_UPDATE_FIRST,
    DOWNLOAD_FAIL_CALL_FIRMWARE_UPDATE_AGAIN
}
