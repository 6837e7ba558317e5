/*
 * Bounded percentage, 0 through 100 by default; subclasses narrow the range by passing min and
 * max.
 */
package io.alverel.hbp.common

open class Percent(open val value: Int, min: Int = 0, max: Int = 100): IntLimit(value, min, max)
