/*
 * Hour of day, checked against 0..23 at construction.
 */
package expose.base

class Hour(val value: Int) : IntLimit(value, 0,23)
