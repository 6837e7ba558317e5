/*
 * Setting with status Disable, in which every time field and the charge current are null, as
 * ChargingSetting's rule for disabled settings allows.
 */
package expose.hbp.battery

import expose.base.ChargeCurrent
import expose.base.Hour
import expose.base.Minute

class DisableChartingSetting : ChargingSetting() {
    override val status: OptimizedChargingStatus = OptimizedChargingStatus.Disable
    override val startHour: Hour? = null
    override val startMinute: Minute? = null
    override val endHour: Hour? = null
    override val endMinute: Minute? = null
    override val chargeCurrent: ChargeCurrent? = null
}
