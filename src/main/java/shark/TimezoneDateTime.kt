package shark

import expose.base.Day
import expose.base.Hour
import expose.base.Minute
import expose.base.Month
import expose.base.Second
import expose.base.Year

/**
 * A date and time of a part's clock, with its zone offset in hours and its daylight-saving flag.
 */
data class TimezoneDateTime(
    val second: Second,
    val minute: Minute,
    val hour: Hour,
    val day: Day,
    val month: Month,
    val year: Year,
    val timezone: Int,
    val dst: Int
)
