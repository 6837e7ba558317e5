/*
 * Date and time down to the minute, built from wrapper types, with no seconds field.
 */
package expose.hbp.battery

import expose.base.Day
import expose.base.Hour
import expose.base.Minute
import expose.base.Month
import expose.base.Year

data class ELMDateTime(
    val year: Year,
    val month: Month,
    val day: Day,
    val hour: Hour,
    val min: Minute,
)
