/*
 * Coarse update states passed to listeners through onStateDidChange.
 */
package io.alverel.hbp.migrate.firmwareupdate

enum class FirmwareUpdateState {
    Starting,
    Updating,
    Validating,
    Completed,
}
