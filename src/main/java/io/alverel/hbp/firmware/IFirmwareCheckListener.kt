/*
 * Check-error callback that does nothing unless overridden.
 */
package io.alverel.hbp.firmware

interface IFirmwareCheckListener {
    fun onCheckError(exception: Exception) {}
}
