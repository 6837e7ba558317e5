/*
 * Shows one row per HMI screen info type and marks the row matching the current selection with a
 * check icon. The rows come from either a seven-entry list or a six-entry list without Disabled.
 * setUpSpinnerList picks the list, records the selection and page, and refreshes all rows;
 * getItemCount and the view holder read the same flag, so both use one list. A row click reports
 * its type with the stored page through onSpinnerItemClicked, and nothing is reported until a page
 * has been set.
 */
package com.lanvedex.rangerapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMIScreenInfoType
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.ItemConfigurationSpinnerBinding
import com.lanvedex.rangerapp.helper.utils.changeViewVisibility
import com.lanvedex.rangerapp.helper.utils.setOnClickListenerToViews

/**
 *  Adapter to list the selectable HMI screen info types
 */
class SpinnerSettingsAdapter : RecyclerView.Adapter<SpinnerSettingsAdapter.SpinnerSettingsViewHolder>() {

    /**
     * Full choice set; its last entry, Disabled, is the only difference from the short list.
     */
    private val defaultSpinnerList = arrayListOf(
        HMIScreenInfoType.StateOfCharge,
        HMIScreenInfoType.EstimatedRange,
        HMIScreenInfoType.Power,
        HMIScreenInfoType.Speed,
        HMIScreenInfoType.Cadence,
        HMIScreenInfoType.Blank,
        HMIScreenInfoType.Disabled
    )

    private val shortSpinnerList = arrayListOf(
        HMIScreenInfoType.StateOfCharge,
        HMIScreenInfoType.EstimatedRange,
        HMIScreenInfoType.Power,
        HMIScreenInfoType.Speed,
        HMIScreenInfoType.Cadence,
        HMIScreenInfoType.Blank
    )

    /**
     * Stays null until setUpSpinnerList gets a page, and while it is null, clicks are ignored.
     */
    private var selectedPagePosition: Int? = null
    /**
     * Compared with each bound row's type to decide whether that row shows the check icon.
     */
    private var currentSelectedSpinnerOption: HMIScreenInfoType? = null

    private var defaultList = true

    /**
     * Setup function for the displayed data of the spinner
     */
    fun setUpSpinnerList(
        currentlySelected: HMIScreenInfoType? = null,
        page: Int? = null,
        defaultList: Boolean = true
    ) {
        this.defaultList = defaultList
        // Null arguments keep the previous selection and page, so neither value can be cleared
        // through this method.
        currentlySelected?.let { this.currentSelectedSpinnerOption = it }
        page?.let { this.selectedPagePosition = page }
        // A full refresh is needed because switching lists changes the item count as well as which
        // row carries the check.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpinnerSettingsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_configuration_spinner, parent, false)

        return SpinnerSettingsViewHolder(view)
    }

    override fun onBindViewHolder(holder: SpinnerSettingsViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Follows defaultList: 7 rows for the default list, 6 for the short one.
     */
    override fun getItemCount(): Int = if (defaultList) defaultSpinnerList.size else shortSpinnerList.size

    /**
     * Get the current item for the given position
     */
    private fun getCurrentSpinnerItem(position: Int): HMIScreenInfoType {
        // Reads the same flag as getItemCount, so any position below the count is in range for the
        // list chosen here.
        return if (defaultList) defaultSpinnerList[position] else shortSpinnerList[position]
    }

    /**
     * Callback for item click
     */
    var onSpinnerItemClicked: ((HMIScreenInfoType, Int) -> Unit)? = null

    inner class SpinnerSettingsViewHolder(private val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private val binding = ItemConfigurationSpinnerBinding.bind(view)

        private lateinit var currentSpinnerOption: HMIScreenInfoType

        fun bind(position: Int) {
            // Stored so onClick reports the type of the row's latest binding after the holder is
            // reused for another position.
            currentSpinnerOption = getCurrentSpinnerItem(position)
            binding.tvItemSpinner.text = currentSpinnerOption.getRelevantString()
            val isCurrentlySelectedOption = currentSpinnerOption == currentSelectedSpinnerOption
            changeViewVisibility(isCurrentlySelectedOption, binding.ivItemSpinnerCheck)

            setOnClickListenerToViews(
                listener = this,
                views = *arrayOf(
                    view
                )
            )
        }

        override fun onClick(v: View?) {
            // Both the page and the callback must be set for a click to go out; with page 2 stored
            // and the Speed row tapped, the callback receives (Speed, 2).
            selectedPagePosition?.let { safeSelectedPage ->
                onSpinnerItemClicked?.let {
                    it(currentSpinnerOption, safeSelectedPage)
                }
            }
        }
    }
}
