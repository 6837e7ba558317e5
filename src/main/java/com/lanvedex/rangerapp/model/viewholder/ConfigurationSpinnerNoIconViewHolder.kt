/*
 * Shows one screen-info page slot as a tappable row whose text comes from the device settings for
 * that page. bind labels the row with a one-based page number. A click reports the row's on-screen
 * position and its page index to the item's callback.
 */
package com.lanvedex.rangerapp.model.viewholder

import android.view.View
import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettings
import com.lanvedex.rangerapp.databinding.ListItemConfigurationSpinnerNoIconBinding
import com.lanvedex.rangerapp.model.ConfigurationItemSpinnerNoIcon
import com.lanvedex.rangerapp.model.SettingsItemBase

class ConfigurationSpinnerNoIconViewHolder(
    view: View
) : ConfigurationViewHolder(view) {

    private var noIconItem: ConfigurationItemSpinnerNoIcon? = null

    private val binding = ListItemConfigurationSpinnerNoIconBinding.bind(view)

    override fun bind(item: SettingsItemBase, hmiSettings: HMISettings, isConnected: Boolean) {
        val viewItem: ConfigurationItemSpinnerNoIcon = item as ConfigurationItemSpinnerNoIcon

        // update the item view data
        mTitle.text = "${viewItem.localizedTitle} ${viewItem.pagePosition + 1}"
        this.noIconItem = viewItem

        // pagePosition is used as a zero-based index into screenInfo, so it must lie inside that
        // list. The title above shows it plus one.
        val hmiScreenInfoType = hmiSettings.screenInfo[ noIconItem!!.pagePosition ]
        binding.settingsItemSpinner.setText(hmiScreenInfoType.getRelevantString())

        binding.root.setOnClickListener { view ->
            val posArray = intArrayOf(0,0)
            view.getLocationOnScreen(posArray)
            noIconItem?.onSpinnerItemClicked.let {
                it?.invoke(posArray, noIconItem!!.pagePosition)
            }
        }

        // offline/online ui modification
        modifyConnectedUi(isConnected)
    }
}
