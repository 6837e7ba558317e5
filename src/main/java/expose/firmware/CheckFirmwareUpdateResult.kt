/*
 * Immutable result of a firmware update check, with optional fields defaulting to null.
 */
package expose.firmware

data class CheckFirmwareUpdateResult(
    val isNeedUpdate: Boolean,
    val firmwareVersion: String? = null,
    val releaseNote: String? = null,
    val releaseDate: String? = null,
)
