package c

/**
 * Boxes one mutable value so it can be shared and updated by reference.
 */
private class ValueHolder<T>(var value: T)
