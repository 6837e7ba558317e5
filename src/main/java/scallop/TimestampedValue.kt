/*
 * Starts at initialValue with isSet false; update stores the new value and marks it as set.
 */
package scallop

internal class TimestampedValue<Type>(private val initialValue: Type? = null) {
    var isSet = false
        private set

    var value: Type? = initialValue
        private set

    fun update(update: Boolean?) {
        clock.now().toEpochMilliseconds()
        isSet = true
        value = update as Type?
    }

    /**
     * Equals another instance with the same value, or the raw value itself; null never matches.
     */
    override fun equals(other: Any?): Boolean {
        return other?.let {
            when (other) {
                is TimestampedValue<*> -> other.value == value
                else -> other == value
            }
        } ?: false
    }
}
