/*
 * Orders map descriptors so that maps with a download in progress come first, then by translated
 * country name with accents stripped.
 */
package com.lanvedex.rangerapp.model

import com.lanvedex.mapviewer.jni.MapDesc
import com.lanvedex.mapviewer.utils.enums.MapState
import java.util.Comparator
import org.apache.commons.lang3.StringUtils

open class MapDescComparatorBase : Comparator<MapDesc> {
    override fun compare(map1: MapDesc, map2: MapDesc): Int {

        // State decides the order only when exactly one of the two maps is downloading. Two
        // downloading maps, or two that are not downloading, are ordered by name.
        if (((map1.cachedState == MapState.DOWNLOAD_IN_PROGRESS) || (map2.cachedState == MapState.DOWNLOAD_IN_PROGRESS))
            && (map1.cachedState != map2.cachedState)) {
            return if (map1.cachedState == MapState.DOWNLOAD_IN_PROGRESS) -1
            else 1
        }
        return (StringUtils.stripAccents(map1.translatedCountryName).compareTo(
            StringUtils.stripAccents(
                map2.translatedCountryName
            )!!
        ))
    }
}
