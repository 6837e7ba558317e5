/*
 * Receives battery readings through separate callbacks, one value each. Only onPartState has a
 * default empty body, so implementers must override every other method.
 */
package bass

import expose.base.TimezoneDate
import io.alverel.hbp.migrate.part.PartState

interface BatteryListener {
    fun onActCurrentInma(actCurrentInma: Long)
    fun onActVoltageInmv(actVoltageInmv: Long)
    fun onCapacityInmwh(capacityInmwh: Long)
    fun onIsCharging(isCharging: Boolean)
    fun onBatteryErrorCodes(errCode: List<Int>)
    fun onRTCTimeUpdate(time: TimezoneDate)
    fun onCapacityInPercentage(capacityInPercent: Int)
    fun onChargingRemainSecond(remainSecond: Int)
    fun onStateOfHealthInPercentage(stateOfHealthInPercentage: Int)
    fun onStateOfHealthInmwh(stateOfHealthInmwh: Int)
    fun onPartState(state: PartState) {}
}
