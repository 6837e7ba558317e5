/*
 * Shows a list of maps in a RecyclerView, drawing every value from MapsViewModel, which owns the
 * item count, the row type at each position and the item itself. There are three kinds of row:
 * block headers, openable package headers and map rows. Block rows also serve as the pinned sticky
 * header through StickyHeaderInterface. Map rows show their MapState through an icon, an enabled
 * flag and progress views, and a row that is downloading registers its bar with MapDownloadHelper.
 * Taps are passed on to vm.togglePackageList or to mapOperationInterface, and enableMapOperation
 * gates the action buttons and dims every map row.
 */
package com.lanvedex.rangerapp.adapter

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.GTUtils
import com.lanvedex.mapviewer.helper.MapDownloadHelper
import com.lanvedex.mapviewer.jni.IntegerWrapper
import com.lanvedex.mapviewer.jni.MapDesc
import com.lanvedex.mapviewer.utils.enums.MapBlocks
import com.lanvedex.mapviewer.utils.enums.MapItemType
import com.lanvedex.mapviewer.utils.enums.MapState
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.helper.AdapterHelper
import com.lanvedex.rangerapp.model.MapBlock
import com.lanvedex.rangerapp.model.MapPackageListItem
import com.lanvedex.rangerapp.view.MapDownloadLinearProgressBar
import com.lanvedex.rangerapp.view.RangerTextView
import com.lanvedex.rangerapp.view.decorator.StickyHeaderInterface
import com.lanvedex.rangerapp.viewmodel.MapsViewModel

/**
 * Holds no list data of its own. Every position lookup goes through vm, so the view model's
 * contents must match what it reports for itemCount and getItemViewType.
 */
