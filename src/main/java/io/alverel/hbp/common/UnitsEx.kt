package io.alverel.hbp.common

/**
 * [Int] expansion method for the corresponding data class
 */

fun Int.toHour() = Hour(this)

/**
 * Like toHour, each conversion throws when out of range: 60.toMin() throws.
 */
fun Int.toMin() = Minute(this)

fun Int.ePercent() = ExtenderPercent(this)

fun Int.lPercent() = LongTermPercent(this)

fun Int.toPercent() = Percent(this)

fun Int.toDay() = Day(this)

fun Int.toMonth() = Month(this)

fun Int.toYear() = Year(this)
