/*
 * Fills a ChargingSetting from the given current and start and end times. Its status is always
 * OptimizedChargingStatus.Disable, whatever times are passed.
 */
package bass

import expose.base.ChargeCurrent
import expose.base.Hour
import expose.base.Minute
import expose.hbp.battery.ChargingSetting
import expose.hbp.battery.OptimizedChargingStatus

class ChargingSettingImpl(
    override val chargeCurrent: ChargeCurrent,
    override val startHour: Hour,
    override val startMinute: Minute,
    override val endHour: Hour,
    override val endMinute: Minute,
) : ChargingSetting() {
    override val status: OptimizedChargingStatus = OptimizedChargingStatus.Disable
}
