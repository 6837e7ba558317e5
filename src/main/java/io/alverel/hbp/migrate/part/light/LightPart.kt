package io.alverel.hbp.migrate.part.light

import io.alverel.hbp.migrate.part.HyenaPart

/**
 * Part for interacting with lights on the bike
 */
interface LightPart : HyenaPart<LightPartListener> {

    /**
     * Turns the bike lights on or off
     *
     * @param on true to turn lights on, false to turn them off
     */
    suspend fun turnLight(on: Boolean) = Unit
}
