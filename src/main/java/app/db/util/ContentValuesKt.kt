/*
 * Puts possibly-null values into ContentValues, writing an explicit SQL NULL instead of skipping
 * the key.
 */
package app.db.util

import android.content.ContentValues

fun ContentValues.putNullableString(key: String, s: String?) {
    if (s == null) {
        putNull(key)
    } else {
        put(key, s)
    }
}

fun ContentValues.putNullableInt(key: String, integer: Int?) {
    if (integer == null) {
        putNull(key)
    } else {
        put(key, integer)
    }
}

fun ContentValues.putNullableBoolean(key: String, b: Boolean?) {
    if (b == null) {
        putNull(key)
    } else {
        // Booleans are stored as 1 / 0
        put(key, if (b) 1 else 0)
    }
}
