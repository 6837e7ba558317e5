/*
 * Charge current checked at construction to 500..1500, else IllegalArgumentException.
 */
package expose.base

class ChargeCurrent @Throws(IllegalArgumentException::class) constructor(val current: Int): IntLimit(current, 500, 1500)
