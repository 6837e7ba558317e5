/*
 * Update callbacks where every method defaults to a no-op, so implementers override only what they
 * need.
 */
package io.alverel.hbp.firmware

interface FirmwareUpdateListener {
    fun onProgress(percentage: Int) {}
    fun onStateDidChange(state: FirmwareUpdateState) {}
    fun onError(exception: Exception) {}
}
