/*
 * Adapts a migrate-package light part to this package's LightPart. turnLight forwards directly to
 * the wrapped part. A single forwarding listener, registered on the wrapped part during
 * construction, fans each light-state event out to the listeners added here.
 */
package io.alverel.hbp.part

import io.alverel.hbp.migrate.part.HyenaPart as NewHyenaPart
import io.alverel.hbp.migrate.part.light.LightPart as NewLightPart
import io.alverel.hbp.migrate.part.light.LightPartListener as NewLightPartListener

internal class LightPartImpl(light: NewLightPart) :
    HyenaPartImpl<LightPartListener>(light as NewHyenaPart<LightPartListener>), LightPart {

    private val lightPart: NewLightPart = light
    private var listeners: Set<LightPartListener> = setOf()

    // Forwards light state changes of the underlying part to all registered listeners
    private val lightPartListener = object : NewLightPartListener {
        override fun onLightState(isOn: Boolean) {
            // listeners is an immutable set that add and remove replace as a whole. An add or
            // remove made during this loop therefore leaves the set being iterated untouched, and
            // a listener added twice is called once.
            listeners.forEach {
                it.onLightState(isOn)
            }
        }
    }

    override suspend fun turnLight(on: Boolean) {
        this.lightPart.turnLight(on)
    }

    @Throws(Exception::class)
    private suspend fun realTurnLight(on: Boolean) {
        this.lightPart.turnLight(on)
    }

    override fun addListener(listener: LightPartListener) {
        this.listeners += listener
    }

    override fun removeListener(listener: LightPartListener) {
        this.listeners -= listener
    }

    private fun resetLightListener() {
        this.lightPart.removeListener(lightPartListener)
        this.lightPart.addListener(lightPartListener)
    }

    /**
     * This block is declared after lightPartListener, so that property is already initialized when
     * it is registered.
     */
    init {
        resetLightListener()
    }
}
