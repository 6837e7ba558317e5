/*
 * Charge current accepted only from 500 through 1500 inclusive; other values throw.
 */
package io.alverel.hbp.common

class ChargeCurrent @Throws(IllegalArgumentException::class) constructor(val current: Int)

    : IntLimit(current, 500, 1500)
