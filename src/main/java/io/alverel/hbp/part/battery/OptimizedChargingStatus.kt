/*
 * Lists the three optimized charging states: enabled, disabled and initial.
 */
package io.alverel.hbp.part.battery

sealed class OptimizedChargingStatus {
    object Enable: OptimizedChargingStatus()
    object Disable: OptimizedChargingStatus()
    object Initial: OptimizedChargingStatus()
}
