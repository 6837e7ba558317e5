/*
 * Property delegate for a received assist level. It copies a new level into the owner, announces
 * it, and always completes the owner's pending profileResponse.
 */
package c

import ebike.HapEBikeController as EbikeDevice

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class ProfileObserver(initialValue: Int, private val owner: EbikeDevice) : ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // The comparison is against owner.assistLevel, not oldValue. A repeated level is announced
        // only once but still completes profileResponse.
        if (owner.assistLevel != newValue) {
            owner.assistLevel = newValue

            owner.listeners.forEach {
                it.onProfileReq(newValue)
            }
        }

        // complete the pending profile response with the received level
        owner.profileResponse.complete(newValue)
    }
}
