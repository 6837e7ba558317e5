/*
 * Callbacks for battery charge, health, current, voltage, remaining charge time and clock. Each
 * has an empty default body, so an implementer overrides only what it needs.
 */
package io.alverel.hbp.part

import java.util.Calendar

interface BatteryPartListener {

    fun onIsCharging(value: Boolean) {}
    fun onCapacityInPercentage(value: Int) {}
    fun onStateOfHealthInPercentage(value: Int) {}
    fun onCapacityInmwh(value: Long) {}
    fun onStateOfHealthInmwh(value: Int) {}
    fun onActCurrentInma(value: Long) {}
    fun onActVoltageInmv(value: Long) {}

    fun onChargingRemainSecond(second: Int) {}

    fun onRTCWithTimezone(rtcCalendar: Calendar) {}

}
