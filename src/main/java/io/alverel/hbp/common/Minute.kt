/*
 * Minute of hour, constructed only for values 0 through 59 inclusive.
 */
package io.alverel.hbp.common

class Minute(val value: Int): IntLimit(value, 0, 59)
