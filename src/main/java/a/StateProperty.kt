/*
 * A nullable part-state holder that starts at null. Its afterChange hook is empty, so assigning a
 * value only stores it.
 */
package a

import io.alverel.hbp.migrate.part.PartState as State
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class StateProperty : ObservableProperty<State?>(initialValue = null) {
    override fun afterChange(property: KProperty<*>, oldValue: State?, newValue: State?) {
    }
}
