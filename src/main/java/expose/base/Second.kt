/*
 * Second checked against 0..59 at construction.
 */
package expose.base

class Second (val value: Int) :IntLimit(value, 0, 59)
