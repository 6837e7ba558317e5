/*
 * Bounded percentage; the one-argument constructor applies 0..100, and subclasses narrow the
 * range.
 */
package expose.base

open class Percent(open val value: Int, min: Int, max: Int): IntLimit(value, min, max) {
    @Throws(IllegalArgumentException::class)
    constructor(value: Int) : this(value, 0, 100)
}
