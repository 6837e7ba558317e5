package com.lanvedex.rangerapp.viewmodel

import com.lanvedex.mapviewer.ShadowGTMapViewer
import com.lanvedex.mapviewer.jni.IntegerWrapper
import com.lanvedex.mapviewer.jni.MapDesc
import com.lanvedex.mapviewer.utils.enums.MapBlocks
import com.lanvedex.mapviewer.utils.enums.MapItemType
import com.lanvedex.rangerapp.model.MapPackageListItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Settings, maps: the list shows the downloaded and the available block, each map under its
 * region package, and closing a package hides its maps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGTMapViewer::class])
class MapsViewModelTest {

    @Test
    fun mapsAreListedUnderTheirPackageInTheAvailableBlock() {
        val vm = MapsViewModel()
        vm.addMap(map("Germany", "EUROPE"), true)
        vm.addMap(map("Chile", "SOUTH_AMERICA"), true)
        vm.addMap(map("France", "EUROPE"), true)

        val block = MapItemType.MAP_ITEM_TYPE_BLOCK
        val pack = MapItemType.MAP_ITEM_TYPE_PACKAGE
        val map = MapItemType.MAP_ITEM_TYPE_MAP
        assertEquals(listOf(block, block, pack, map, map, pack, map), (0 until vm.itemCount).map { vm.getItemViewType(it) })
        assertEquals(1, vm.getBlockPosition(MapBlocks.MAP_BLOCK_AVAILABLE_MAPS))
        val europe = vm.getItem(2, IntegerWrapper(0)) as MapPackageListItem
        assertEquals("EUROPE", europe.packageKey)
        val type = IntegerWrapper(0)
        assertEquals("Chile", (vm.getItem(6, type) as MapDesc).countryName)
        assertEquals(map.value, type.value)

        vm.togglePackageList(europe)

        assertEquals(listOf(block, block, pack, pack, map), (0 until vm.itemCount).map { vm.getItemViewType(it) })
    }

    /** A map not on the device, as the engine describes one it offers for download. */
    private fun map(country: String, region: String) = MapDesc(country, region, 0, 1000L, 1000L, 0f, true)
}
