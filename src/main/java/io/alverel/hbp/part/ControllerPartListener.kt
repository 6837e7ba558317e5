package io.alverel.hbp.part

/**
 * All callbacks default to no-ops, so a listener overrides only the events it uses.
 */
interface ControllerPartListener {
    /**
     * [ControllerPartListener.onAssistanceLevel] - Get current assistance level
     */
    fun onAssistanceLevel(level: Int) {}

    /**
     * [ControllerPartListener.onSpeedInKm] - Get current speed in [km]
     */
    fun onSpeedInKm(speed: Float) {}

    /**
     * [ControllerPartListener.onOdoInKm] - Get current odometer
     */
    fun onOdoInKm(odo: Float) {}

    /**
     * [ControllerPartListener.onRPM] - Get current RPM
     */
    fun onRPM(value: Int) {}

    /**
     * [ControllerPartListener.onRemainDistanceInKm] - Get range of remaining capacity in km
     */
    fun onRemainDistanceInKm(distance: Int) {}

    /**
     * [ControllerPartListener.onMotorPowerInmw] - Get current power of motor
     */
    fun onMotorPowerInmw(value: Long) {}

    /**
     * [ControllerPartListener.onTreadlePowerInmw] - Get current power of treadling
     */
    fun onTreadlePowerInmw(value: Long) {}

}
