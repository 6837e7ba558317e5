/*
 * Firmware update phases, delivered through FirmwareUpdateListener.onStateDidChange.
 */
package io.alverel.hbp.firmware

enum class FirmwareUpdateState {
    Starting,
    Updating,
    Validating,
    Completed,
}
