/*
 * Three singleton states for optimized charging, and because the class is sealed, when-expressions
 * over it can be exhaustive.
 */
package expose.hbp.battery

sealed class OptimizedChargingStatus {
    object Enable: OptimizedChargingStatus()
    object Disable: OptimizedChargingStatus()
    object Initial : OptimizedChargingStatus()
}
