/*
 * Compares floats by treating values less than 0.01 apart as equal.
 */
package com.lanvedex.rangerapp.utils

import kotlin.math.abs

fun Float.isAround(other: Float) = (abs(this - other) < 0.01)
