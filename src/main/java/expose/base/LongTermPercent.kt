/*
 * Percent limited to 10..60, rejecting other values with IllegalArgumentException.
 */
package expose.base

class LongTermPercent @Throws(IllegalArgumentException::class) constructor(value: Int) : Percent(value, 10, 60)
