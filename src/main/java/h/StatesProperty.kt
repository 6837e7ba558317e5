/*
 * Fires lock state change callbacks from a delegated ILockStates property.
 */
package h

import ilock.ILockPeripheralImpl as LockDevice

import bass.LockController as LockControl
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class StatesProperty(
    initialValue: LockControl.ILockStates,
    val target: LockDevice,
) : ObservableProperty<LockControl.ILockStates>(initialValue) {
    /**
     * Listeners on target run only when the new value differs from the old; the else branch makes
     * both branches return Unit.
     */
    override fun afterChange(property: KProperty<*>, oldValue: LockControl.ILockStates, newValue: LockControl.ILockStates) =
        if (oldValue != newValue) target.listeners.forEach { it.onStatesChange(oldValue, newValue) }
        else Unit
}
