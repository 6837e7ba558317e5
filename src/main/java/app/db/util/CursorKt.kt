/*
 * Reads Cursor columns by name, turning SQL NULL into Kotlin null; any unknown column name throws
 * IllegalArgumentException via getColumnIndexOrThrow.
 */
package app.db.util

import android.database.Cursor

fun Cursor.isNullColumn(columnName: String): Boolean {
    return isNull(getColumnIndexOrThrow(columnName))
}

fun Cursor.getNullableString(columnName: String): String? {
    return if (isNullColumn(columnName)) null else getString(columnName)
}

fun Cursor.getString(columnName: String): String? {
    return getString(getColumnIndexOrThrow(columnName))
}

fun Cursor.getNullableInt(columnName: String): Int? {
    return if (isNullColumn(columnName)) null else getInt(getColumnIndexOrThrow(columnName))
}

/**
 * Only a stored 1 counts as true, so any other integer reads as false, matching
 * putNullableBoolean's 1 / 0 encoding.
 */
fun Cursor.getBoolean(columnName: String): Boolean {
    return getInt(getColumnIndexOrThrow(columnName)) == 1
}

fun Cursor.getNullableBoolean(columnName: String): Boolean? {
    return if (isNullColumn(columnName)) null else getBoolean(columnName)
}
