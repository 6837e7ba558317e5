package io.alverel.hbp.migrate.part.tpms

/**
 * The callback defaults to a no-op, so implementers override it only when needed.
 */
interface TPMSPartListener {
  /**
   * Provides current TPMS states
   *
   * @param position position this state is for
   * @param psi Pounds per square inch
   * @param batteryVoltage Battery voltage
   * @param temperatureDegreesCelsius Tire temperature in degrees Celsius
   */
  fun onTPMSStates(
    position: TPMSPosition,
    psi: Int,
    batteryVoltage: Float,
    temperatureDegreesCelsius: Int) = Unit
}
