/*
 * Groups map descriptors by package name within one block type, using a TreeMap of
 * MapPackageListItem. add creates a package the first time its name appears and passes the map on
 * to that package. sort orders the maps inside every package and can also reorder the packages by
 * display name. infoStr adds up map counts and sizes over all packages. Until sort reorders them,
 * the "Europe" package comes first and the other keys follow in plain string order.
 */
package com.lanvedex.rangerapp.model

import com.lanvedex.mapviewer.helper.MapDownloadHelper
import com.lanvedex.mapviewer.interfaces.IMapBlocks
import com.lanvedex.mapviewer.jni.MapDesc
import java.util.Comparator
import java.util.TreeMap
import org.apache.commons.lang3.StringUtils

data class MapBlock(val name: String, val type: IMapBlocks) {

    /**
     * Replaced by sort when packages are reordered, so callers should read it again after sorting
     * instead of keeping the old reference.
     */
    var packageList: TreeMap<String, MapPackageListItem> =
        TreeMap(PackageComparator())
        private set

    fun add(map: MapDesc, alphabeticalPos: Boolean): Boolean {
        var addAsNewPackage = false

        // The return value is true only when this call created the package, which lets callers
        // tell a new package from one that already existed.
        if (!packageList.containsKey(map.packageName)) {
            packageList[map.packageName] = MapPackageListItem(map.packageName, type)
            addAsNewPackage = true
        }

        packageList[map.packageName]?.add(map, alphabeticalPos)

        return addAsNewPackage
    }

    fun sort(sortPackages: Boolean) {
        packageList.values.forEach {
            it.sort()
        }

        if (!sortPackages) {
            return
        }

        // Builds a new map whose comparator looks up display names in the current map; any key
        // that is not in that map falls back to plain key order.
        val curPlaceCheckHM: TreeMap<String, MapPackageListItem> =
            TreeMap(AlphabeticalPackageComparator(packageList))
        curPlaceCheckHM.putAll(packageList)
        packageList = curPlaceCheckHM
    }

    val infoStr: String
        get() {
            var count = 0
            var size = 0L
            packageList.values.forEach {
                count += it.mapList.size
                size += it.mapsSize
            }
            return MapDownloadHelper.getMapsInfoStr(count, size)
        }

    private inner class AlphabeticalPackageComparator(val base: Map<String, MapPackageListItem>) :
        Comparator<String> {
        override fun compare(a: String, b: String): Int {
            return if (base.containsKey(a) && base.containsKey(b)) {
                // Accents are stripped before the case-sensitive compare, so a display name
                // "Österreich" compares as "Osterreich" and sorts before "Polska".
                StringUtils.stripAccents(base[a]?.name).compareTo(
                    StringUtils.stripAccents(base[b]?.name)!!
                )
            } else a.compareTo(b)
        }
    }

    private inner class PackageComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {

            // Equal keys, or pairs where neither key is "Europe", use plain string order.
            // Otherwise "Europe" wins: compare("Asia", "Europe") returns 1, so Europe goes first.
            if (o1 != "Europe" && o2 != "Europe" || o2 == o1) {
                return o1.compareTo(o2)
            }
            return if (o1 == "Europe") {
                -1
            } else 1
        }
    }
}
