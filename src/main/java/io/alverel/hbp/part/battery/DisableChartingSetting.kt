/*
 * Describes optimized charging switched off: the status is Disable, and the charge current and all
 * start and end times are null.
 */
package io.alverel.hbp.part.battery

import io.alverel.hbp.common.ChargeCurrent
import io.alverel.hbp.common.Hour
import io.alverel.hbp.common.Minute

class DisableChartingSetting: ChargingSetting() {
    override val chargeCurrent: ChargeCurrent? = null
    override val endHour: Hour? = null
    override val endMinute: Minute? = null
    override val startHour: Hour? = null
    override val startMinute: Minute? = null
    override val status: OptimizedChargingStatus = OptimizedChargingStatus.Disable
}
