/*
 * Wraps a Unix timestamp in seconds or milliseconds with a checked IANA zone ID, and derives epoch
 * values, a local time string with its offset, and the zone's current offset.
 */
package expose.base

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt
import kotlinx.datetime.toLocalDateTime

class TimezoneDate (private val unixTimestamp: Long, val timezoneId: String) {
    private val dateTime = convertInstant(unixTimestamp)
    private val timezoneWithId : TimeZone

    /**
     * Values below the threshold are read as seconds, so 1700000000 is taken as seconds and
     * 1700000000000 as milliseconds.
     */
    private fun convertInstant(timestamp: Long): Instant {
        // 2000-01-01
        val threshold = 946684800000
        return if (timestamp >= threshold) Instant.fromEpochMilliseconds(timestamp)
        else Instant.fromEpochSeconds(timestamp)
    }

    val epochMilliseconds: Long
        get() = dateTime.toEpochMilliseconds()
    val epochSeconds: Long
        get() = dateTime.epochSeconds
    val timeStringWithTimezone: String
        get() {
            val time = dateTime.toLocalDateTime(timezoneWithId)
            val offset = timezoneWithId.offsetAt(dateTime)
            return "$time $offset"
        }
    val totalTimezoneOffsetSeconds: Int
        get() {
            // Uses the offset at the current moment rather than at the stored timestamp, so across
            // a DST change it can differ.
            return timezoneWithId.offsetAt(Clock.System.now()).totalSeconds
        }

    init {
        if(timezoneId !in TimeZone.availableZoneIds){
            throw IllegalArgumentException("Invalid timezone ID: $timezoneId. Please provide a valid timezone from the IANA Time Zone Database.")
        }
        timezoneWithId = TimeZone.of(timezoneId)
    }
}
