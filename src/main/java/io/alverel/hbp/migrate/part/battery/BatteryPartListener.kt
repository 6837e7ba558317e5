/*
 * Callbacks for battery readings and clock updates; each has an empty default body, so an
 * implementer overrides only the ones it needs.
 */
package io.alverel.hbp.migrate.part.battery

import expose.base.TimezoneDate

interface BatteryPartListener {
    fun onCapacityInPercentage(value: Int) {}
    fun onCapacityInmwh(value: Long) {}
    fun onStateOfHealthInPercentage(value: Int) {}
    fun onStateOfHealthInmwh(value: Int) {}
    fun onActVoltageInmv(value: Long) {}
    fun onActCurrentInma(value: Long) {}
    fun onIsCharging(value: Boolean) {}
    fun onChargingRemainSecond(second: Int) {}

    fun onRTCWithTimezone(timezoneDate: TimezoneDate) {}
}
