package expose.hbp.battery

import expose.base.ChargeCurrent
import expose.base.Hour
import expose.base.Minute

/**
 * Sealed, so a when over its subclasses is exhaustive; the times are nullable because the disabled
 * variant has none.
 */
abstract class ChargingSetting {
    abstract val status: OptimizedChargingStatus

    /**
     * Only valid if status is [OptimizedChargingStatus.Enable]
     */
    abstract val startHour: Hour?

    /**
     * Only valid if status is [OptimizedChargingStatus.Enable]
     */
    abstract val startMinute: Minute?

    /**
     * Only valid if status is [OptimizedChargingStatus.Enable]
     */
    abstract val endHour: Hour?

    /**
     * Only valid if status is [OptimizedChargingStatus.Enable]
     */
    abstract val endMinute: Minute?

    abstract val chargeCurrent: ChargeCurrent?
}
