/*
 * Holds the maps of one package within a block, together with a localized display name, a saved
 * open/closed flag and totals for count and size. Maps are either appended, or inserted at the
 * place found by getAlphabeticalPos; sort reorders the whole list with the same MapDescComparator.
 * The open flag is stored in RangerSharedPreferences under a key made from the block type value
 * and the raw package name. The flag defaults to true when nothing is stored, and toggleIsOpened
 * writes every change back under that same key.
 */
package com.lanvedex.rangerapp.model

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.helper.MapDownloadHelper
import com.lanvedex.mapviewer.interfaces.IMapBlocks
import com.lanvedex.mapviewer.jni.MapDesc
import com.lanvedex.mapviewer.utils.enums.MapState
import com.lanvedex.rangerapp.handler.RangerSharedPreferences

open class MapPackage(name: String, val blockType: IMapBlocks) {

    val name: String
    val packageKey: String

    var isOpened: Boolean
        private set

    var comp: MapDescComparator
    val mapList: ArrayList<MapDesc>

    init {
        mapList = ArrayList()
        // The display name comes from the lowercased key, while packageKey keeps the raw name. The
        // preference key must use the raw name so that reading and writing the flag match.
        this.name = GTMapViewer.getLocalizedText("map_package_${name.lowercase()}")
        this.packageKey = name
        this.isOpened = RangerSharedPreferences.getInstance().getBoolean(
            "Map_Package_Opened_${blockType.value()}_" + name,
            true
        )
        this.comp = MapDescComparator()
    }

    fun add(map: MapDesc, alphabeticalPos: Boolean) {
        // Sorted insertion is tried only on a non-empty list. A result of -1 means no existing map
        // should follow the new one, so the map is appended.
        if (alphabeticalPos && mapList.size > 0) {
            val addPos = getAlphabeticalPos(map)
            if (addPos != -1) {
                mapList.add(addPos, map)
                return
            }
        }
        mapList.add(map)
    }

    fun sort() {
        mapList.sortWith(comp)
    }

    fun toggleIsOpened() {
        isOpened = !isOpened
        RangerSharedPreferences.getInstance().putBoolean("Map_Package_Opened_${blockType.value()}_" + packageKey, isOpened)
    }

    /**
     * Returns the index of the first existing map that the new map should be placed before, or -1
     * to append it.
     */
    open fun getAlphabeticalPos(map: MapDesc): Int {
        var addPos = -1
        var i = 0
        val size = mapList.size
        val isNewDownloadInProgress = map.cachedState == MapState.DOWNLOAD_IN_PROGRESS
        while (i < size) {
            val existingMap: MapDesc = mapList[i]
            val isDownloadInProgress = existingMap.cachedState == MapState.DOWNLOAD_IN_PROGRESS

            // A downloading map goes before the first idle map, or before a downloading map that
            // it sorts ahead of. An idle map only goes before idle maps, so it never lands inside
            // the leading downloading group. Example: for [A downloading, C idle] and a new idle
            // B, index 0 is skipped and B < C gives 1.
            if ((isNewDownloadInProgress && (!isDownloadInProgress || comp.compare(map, existingMap) < 0))
                || (!isDownloadInProgress && comp.compare(
                    map,
                    existingMap
                ) < 0)
            ) {
                addPos = i

                break
            }
            ++i
        }

        return addPos
    }

    val infoStr: String
        get() {
            return MapDownloadHelper.getMapsInfoStr(mapList.size, mapsSize)
        }

    val mapsSize: Long
        get() {
            // The sizes are summed into a Long, and an empty list gives 0.
            var size: Long = 0
            mapList.forEach {
                size += it.size
            }

            return size
        }
}
