/*
 * A charging setting with no schedule yet: start and end times and the charge current are all
 * null. Its status is Initial, which sets it apart from Enable or Disable settings.
 */
package expose.hbp.battery

import expose.base.ChargeCurrent
import expose.base.Hour
import expose.base.Minute

class InitialChartingSetting : ChargingSetting() {
    override val startHour: Hour? = null
    override val startMinute: Minute? = null
    override val endHour: Hour? = null
    override val endMinute: Minute? = null
    override val chargeCurrent: ChargeCurrent? = null
    override val status: OptimizedChargingStatus = OptimizedChargingStatus.Initial
}
