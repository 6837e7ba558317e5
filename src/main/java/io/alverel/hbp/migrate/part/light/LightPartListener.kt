package io.alverel.hbp.migrate.part.light

/**
 * Listener for LightPart function
 */
interface LightPartListener {

  /**
   * Provides current light state
   */
  fun onLightState(isOn: Boolean) = Unit

}
