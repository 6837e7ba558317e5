package h

import ilock.ILockPeripheralImpl as LockDevice

import bass.LockController as LockControl
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class StatesProperty(
    initialValue: LockControl.States,
    val target: LockDevice,
) : ObservableProperty<LockControl.States>(initialValue) {
    /**
     * Listeners see only real transitions; assigning the current value again notifies nobody.
     */
    override fun afterChange(property: KProperty<*>, oldValue: LockControl.States, newValue: LockControl.States) =
        if (oldValue != newValue) target.listeners.forEach { it.onStatesChange(oldValue, newValue) }
        else Unit
}
