package common

/**
 * Something whose state of type [T] others follow.
 */
interface StateSource<T>
