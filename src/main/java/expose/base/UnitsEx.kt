/*
 * Int extensions that build the bounded value types; each throws IllegalArgumentException when the
 * value is out of range.
 */
package expose.base

fun Int.ePercent() = ExtenderPercent(this)

fun Int.lPercent() = LongTermPercent(this)

fun Int.toDay() = Day(this)

fun Int.toHour() = Hour(this)

fun Int.toMin() = Minute((this))

fun Int.toMonth() = Month(this)

fun Int.toPercent() = Percent(this)

fun Int.toYear() = Year(this)
