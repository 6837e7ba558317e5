/*
 * Supplies a charging setting whose start time, end time and charge current are all null and whose
 * status is Initial.
 */
package io.alverel.hbp.part.battery

import io.alverel.hbp.common.ChargeCurrent
import io.alverel.hbp.common.Hour
import io.alverel.hbp.common.Minute

internal class InitialChartingSetting : ChargingSetting() {
    override val startHour: Hour? = null
    override val startMinute: Minute? = null
    override val endHour: Hour? = null
    override val endMinute: Minute? = null
    override val chargeCurrent: ChargeCurrent? = null
    override val status: OptimizedChargingStatus = OptimizedChargingStatus.Initial
}
