/*
 * Adapts a migrate-package controller part to the public ControllerPart interface. Each ride query
 * and setting call goes straight to the wrapped part and returns its result unchanged. Live
 * readings come back through one private forwarding listener, which the wrapped part calls and
 * which copies each value to every listener registered here. Adding or removing a listener changes
 * only the local set, so the wrapped part keeps the one forwarding listener it was given at
 * construction.
 */
package io.alverel.hbp.part

import io.alverel.hbp.migrate.part.PartState

internal class ControllerPartImpl(hyenaPart: io.alverel.hbp.migrate.part.controller.ControllerPart) :
    HyenaPartImpl<ControllerPartListener>(hyenaPart), ControllerPart {

    /**
     * Same object as hyenaPart, kept as a property because the constructor parameter alone is not
     * reachable from member methods.
     */
    private val part = hyenaPart
    /**
     * Each add or remove builds a new set and assigns it, so a forEach already running keeps
     * walking the old set. Because it is a set, adding the same listener twice stores one copy,
     * and removing an absent one changes nothing.
     */
    private var listeners = setOf<ControllerPartListener>()

    override suspend fun applyRideConfigurations() {
        part.applyParameter()
    }

    override suspend fun getAssistLevelValue(): List<Int> {
        return part.getAssistLevelValue()
    }

    override suspend fun getPedalResponseValue(): List<Int> {
        return part.getPedalResponseValue()
    }

    override suspend fun getMaxSpeedSupportInKm() = part.getMaxSpeedSupportInKm()

    override suspend fun getAssistanceLevel(): Int {
        return part.getAssistanceLevel()
    }

    override suspend fun setAssistLevelValue(level: Int, value: Int): List<Int> {
        return part.setAssistLevelValue(level, value)
    }

    override suspend fun setPedalResponseValue(level: Int, value: Int): List<Int> {
        return part.setPedalResponseValue(level, value)
    }

    override suspend fun setAssistLevelValueToDefault(): List<Int> {
        return part.setAssistLevelValueToDefault()
    }

    override suspend fun setPedalResponseValueToDefault(): List<Int> {
        return part.setPedalResponseValueToDefault()
    }

    override suspend fun getAssistanceLevelDistribution(): List<Double> {
        return part.getAssistanceLevelDistribution()
    }

    /**
     * Maps each wrapped-part callback to the public callback of the same meaning. Part-state
     * changes only reach the super call and are not passed on to the listeners here.
     */
    private val controllerPartListener = object : io.alverel.hbp.migrate.part.controller.ControllerPartListener {

        override fun onPartState(state: PartState, mid: String?) {
            super.onPartState(state, mid)
        }

        override fun onAssistanceLevel(level: Int) {
            listeners.forEach {
                it.onAssistanceLevel(level)
            }
        }

        override fun onSpeedInKm(speedInKm: Float) {
            listeners.forEach {
                it.onSpeedInKm(speedInKm)
            }
        }

        override fun onOdoInKm(odoInKm: Float) {
            listeners.forEach {
                it.onOdoInKm(odoInKm)
            }
        }

        override fun onMotorPowerInmw(motorPowerInmw: Long) {
            listeners.forEach {
                it.onMotorPowerInmw(motorPowerInmw)
            }
        }

        override fun onRPM(rpm: Int) {
            listeners.forEach {
                it.onRPM(rpm)
            }
        }

        override fun onRemainDistanceInKm(remainDistanceInKm: Int) {
            listeners.forEach {
                it.onRemainDistanceInKm(remainDistanceInKm)
            }
        }

        override fun onTreadlePowerInmw(treadlePowerInmw: Long) {
            listeners.forEach {
               listener -> listener.onTreadlePowerInmw(treadlePowerInmw)
            }
        }

    }

    /**
     * Must stay below controllerPartListener. Kotlin runs property initializers and init blocks in
     * declaration order, so an earlier init would register a listener that is not yet assigned.
     */
    init {
        reattachListener()
    }

    // Removes first so the forwarding listener is never registered twice
    private fun reattachListener() {
        part.removeListener(controllerPartListener)
        part.addListener(controllerPartListener)
    }

    override fun addListener(listener: ControllerPartListener) {
        listeners = listeners + listener
    }

    override fun removeListener(listener: ControllerPartListener) {
        listeners = listeners - listener
    }
}
