/*
 * Callbacks for controller readings like speed, distance, range, assistance and power; all default
 * to no-ops, so implementers override only those needed.
 */
package io.alverel.hbp.migrate.part.controller

import io.alverel.hbp.migrate.part.PartState

interface ControllerPartListener {
    fun onSpeedInKm(speed: Float) {}
    fun onOdoInKm(odoInKm: Float) {}
    fun onRemainDistanceInKm(rangeInKm: Int) {}
    fun onPartState(state: PartState, mid: String? = null) {}
    fun onAssistanceLevel(alevel: Int) {}
    fun onMotorPowerInmw(motorPower: Long){}
    fun onTreadlePowerInmw(treadlePower: Long){}
    fun onRPM(value: Int) {}
}
