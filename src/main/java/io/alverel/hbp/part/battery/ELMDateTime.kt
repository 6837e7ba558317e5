/*
 * Holds a calendar date and a time to the minute, as separate year, month, day, hour and minute
 * values.
 */
package io.alverel.hbp.part.battery

import io.alverel.hbp.common.Day
import io.alverel.hbp.common.Hour
import io.alverel.hbp.common.Minute
import io.alverel.hbp.common.Month
import io.alverel.hbp.common.Year

data class ELMDateTime(
    val year: Year,
    val month: Month,
    val day: Day,
    val hour: Hour,
    val min: Minute,
)
