/*
 * Map item kinds with integer codes; fromInt throws NoSuchElementException for unknown codes.
 */
package com.lanvedex.mapviewer.utils.enums

enum class MapItemType(val value: Int) {
    MAP_ITEM_TYPE_BLOCK(0),
    MAP_ITEM_TYPE_PACKAGE(1),
    MAP_ITEM_TYPE_MAP(2);

    companion object {
        fun fromInt(value: Int) = values().first { it.value == value }
    }
}
