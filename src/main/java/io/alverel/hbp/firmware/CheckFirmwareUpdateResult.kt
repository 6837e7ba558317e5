/*
 * Holds a firmware check outcome; version, note and date default to null.
 */
package io.alverel.hbp.firmware

data class CheckFirmwareUpdateResult(
    val isNeedUpdate: Boolean,
    val firmwareVersion: String? = null,
    val releaseNote: String? = null,
    val releaseDate: String? = null,
)
