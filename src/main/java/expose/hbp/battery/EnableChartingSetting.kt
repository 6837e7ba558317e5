/*
 * Enabled charging setting whose constructor requires the current and all four time fields as
 * non-null, narrowing ChargingSetting's nullable types.
 */
package expose.hbp.battery

import expose.base.ChargeCurrent
import expose.base.Hour
import expose.base.Minute

class EnableChartingSetting(
    override val chargeCurrent: ChargeCurrent,
    override val startHour: Hour,
    override val startMinute: Minute,
    override val endHour: Hour,
    override val endMinute: Minute
) : ChargingSetting() {
    override val status: OptimizedChargingStatus = OptimizedChargingStatus.Enable
}
