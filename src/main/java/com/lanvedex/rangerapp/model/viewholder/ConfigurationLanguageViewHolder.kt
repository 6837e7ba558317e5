/*
 * Shows a language settings row with its current state text. Tapping the row builds a dialog from
 * the item's dialog class and hands it to the application to display. bind fills the row and
 * installs the click listener, and onItemClicked builds the dialog, so nothing is created until
 * the row is tapped.
 */
package com.lanvedex.rangerapp.model.viewholder

import android.view.View
import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettings
import com.lanvedex.rangerapp.RangerApplicationBase
import com.lanvedex.rangerapp.databinding.ListItemConfigurationLanguageBinding
import com.lanvedex.rangerapp.dialog.RangerDialogBase
import com.lanvedex.rangerapp.dialog.RangerSettingsInputDialog
import com.lanvedex.rangerapp.model.SettingsItemBase
import com.lanvedex.rangerapp.model.SettingsItemLanguage

class ConfigurationLanguageViewHolder(
    view: View
) : ConfigurationViewHolder(view) {

    private val binding = ListItemConfigurationLanguageBinding.bind(view)

    override fun bind(item: SettingsItemBase, hmiSettings: HMISettings, isConnected: Boolean) {
        super.bind(item, hmiSettings, isConnected)

        // The cast throws if the adapter sends any other item type here, so this view type must be
        // paired with SettingsItemLanguage.
        val viewItem = item as SettingsItemLanguage

        binding.settingsItemStateText.setText(viewItem.stateText)
        itemView.setOnClickListener {
            onItemClicked(viewItem)
        }
    }

    private fun onItemClicked(item: SettingsItemLanguage) {
        val viewItem = item.dialogClass?.let {
            var dialog: RangerDialogBase? = null
            // If the dialog class cannot be instantiated, the click returns early and no dialog is
            // shown.
            dialog = try {
                it.newInstance() as RangerDialogBase
            } catch (e: Exception) {
                return
            }

            try {
                if (dialog is RangerSettingsInputDialog) {
                    dialog.setTitle("#" + item.title)
                    dialog.setSettingId(item.settingKey)
                } else if (item.dialog != null) {
                    dialog = item.dialog
                }
            } catch (e: Exception) {
            }

            dialog
        }

        viewItem?.let { RangerApplicationBase.getInstance().showDialog(it) }
    }
}
