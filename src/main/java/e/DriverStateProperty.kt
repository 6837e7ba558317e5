/*
 * A nullable PartState property, starting at null, that notifies each of core.listeners with the
 * new state and core.partName() after a change. Equal values do not notify: null to Ready
 * notifies, but Ready to Ready does not.
 */
package e

import e.DriverPartImpl as DriverCore

import io.alverel.hbp.migrate.part.PartState
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class DriverStateProperty(private val core: DriverCore) :
    ObservableProperty<PartState?>(null) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: PartState?,
        newValue: PartState?
    ) {
        if (oldValue != newValue) {
            // Setting null after a non-null state reaches newValue!! and throws
            // NullPointerException whenever at least one listener exists.
            core.listeners.forEach { it.onDriverPartState(newValue!!, core.partName()) }
        }
    }
}
