/*
 * Percent restricted to 1 through 99 inclusive; construction throws outside that range.
 */
package io.alverel.hbp.common

class ExtenderPercent(override val value: Int): Percent(value, min = 1, max = 99)
