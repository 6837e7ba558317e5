/*
 * Percent restricted to 10 through 60 inclusive; construction throws outside that range.
 */
package io.alverel.hbp.common

class LongTermPercent(override val value: Int): Percent(value, min = 10, max = 60)
