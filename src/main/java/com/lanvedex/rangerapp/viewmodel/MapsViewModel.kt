/*
 * Keeps the rows of the map download screen as two blocks, downloaded and available, each holding
 * packages that group map descriptions, and maps them onto one flat list of adapter positions.
 * Every position lookup walks the same order: one row per block, one row per package, and one row
 * per map only while its package is opened. getItem, itemCount, getItemViewType and the position
 * finders must therefore stay in step. Download callbacks from MapDownloadHelper either refresh a
 * row in place or move a map between blocks, then recompute the free space header. Row
 * notifications go to the attached adapter, if there is one.
 */
package com.lanvedex.rangerapp.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.GTUtils
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper
import com.lanvedex.mapviewer.helper.MapDownloadHelper
import com.lanvedex.mapviewer.interfaces.IMapBlocks
import com.lanvedex.mapviewer.jni.IntegerWrapper
import com.lanvedex.mapviewer.jni.LatLon
import com.lanvedex.mapviewer.jni.MapDesc
import com.lanvedex.mapviewer.utils.enums.MapBlocks
import com.lanvedex.mapviewer.utils.enums.MapItemType
import com.lanvedex.mapviewer.utils.enums.MapState
import com.lanvedex.rangerapp.adapter.MapListAdapter
import com.lanvedex.rangerapp.model.MapBlock
import com.lanvedex.rangerapp.model.MapPackageListItem
import java.util.Locale

/**
 * Acts as both MapDownloadHelper listeners, turning download and update events into row refreshes,
 * moves between blocks or full adapter reloads.
 */
