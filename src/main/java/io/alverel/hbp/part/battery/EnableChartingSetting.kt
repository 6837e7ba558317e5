/*
 * Describes optimized charging switched on: the charge current and the start and end times are all
 * required and non-null, and the status is always Enable.
 */
package io.alverel.hbp.part.battery

import io.alverel.hbp.common.ChargeCurrent
import io.alverel.hbp.common.Hour
import io.alverel.hbp.common.Minute

class EnableChartingSetting(
    override val chargeCurrent: ChargeCurrent,
    override val startHour: Hour,
    override val startMinute: Minute,
    override val endHour: Hour,
    override val endMinute: Minute,
): ChargingSetting() {
    override val status: OptimizedChargingStatus = OptimizedChargingStatus.Enable
}
