/*
 * Percent limited to 1..99; 0 or 100 throw IllegalArgumentException.
 */
package expose.base

class ExtenderPercent @Throws(IllegalArgumentException::class) constructor(value: Int) : Percent(value, 1, 99)
