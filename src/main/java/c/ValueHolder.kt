/*
 * A mutable box that holds a single value of any type, so the value can be reassigned in place.
 */
package c

internal class ValueHolder<T>(var value: T)
