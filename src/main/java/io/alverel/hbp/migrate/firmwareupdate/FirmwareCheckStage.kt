/*
 * Names for the steps of checking for and preparing an update; they can fill a report's stage
 * field.
 */
package io.alverel.hbp.migrate.firmwareupdate

enum class FirmwareCheckStage : IFirmwareUpdateStage {
    CHECK_MID,
    CHECK_DEVICE_VERSION,
    CHECK_VERSION_COMPARE,
    CHECK_FILE_AND_DOWNLOAD,
    CHECK_BIKE_STATIONARY,
    CHECK_FIRMWARE_FILE,
    CREATE_DOWNLOAD_TASK,
    GET_CLOUD_VERSION,
    GET_CLOUD_FILE_INFO,
    ALREADY_IN_BEST_VERSION
}
