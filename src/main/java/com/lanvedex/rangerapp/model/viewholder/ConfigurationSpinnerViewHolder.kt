/*
 * Binds a settings row backed by a real Spinner. It fills the spinner from the item's entries,
 * restores the selected index and wires the selection listener. Tapping anywhere on the row opens
 * the spinner's dropdown.
 */
package com.lanvedex.rangerapp.model.viewholder

import android.view.View
import android.widget.AdapterView
import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettings
import com.lanvedex.rangerapp.adapter.SpinnerAdapter
import com.lanvedex.rangerapp.databinding.ListItemConfigurationSpinnerBinding
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.model.SettingsItemBase
import com.lanvedex.rangerapp.model.SettingsItemSpinner

class ConfigurationSpinnerViewHolder(
    view: View
) : ConfigurationViewHolder(view) {

    private val binding = ListItemConfigurationSpinnerBinding.bind(view)

    override fun bind(item: SettingsItemBase, hmiSettings: HMISettings, isConnected: Boolean) {
        super.bind(item, hmiSettings, isConnected)
        val viewItem = item as SettingsItemSpinner

        binding.settingsItemSpinner.adapter = SpinnerAdapter(
            binding.root.context,
            null,
            viewItem.spinnerItems.toTypedArray()
        )

        // if there is an "selected" attribute, use that
        viewItem.selected?.let {
            // Passing false sets the index without animation. The item's own selected value takes
            // priority over the one from SettingsHelper.
            binding.settingsItemSpinner.setSelection( it, false )
        } ?: run {
            // otherwise use from SettingsHelper
            binding.settingsItemSpinner.setSelection(SettingsHelper.getSelectedSpinnerItem(viewItem.settingKey), false)
        }

        if (viewItem.itemClickListener == null) {
            // Without an item listener, a no-op listener is set instead. This also replaces any
            // listener left from an earlier item when the holder is recycled.
            binding.settingsItemSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        } else {
            binding.settingsItemSpinner.onItemSelectedListener = viewItem.itemClickListener
        }


        // Forwarding the row click to the spinner opens the dropdown even when the tap lands
        // outside the spinner.
        itemView.setOnClickListener {
            binding.settingsItemSpinner.performClick()
        }
    }
}
