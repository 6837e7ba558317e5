/*
 * Converts dates between the engine's fixed yyyy-MM-dd strings, Date and Calendar values, and
 * locale-ordered display text. createDate parses engine strings, and formatDate re-renders them
 * with the device's preferred year-month-day pattern. getEngineFormatDate builds engine strings
 * from a Calendar, and the two formatDateForTab overloads build two-line tab labels ordered by the
 * context's date order.
 */
package com.lanvedex.rangerapp.helper

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@SuppressLint("SimpleDateFormat")
fun getEngineDateFormat(): SimpleDateFormat {
    return SimpleDateFormat("yyyy-MM-dd", Locale("hu_hu"))
}

fun formatDate(dateString: String): String {
    return formatDate(dateString, getEngineDateFormat())
}

/**
 * Returns an empty string if parsing fails or any step throws. The passed format is mutated by
 * applyPattern, so a shared instance keeps the new pattern.
 */
fun formatDate(dateString: String, format: SimpleDateFormat): String {
    var displayDate = ""
    try {
        val dt = createDate(dateString)
        // The skeleton asks only for year, month and day; the platform chooses their order and
        // separators for the default locale.
        val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMdd")
        format.applyPattern(pattern)
        displayDate = dt?.let { format.format(it) } ?: ""
    } catch (_: Exception) {
    }
    return displayDate
}

fun formatDateForTab(date: Date, context: Context?): String {
    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale("en_GB"))
    val strDate = sdf.format(date)
    // The fixed dd/MM/yyyy output lets the parts be cut by position: characters 0-1 are the day,
    // 3-4 the month and 6-9 the year.
    val dd = strDate.substring(0, 2)
    val mm = strDate.substring(3, 5)
    val yyyy = strDate.substring(6, 10)
    val order = DateFormat.getDateFormatOrder(context)
    // Only the first two letters of the order matter. A year-first order puts the year on the
    // first line, otherwise it goes on the second, and whether M or d comes next picks mm/dd or
    // dd/mm.
    return if (order[0] == 'y') {
        if (order[1] == 'M') "$yyyy\n$mm/$dd" else "$yyyy\n$dd/$mm"
    } else {
        if (order[1] == 'M') "$mm/$dd\n$yyyy" else "$dd/$mm\n$yyyy"
    }
}

/**
 * The month is printed exactly as passed, with none of the +1 adjustment that getEngineFormatDate
 * applies.
 */
fun formatDateForTab(year: Int, month: Int, day: Int, context: Context?): String {

    val order = DateFormat.getDateFormatOrder(context)
    return if (order[0] == 'y') {
        if (order[1] == 'M') String.format("%d\n%02d/%02d", year, month, day)
        else String.format("%d\n%02d/%02d", year, day, month)
    }
    else {
        if (order[1] == 'M') String.format("%02d/%02d\n%d", month, day, year)
        else String.format("%02d/%02d\n%d", day, month, year)
    }
}

/**
 * Only ParseException is caught; null marks an unparseable string.
 */
fun createDate(dateString: String): Date? {
    return try {
        getEngineDateFormat().parse(dateString)
    } catch (e: ParseException) {
        null
    }
}

fun getEngineFormatDate(calendar: Calendar): String {
    val year = calendar[Calendar.YEAR]
    val month = calendar[Calendar.MONTH]
    val day = calendar[Calendar.DAY_OF_MONTH]
    // Calendar months are zero-based, hence month + 1; Locale.ENGLISH keeps the digits ASCII
    // whatever the device locale is.
    return String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day)
}