open class MapsViewModel : ViewModel(), MapDownloadHelper.MapStateListener,
    MapDownloadHelper.MapUpdateStateChangedListener {
    companion object {
        const val TAG = "MapsViewModel"
        /**
         * Returned by the position lookups when an item has no row, for example a map inside a
         * closed package.
         */
        const val INVALID_POS = -1
    }
    open var freeSpaceText: String = ""
        set(value) {
            Log.d(TAG, "setFreeSpaceText")
            field = value
            adapter?.notifyItemChanged(getBlockPosition(MapBlocks.MAP_BLOCK_AVAILABLE_MAPS))
            downloadedMapsTextValueLive.value = getBlockInfo(MapBlocks.MAP_BLOCK_DOWNLOADED_MAPS)
            freeSpaceTextValueLive.value = GTUtils.formatSize(MapDownloadHelper.calculateProjectedFreeSpace())
        }
    protected val engine: GTMapViewer = GTMapViewer.getInstance()
    val blocks: MutableLiveData<MutableList<MapBlock>> = MutableLiveData(mutableListOf())
    val downloadedMapsTextValueLive = MutableLiveData<String>("")
    val freeSpaceTextValueLive = MutableLiveData<String>("")
    var adapter: MapListAdapter? = null

    /**
     * This block follows the engine and blocks initializers, so both are already set when init()
     * fills the list.
     */
    init {
        init()
    }

    protected open fun init() {
        Log.d(TAG, "init")
        // The Downloaded block is added before the Available block. getBlockInfo and addMap index
        // blocks by position, so this order has to match those indices.
        blocks.value?.add(MapBlock(getLocalization("map_download_downloaded_maps"), MapBlocks.MAP_BLOCK_DOWNLOADED_MAPS))
        blocks.value?.add(MapBlock(getLocalization("map_download_available_maps"), MapBlocks.MAP_BLOCK_AVAILABLE_MAPS))
        // Each downloadable country from the engine is placed into the block for its state, and
        // sorting happens once after all have been added.
        val count = engine.downloadableCountryCount
        for (i in 0 until count) {
            addMap(engine.getDownloadableMapDesc(i), true)
        }
        sort()
    }

    override fun onMapStateChanged(
        countryNameKey: String?,
        newState: Int,
        changeType: MapDownloadHelper.MapStateChangeType?
    ) {
        // Other and Map_Updated leave the map in its current block, so only its row is redrawn.
        // Any other change type, null included, moves the map between blocks.
        if (changeType === MapDownloadHelper.MapStateChangeType.Other ||
            changeType === MapDownloadHelper.MapStateChangeType.Map_Updated
        ) {
            refreshMap(countryNameKey)
        } else {
            countryNameKey?.let { moveMapItem(it) }
        }

        // Runs after every state change, because a download or deletion changes the projected free
        // space. Through the freeSpaceText setter this also refreshes the header rows.
        updateHeader()
    }

    override fun onMapUpdateStateChanged(
        newUpdateStatus: MapDownloadHelper.MapUpdateStatus?,
        prevStatus: MapDownloadHelper.MapUpdateStatus?
    ) {
        when (newUpdateStatus) {
            // In these states map operations are allowed again in the adapter.
            MapDownloadHelper.MapUpdateStatus.Update_Not_Available,
            MapDownloadHelper.MapUpdateStatus.Waiting_For_Map_Download,
            MapDownloadHelper.MapUpdateStatus.CancelInProgress -> adapter?.enableMapOperation = true
            // Reloads only when the status first enters Update_In_Progress, not on repeated
            // in-progress reports.
            MapDownloadHelper.MapUpdateStatus.Update_In_Progress -> if (prevStatus !== newUpdateStatus) {
                adapter?.reloadItems()
            }
            // Update_Available after a cancel means the update was aborted, so the rows are
            // rebuilt.
            MapDownloadHelper.MapUpdateStatus.Update_Available -> if (prevStatus === MapDownloadHelper.MapUpdateStatus.CancelInProgress) {
                adapter?.reloadItems()
            }
            else -> {}
        }
    }
    open fun sort() {
        Log.d(TAG, "sort")
        blocks.value?.forEach { block -> block.sort(false) }
    }
    /**
     * Walks the flat order and also reports the row kind through type. Example: Downloaded holds
     * opened package A with two maps. Then 0 is the block, 1 is A, 2 and 3 are A's maps, and 4 is
     * the Available block. Position 3 becomes 2 after the block check and 1 after the package
     * check, which gives A.mapList[1]. Returns null past the end.
     */
    fun getItem(position: Int, type: IntegerWrapper): Any? {
        Log.d(TAG, "getItem")
        var pos = position
        var i = 0
        while (blocks.value?.let { i < it.size } == true) {
            // pos.also { pos-- } compares the value before it is decremented, so a remaining 0
            // here is the block row itself.
            if (blocks.value?.get(i)?.let { pos.also { pos--} == 0 } == true) {
                type.value = MapItemType.MAP_ITEM_TYPE_BLOCK.value
                return blocks.value?.get(i)
            }
            for (item in blocks.value?.get(i)?.packageList!!.values) {
                if (pos.also { pos -= 1 } == 0) {
                    type.value = MapItemType.MAP_ITEM_TYPE_PACKAGE.value
                    return item
                }
                if (item.isOpened) {
                    // At this point pos is an index into the opened package's map list; otherwise
                    // the whole list is skipped.
                    if (pos < item.mapList.size) {
                        type.value = MapItemType.MAP_ITEM_TYPE_MAP.value
                        return item.mapList[pos]
                    }
                    pos -= item.mapList.size
                }
            }
            ++i
        }
        return null
    }
    val itemCount: Int
        get() {
            Log.d(TAG, "getItemCount")
            var count = 0
            blocks.value?.forEach {block ->
                count += 1 // Add one block
                block.packageList.forEach { (_, item) ->
                    count += 1 //Add one package
                    if (item.isOpened) {
                        //Add all maps
                        count += item.mapList.size
                    }
                } }
            return count
        }

    /**
     * Mirrors getItem but returns only the row kind, or null when the position is past the last
     * row.
     */
    fun getItemViewType(position: Int): MapItemType? {
        Log.d(TAG, "getItemViewType")
        var pos = position
        blocks.value?.forEach { block ->
            if (pos.also { pos--} == 0) return MapItemType.MAP_ITEM_TYPE_BLOCK
            block.packageList.forEach { (_, item) ->
                if (pos.also { pos--} == 0) return MapItemType.MAP_ITEM_TYPE_PACKAGE
                if (item.isOpened) {
                    if (pos < item.mapList.size) return MapItemType.MAP_ITEM_TYPE_MAP
                    pos -= item.mapList.size
                }
            }
        }
        return null
    }


    /**
     * Rebuilds both blocks from the engine, since init() appends to blocks and would duplicate
     * rows without the clear.
     */
    open fun reloadItems() {
        Log.d(TAG, "reloadItems")
        blocks.value?.clear()
        init()
        adapter?.notifyDataSetChanged()

    }

    /**
     * Counts every row before the matching block. When no block matches, the result is the total
     * row count rather than INVALID_POS.
     */
    fun getBlockPosition(blockType: IMapBlocks): Int {
        Log.d(TAG, "getBlockPosition")
        var pos = 0
        blocks.value?.forEach { block ->
            if (block.type == blockType) {
                return pos
            }
            pos++
            block.packageList.forEach { (_, item) ->
                if (item.isOpened) {
                    pos += item.mapList.size
                }
                pos++
            }
        }
        return pos
    }

    open fun getBlockType(mapState: MapState): IMapBlocks {
        Log.d(TAG, "getBlockType")
        // Maps still downloading or not on the device belong to Available; every other state goes
        // to Downloaded.
        return if (mapState === MapState.DOWNLOAD_IN_PROGRESS || mapState === MapState.NOT_ON_DEVICE) {
            MapBlocks.MAP_BLOCK_AVAILABLE_MAPS
        } else MapBlocks.MAP_BLOCK_DOWNLOADED_MAPS
    }

    // Return the info of the block
    open fun getBlockInfo(blockType: IMapBlocks): String? {
        // The Downloaded block's info is read at index MAP_BLOCK_DOWNLOADED_MAPS.ordinal, which
        // assumes init() added that block first.
        Log.d(TAG, "getBlockInfo")
        return if (blockType === MapBlocks.MAP_BLOCK_AVAILABLE_MAPS) {
            freeSpaceText
        } else blocks.value?.get(MapBlocks.MAP_BLOCK_DOWNLOADED_MAPS.ordinal)?.infoStr
    }

    /**
     * Each package row sits after its block row and after all earlier packages with their opened
     * maps. The block type is also checked, because the same package key can appear in both
     * blocks.
     */
    fun getPackagePosition(blockType: IMapBlocks, packageKey: String): Int {
        Log.d(TAG, "getPackagePosition")
        var pos = 0
        blocks.value?.forEach { block ->
            pos++
            block.packageList.forEach { (key, item) ->
                if (blockType == block.type && key == packageKey) {
                    return pos
                }
                pos += if (item.isOpened) item.mapList.size + 1 else 1
            }
        }
        return INVALID_POS
    }

    fun getPackageText(packageName: String): String {
        // Locale.ROOT keeps the key stable whatever the device locale is, so "EUROPE" always
        // becomes "map_package_europe".
        return getLocalization("map_package_" + packageName.lowercase(Locale.ROOT))
    }

    fun togglePackageList(packageItem: MapPackageListItem) {
        Log.d(TAG, "togglePackageList")
        // The state is toggled before the position is looked up. The package row itself is
        // unaffected, because its position depends only on earlier rows.
        packageItem.toggleIsOpened()
        val packagePosition = getPackagePosition(
            packageItem.blockType,
            packageItem.packageKey
        )
        if (packagePosition != INVALID_POS) {
            adapter?.notifyItemChanged(packagePosition)
            if (packageItem.isOpened) {
                // The map rows follow directly after the package row, so the inserted or removed
                // range starts at packagePosition + 1.
                adapter?.notifyItemRangeInserted(packagePosition + 1, packageItem.mapList.size)
            } else {
                itemCount
                adapter?.notifyItemRangeRemoved(packagePosition + 1, packageItem.mapList.size)
            }
        }
    }

    /**
     * Refreshes each package row at or after fromPos; block rows and map rows are not notified.
     */
    fun notifyPackages(fromPos: Int) {
        Log.d(TAG, "notifyPackages")
        var pos = 0
        blocks.value?.forEach { block ->
            pos++
            block.packageList.forEach { (_, item) ->
                if (pos >= fromPos) {
                    adapter?.notifyItemChanged(pos)
                }
                pos += if (item.isOpened) item.mapList.size + 1 else 1
            }
        }
    }

    open fun addMap(map: MapDesc, alphabeticalPos: Boolean): Boolean? {
        Log.d(TAG, "addItem")
        val blockType = getBlockType(map.state)
        // Uses blockType.value() as the index into blocks, so that value must match the order
        // init() adds the blocks in. The result is null if blocks holds no list.
        return blocks.value?.get(blockType.value())?.add(map, alphabeticalPos)
    }

    /**
     * Inserts the map into its block and notifies the rows. A true result from addMap is treated
     * as a newly created package row.
     */
    open fun insertMap(map: MapDesc) {
        Log.d(TAG, "insertItem")
        val newPackage = addMap(map, true) == true
        // A map position exists only when its package is opened. The package row then sits at
        // mapPos - 1.
        val mapPos = getMapPosition(map.countryName)
        if (mapPos != INVALID_POS) {
            if (newPackage) adapter?.notifyItemInserted(mapPos - 1) else {
                val packagePos = getPackagePosition(
                    getBlockType(
                        map.cachedState
                    ), map.packageName
                )
                if (packagePos != INVALID_POS) adapter?.notifyItemChanged(packagePos)
            }
            // The package row is refreshed and the map row inserted beneath it.
            adapter?.notifyItemChanged(mapPos - 1)
            adapter?.notifyItemInserted(mapPos)
        } else {
            // The package is closed, so only the package row is inserted or refreshed; no map row
            // is visible.
            val packagePos = getPackagePosition(
                getBlockType(
                    map.cachedState
                ), map.packageName
            )
            if (packagePos != INVALID_POS) {
                if (newPackage) {
                    adapter?.notifyItemInserted(packagePos)
                } else {
                    adapter?.notifyItemChanged(packagePos)
                }
            }
        }
    }

    open fun downloadMap(map: MapDesc) {
        // Starts the download and moves the map to its new block at once. The helper observes the
        // map so later state callbacks keep the row current.
        if (hasEnoughFreeSpace(map)) {
            MapDownloadHelper.getInstance().downloadMap(map.countryName)
            doMapStateChanged(map)
        } else {
            MapDownloadHelper.notEnoughSpaceToast()
        }
    }

    fun downloadMapWithAnalytics(
        map: MapDesc,
        isInitSequence: Boolean,
        brand: FirebaseAnalyticsHelper.SupportedApplication
    ) {
        // Same as downloadMap, but also logs an analytics event whose name depends on whether the
        // tap came from onboarding.
        if (hasEnoughFreeSpace(map)) {
            MapDownloadHelper.getInstance().downloadMap(map.countryName)
            FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
                if (isInitSequence) "Onboarding_map_download_tap" else "map_download_tap",
                FirebaseAnalyticsHelper.createParams("countryRegion", map.countryName), brand
            )
            doMapStateChanged(map)
        } else {
            MapDownloadHelper.notEnoughSpaceToast()
        }
    }

    fun deleteMap(map: MapDesc) {
        // Deletes through the engine and then keeps observing the map. Only its row is refreshed
        // here.
        deleteCountry(map.countryName)
        MapDownloadHelper.getInstance().addMapToObserve(map.countryName)
        refreshMap(map.countryName)
    }

    /**
     * Tracks the row position while walking, advancing past map rows only in opened packages. Row
     * notifications are sent only for rows that are visible.
     */
    fun removeMapByName(countryName: String): MapDesc? {
        Log.d(TAG, "removeItem")
        var pos = 0
        var mapDesc: MapDesc? = null
        blocks.value?.forEach { block ->
            pos += 1 // Block
            block.packageList.forEach { (key, item) ->
                val packagePos = pos
                pos += 1 // Package
                val size = item.mapList.size
                for (i in 0 until size) {
                    val desc: MapDesc = item.mapList[i]
                    if (desc.countryName == countryName) {
                        mapDesc = desc
                        if (item.isOpened) {
                            // When the last of several maps is removed, the row above it is
                            // refreshed as well.
                            if (size > 1 && i == size - 1) {
                                adapter?.notifyItemChanged(pos - 1)
                            }
                            adapter?.notifyItemRemoved(pos)
                        }
                        item.mapList.removeAt(i)
                        // An emptied package is dropped together with its row; otherwise its row
                        // is refreshed.
                        if (item.mapList.size == 0) {
                            block.packageList.remove(key)
                            adapter?.notifyItemRemoved(packagePos)
                        } else {
                            adapter?.notifyItemChanged(packagePos)
                        }
                        // Returns right after the removal, so the loop over packageList does not
                        // go on after the map is changed.
                        return mapDesc
                    }
                    if (item.isOpened) {
                        pos += 1
                    }
                }
            }
        }
        return null
    }

    fun refreshMap(countryName: String?) {
        Log.d(TAG, "refreshItem")
        val pos = getMapPosition(countryName)
        // Maps in closed packages have no row, so nothing is notified for them.
        if (pos != INVALID_POS) adapter?.notifyItemChanged(pos)
    }

    fun updateMaps() {
        // Refuses to start when the update would not fit, showing the toast instead.
        if (!hasEnoughFreeSpaceForMapUpdate()) {
            MapDownloadHelper.notEnoughSpaceToast()
            return
        }
        MapDownloadHelper.getInstance().updateMaps(true)
        adapter?.reloadItems()
        updateHeader()
        NetworkStateReceiver.getInstance().largeDataDownloadCheck()
    }

    fun cancelMapUpdate() {
        MapDownloadHelper.getInstance().cancelUpdate()
    }

    fun doMapStateChanged(map: MapDesc) {
        MapDownloadHelper.getInstance().addMapToObserve(map.countryName)
        moveMapItem(map.countryName)
    }

    // Move the maps from 'Available maps' to 'Downloaded maps' and Vice Versa
    fun moveMapItem(countryName: String) {
        // The move is carried out through the adapter. Without an attached adapter nothing is
        // removed or inserted.
        val map = adapter?.removeMapByName(countryName)
        if (map != null) {
            adapter?.insertMap(map)
        }
    }

    fun getMap(countryName: String): MapDesc? {
        Log.d(TAG, "getMapDesc")
        // Searches only opened packages, so a map in a closed package yields null.
        blocks.value?.forEach { block ->
            block.packageList.forEach { (_, item) ->
                if (item.isOpened) {
                    for (index in 0 until item.mapList.size) {
                        if (item.mapList[index].countryName == countryName) {
                            return item.mapList[index]
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the row of a map in an opened package, or INVALID_POS for a map that is hidden or
     * absent.
     */
    fun getMapPosition(countryName: String?): Int {
        Log.d(TAG, "getMapPosition")
        var pos = 0
        blocks.value?.forEach { block ->
            pos += 1 // Block
            block.packageList.forEach { (_, item) ->
                pos += 1 // Package
                if (item.isOpened) {
                    item.mapList.forEach { map ->
                        if (map.countryName == countryName) {
                            return pos
                        }
                        pos += 1
                    }
                }
            }
        }
        return INVALID_POS
    }

    /**
     * Unlike getMap, this also searches closed packages.
     */
    fun getMapFormAllCategory(countryNameKey: String): MapDesc? {
        Log.d(TAG, "getMapDescFormAllCategory")
        blocks.value?.forEach { block ->
            block.packageList.forEach { (_, item) ->

                item.mapList.forEach { map ->
                    if (map.countryName == countryNameKey) {
                        return map
                    }
                }
            }
        }
        return null
    }

    fun getMapForDownload(countryName: String): MapDesc? {
        Log.d(TAG, "getMapDescForDownload")
        blocks.value?.forEach { block ->
            block.packageList.forEach { (_, item) ->
                item.mapList.forEach { map ->
                    if (map.countryName == countryName) {
                        // Opens the package so the map is listed, but no adapter notification is
                        // sent for the newly shown rows.
                        if (!item.isOpened) {
                            // Expands the list
                            item.toggleIsOpened()
                        }
                        return map
                    }
                }

            }
        }
        return null
    }

    fun updateHeader() {
        // Assigning freeSpaceText runs its setter, which sends the header refresh and the live
        // data updates.
        freeSpaceText = getLocalization("map_download_free_space") + "/" +
                GTUtils.formatSize(MapDownloadHelper.calculateProjectedFreeSpace())
    }

    fun getLocalization(string: String): String {
        return engine.getLocalization(string)
    }

    fun getLocalizationWithLineBreak(string: String): String {
        return GTMapViewer.getLocalizedText(string)
    }

    fun getSetting(setting: String): String {
        return engine.getSetting(setting)
    }

    fun isCountryDownloadable(countryName: String): Boolean {
        return engine.isCountryDownloadable(countryName)
    }

    val gpsPos: LatLon
        get() = engine.gpsPos

    /**
     * Reads the GPS position and resolves its country through the engine's suspending lookup.
     */
    suspend fun getCountryForCurrentPointOnline(): String {
        val latLon = gpsPos
        return engine.getCountryForPointAsync(latLon.lat, latLon.lon)
    }

    fun localDataBaseIsAvailableForCountryInfo(): Boolean {
        // Local lookup is possible only once the base map is no longer needed.
        return !MapDownloadHelper.baseMapNeeded()
    }

    fun getCountryForCurrentPointLocal(): String {
        val latLon = gpsPos
        return engine.getCountryForPoint(latLon.lat, latLon.lon)
    }

    fun deleteCountry(countryName: String) {
        engine.deleteCountry(countryName)
    }

    fun hasEnoughFreeSpace(map: MapDesc): Boolean {
        // The comparison is strict, so a map exactly as large as the projected free space is
        // rejected.
        return map.size < MapDownloadHelper.calculateProjectedFreeSpace()
    }

    fun hasEnoughFreeSpaceForMapUpdate(): Boolean {
        return engine.updateSize < MapDownloadHelper.calculateProjectedFreeSpace()
    }

    fun cancelMapDownload(countryName: String) {
        engine.cancelDownload(countryName)
    }
}