open class MapListAdapter(private val vm: MapsViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    StickyHeaderInterface {

    /**
     * The setter rebinds the whole list so every map row picks up the new alpha and button state.
     * It does this even when the value has not changed.
     */
    var enableMapOperation = true
        set(value) {
            Log.d(TAG, "setEnableMapOperation")
            field = value
            notifyDataSetChanged()
        }
    /**
     * Receives taps on a map row's action button. While it is null, those taps do nothing.
     */
    var mapOperationInterface: MapOperationInterface? = null

    companion object {
        private const val TAG: String = "MapsViewModel"
        val BLOCK_LAYOUT = R.layout.list_item_header
        val PACKAGE_LAYOUT = R.layout.list_item_header_openable
        val MAP_LAYOUT = R.layout.list_item_map
    }

    /**
     * Only the tapped row's MapDesc is passed in. Deciding which operation that means is left to
     * the implementer.
     */
    interface MapOperationInterface {
        fun onMapOperation(map: MapDesc)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Log.d(TAG, "onCreateViewHolder")
        // The viewType comes from getItemViewType. A package row uses PackageViewHolder, which
        // extends BlockViewHolder, so it reuses the title and info views and adds the toggle.
        when(MapItemType.fromInt(viewType)) {
            MapItemType.MAP_ITEM_TYPE_BLOCK -> {
                return BlockViewHolder(LayoutInflater.from(parent.context).inflate(BLOCK_LAYOUT, parent, false))
            }
            MapItemType.MAP_ITEM_TYPE_PACKAGE -> {
                return PackageViewHolder(LayoutInflater.from(parent.context).inflate(PACKAGE_LAYOUT, parent, false))
            }
            MapItemType.MAP_ITEM_TYPE_MAP -> {
                return MapViewHolder(LayoutInflater.from(parent.context).inflate(MAP_LAYOUT, parent, false))
            }
        }
    }

    //populate item views
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Log.d(TAG, "onBindViewHolder")
        // getItem writes the row's type into this wrapper as an out-parameter, and the binding
        // switches on that value. The holder casts below assume it matches getItemViewType for the
        // same position; otherwise they throw ClassCastException.
        val positionByBlockRef: IntegerWrapper = IntegerWrapper(0)
        val item: Any? = vm.getItem(position, positionByBlockRef)

        when(MapItemType.fromInt(positionByBlockRef.value)) {
            MapItemType.MAP_ITEM_TYPE_BLOCK -> {
                Log.d(TAG, "MAP_ITEM_TYPE_BLOCK")
                val blockHolder = holder as BlockViewHolder
                val blockItem = item as MapBlock
                bindBlockItem(blockHolder, blockItem)
            }
            MapItemType.MAP_ITEM_TYPE_PACKAGE -> {
                Log.d(TAG, "MAP_ITEM_TYPE_PACKAGE")
                val packageHolder = holder as PackageViewHolder
                val packageItem = item as MapPackageListItem
                packageHolder.textName.text = packageItem.name
                packageHolder.textInfo.text = packageItem.infoStr
                // The icon reflects isOpened at bind time. Tapping the toggle only tells vm to
                // flip the package.
                packageHolder.toggle.setImageResource(if (packageItem.isOpened) R.drawable.list_header_opened
                                                        else R.drawable.list_header_closed)
                packageHolder.toggle.setOnClickListener {
                    vm.togglePackageList(packageItem)
                }
            }
            MapItemType.MAP_ITEM_TYPE_MAP -> {
                val mapHolder = holder as MapViewHolder
                val mapItem = item as MapDesc
                // After the cast to MapDesc, item is smart-cast, so it and mapItem refer to the
                // same object.
                mapHolder.countryText.text = item.translatedCountryName
                mapHolder.packageText.text = vm.getPackageText(item.packageName)
                mapHolder.sizeText.text = GTUtils.formatSize(item.size)
                mapHolder.flag.setImageResource(GTUtils.getDrawableByName(item.flagDrawableName))
                mapHolder.bindByMapState(item.state, item.countryName, position)
                mapHolder.setAlpha(if (enableMapOperation) 1f else 0.5f)
                mapHolder.actionButton.setOnClickListener {
                    mapOperationInterface?.onMapOperation(mapItem)
                }
                // The separator is hidden when the next row is not a map, as at the end of a
                // package. vm is queried for position + 1 even on the last row.
                mapHolder.itemSeparator.visibility = if (vm.getItemViewType(position + 1) != MapItemType.MAP_ITEM_TYPE_MAP)
                    View.INVISIBLE else View.VISIBLE

            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the enum's int value, or -1 when vm gives no type for the position.
        return vm.getItemViewType(position)?.value ?: -1
    }

    override fun getItemCount(): Int {
        return vm.itemCount
    }

    /**
     * Returns one of only two positions. If the available-maps block is at 5, item 3 gets header 0
     * and item 8 gets header 5.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        Log.d(TAG, "getHeaderPositionForItem")
        val result = vm.getBlockPosition(MapBlocks.MAP_BLOCK_AVAILABLE_MAPS)
        return if (result > itemPosition) 0 else result
    }

    override fun getHeaderLayout(headerPosition: Int): Int {
        Log.d(TAG, "getHeaderLayout")
        // Header positions are block rows, so the header always uses the block layout.
        return BLOCK_LAYOUT
    }

    /**
     * Wraps the given header view in a new BlockViewHolder on each call and binds it the same way
     * as a list row. The row type written into the wrapper is ignored, and the cast assumes
     * headerPosition is a block. A null header is left unbound.
     */
    override fun bindHeaderData(header: View?, headerPosition: Int) {
        Log.d(TAG, "bindHeaderData")
        val positionByBlockRef: IntegerWrapper = IntegerWrapper(0)
        val item: Any? = vm.getItem(headerPosition, positionByBlockRef)
        header?.let {
            val blockHolder = BlockViewHolder(header)
            val blockItem = item as MapBlock
            bindBlockItem(blockHolder, blockItem)
        }
    }

    override fun isHeader(itemPosition: Int): Boolean {
        Log.d(TAG, "isHeader")
        // Only block rows count as headers; package rows do not.
        return vm.getItemViewType(itemPosition) == MapItemType.MAP_ITEM_TYPE_BLOCK
    }

    /**
     * The three methods below delegate to vm and post no notify calls themselves.
     */
    fun reloadItems() {
        vm.reloadItems()
    }

    fun insertMap(map: MapDesc) {
        vm.insertMap(map)
    }

    fun removeMapByName(countryName: String): MapDesc? {
        return vm.removeMapByName(countryName)
    }

    /**
     * Open so that PackageViewHolder can reuse its view lookups. container is the root view whose
     * background bindBlockItem sets.
     */
    open inner class BlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textName: RangerTextView = itemView.findViewById(R.id.tv_title)
        val textInfo: RangerTextView = itemView.findViewById(R.id.tv_info)
        val container: View = itemView
    }
    inner class PackageViewHolder(itemView: View) : BlockViewHolder(itemView) {
        val toggle: ImageView = itemView.findViewById(R.id.iv_open_closed_toggle)
    }
    inner class MapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Assumes the map layout's root view is a RelativeLayout.
         */
        private val root: RelativeLayout = itemView as RelativeLayout
        val countryText: RangerTextView = itemView.findViewById(R.id.tv_country_name)
        val packageText: RangerTextView = itemView.findViewById(R.id.tv_package_name)
        val sizeText: RangerTextView = itemView.findViewById(R.id.tv_size)
        val mapOperationText: RangerTextView = itemView.findViewById(R.id.tv_map_operation)
        val itemSeparator: View = itemView.findViewById(R.id.v_item_separator)
        val downloadProgressBar: MapDownloadLinearProgressBar = itemView.findViewById(R.id.pb_download)
        val mapOperationProgressBar: ProgressBar = itemView.findViewById(R.id.pb_map_operation)
        val flag: ImageView = itemView.findViewById(R.id.iv_flag)
        val actionButton: ImageView = itemView.findViewById(R.id.bt_action)

        /**
         * Sets alpha on each direct child rather than on the root itself.
         */
        fun setAlpha(alpha: Float) {
            root.children.forEach {
                it.alpha = alpha
            }
        }

        fun bindByMapState(mapState: MapState, countryName: String, position: Int) {
            // Holders are recycled, so any listener from a previous bind is removed first.
            // Otherwise the bar could keep showing another country's progress. Only
            // DOWNLOAD_IN_PROGRESS adds a listener back.
            MapDownloadHelper.getInstance().removeProgressListener(downloadProgressBar)
            when(mapState) {
                MapState.NOT_ON_DEVICE -> {
                    setProgressBarsVisibility(View.INVISIBLE)
                    actionButton.setImageResource(R.drawable.icon_download)
                    actionButton.isEnabled = enableMapOperation
                }

                MapState.DOWNLOAD_IN_PROGRESS -> {
                    mapOperationProgressBar.visibility = View.INVISIBLE
                    mapOperationText.visibility = View.INVISIBLE
                    downloadProgressBar.visibility = View.VISIBLE

                    // Progress for this country now reaches the bar through MapDownloadHelper
                    // rather than through rebinding.
                    MapDownloadHelper.getInstance()
                        .addMapProgressListener(countryName, downloadProgressBar)

                    actionButton.setImageResource(R.drawable.cancel_icon)
                    actionButton.isEnabled = enableMapOperation
                }

                MapState.DOWNLOAD_FINISHED -> {
                    // Row position is compared with the available-maps block. If the block is at
                    // 5, position 2 gives true: a delete icon and no spinner. Position 7 gives
                    // false: the spinner is visible and a cancel icon is shown. The button is
                    // disabled in both cases.
                    val globalMinRankIsDownloaded = vm.getBlockPosition(MapBlocks.MAP_BLOCK_AVAILABLE_MAPS) > position
                    setProgressBarsVisibility(View.INVISIBLE)
                    if (!globalMinRankIsDownloaded) mapOperationProgressBar.visibility = View.VISIBLE
                    actionButton.setImageResource(if (globalMinRankIsDownloaded) R.drawable.delete_icon else R.drawable.cancel_icon)
                    actionButton.isEnabled = false
                }

                MapState.ON_DEVICE -> {
                    setProgressBarsVisibility(View.INVISIBLE)
                    actionButton.setImageResource(R.drawable.delete_icon)
                    actionButton.isEnabled = enableMapOperation

                }

                // Hides every progress view, shows the delete icon and disables the button.
                MapState.UPDATE_IN_PROGRESS -> {
                    setProgressBarsVisibility(View.INVISIBLE)
                    setProgressBarsVisibility(View.INVISIBLE)
                    actionButton.setImageResource(R.drawable.delete_icon)
                    actionButton.isEnabled = false
                }

                MapState.DELETE_IN_PROGRESS -> {
                    mapOperationProgressBar.visibility = View.VISIBLE
                    mapOperationText.visibility = View.VISIBLE
                    downloadProgressBar.visibility = View.INVISIBLE
                    // Asks GTMapViewer whether this country's download was cancelled, and chooses
                    // the localized text key and the icon from the answer.
                    val cancelByUser = GTMapViewer.getInstance().downloadCanceled(countryName)
                    mapOperationText.setLocalizedText(if (cancelByUser) "#map_delete_cancel" else "#delete_delete")
                    actionButton.setImageResource(if (cancelByUser) R.drawable.cancel_icon else R.drawable.delete_icon)
                    actionButton.isEnabled = false
                }
            }
        }

        /**
         * Applies one visibility to the download bar, the operation spinner and the operation text
         * together.
         */
        private fun setProgressBarsVisibility(visibility: Int) {
            downloadProgressBar.visibility = visibility
            mapOperationProgressBar.visibility = visibility
            mapOperationText.visibility = visibility
        }
    }

    /**
     * Shared by list rows and the sticky header, and open so subclasses can change it. The
     * background is chosen from the block name, and the info text comes from vm by block type.
     */
    open fun bindBlockItem(blockHolder: BlockViewHolder, blockItem: MapBlock) {
        Log.d(TAG, "bindBlockItem")
        AdapterHelper.getInstance().setMapDownloadHeaderBackground(
            blockHolder.container,
            blockItem.name
        )
        blockHolder.textName.text = blockItem.name
        blockHolder.textInfo.text = vm.getBlockInfo(blockItem.type)

    }
}
