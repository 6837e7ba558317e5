package io.alverel.hbp.part.battery

import io.alverel.hbp.common.ChargeCurrent
import io.alverel.hbp.common.Hour
import io.alverel.hbp.common.Minute

/**
 * Charging value setting
 */
sealed class ChargingSetting {
    /**
     * Sealed so a when over settings can be exhaustive. Disable leaves every time and current
     * value null, while Enable sets all of them, so check status first.
     */
    abstract val status: OptimizedChargingStatus
    /**
     * Defines the charge current level used during optimized charging
     */
    abstract val chargeCurrent: ChargeCurrent?
    /**
     * Final desired charging completion hour when optimized charging mode is enabled
     * A NULL value can be used when not relevant
     */
    abstract val endHour: Hour?
    /**
     * Final desired charging completion minute when optimized charging mode is enabled
     */
    abstract val endMinute: Minute?
    /**
     * Defines the hour which charging must kick in
     * A NULL value can be used when not relevant
     */
    abstract val startHour: Hour?
    /**
     * Defines the minute which charging must kick in
     */
    abstract val startMinute: Minute?
}
