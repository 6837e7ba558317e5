/*
 * Map lifecycle states with integer codes; fromInt returns the matching state or throws
 * NoSuchElementException otherwise.
 */
package com.lanvedex.mapviewer.utils.enums

enum class MapState(val value: Int) {
    NOT_ON_DEVICE(0),
    ON_DEVICE(1),
    UPDATE_IN_PROGRESS(2),
    DOWNLOAD_IN_PROGRESS(3),
    DOWNLOAD_FINISHED(4),
    DELETE_IN_PROGRESS(5);

    companion object {
        fun fromInt(value: Int) = values().first { it.value == value }
    }
}
