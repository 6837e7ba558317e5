/*
 * Property delegate that starts as null. Whenever an assignment changes the value, it hands the
 * new light state to each of the owner's listeners.
 */
package c

import ebike.HapEBikeController as EbikeDevice

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class LightStateObserver(private val owner: EbikeDevice) : ObservableProperty<Boolean?>(null) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean?, newValue: Boolean?) {
        if (oldValue != newValue) {
            owner.listeners.forEach { listener ->
                listener.onLightState(newValue!!)
            }
        }
    }
}
