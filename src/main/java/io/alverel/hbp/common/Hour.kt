/*
 * Hour of day, constructed only for values 0 through 23 inclusive.
 */
package io.alverel.hbp.common

class Hour(val value: Int): IntLimit(value, 0, 23)
