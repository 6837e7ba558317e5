/*
 * Property delegate that holds a non-null value once it is set and rejects reads before that.
 */
package scallop

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class RequiredProperty<T : Any>(private val message: String?) : ReadWriteProperty<Any?, T> {
    private var value: T? = null

    override operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Throws IllegalArgumentException with the given message, or with one naming the property
        // when no message was given.
        return requireNotNull(value) { message ?: "Property ${property.name} should be initialized before get." }
    }

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
