/*
 * Wraps an expose.hbp.battery.IELMControl and builds one adapter for each of its charging, logged
 * and history groups, once per instance at construction.
 */
package io.alverel.hbp.part.battery

internal class ELMControlImpl(realIELMControl: expose.hbp.battery.IELMControl): IELMControl {
    override val charging: IELMCharging = IELMChargingImpl(realIELMControl.charging)
    override val logged: IELMLogged = IELMLoggedImpl(realIELMControl.logged)
    override val history: IELMHistory = IELMHistoryImpl(realIELMControl.history)
}
