/*
 * Shows a plain text settings row whose title is rendered from HTML and whose tap calls the item's
 * optional callback. It sets the title itself without calling the base bind, so no icon is
 * applied.
 */
package com.lanvedex.rangerapp.model.viewholder

import android.text.Html
import android.view.View
import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettings
import com.lanvedex.rangerapp.databinding.ListItemConfigurationTextBinding
import com.lanvedex.rangerapp.model.ConfigurationItemText
import com.lanvedex.rangerapp.model.SettingsItemBase

class ConfigurationTextViewHolder(
    view: View
) : ConfigurationViewHolder(view) {

    private val binding = ListItemConfigurationTextBinding.bind(view)

    override fun bind(item: SettingsItemBase, hmiSettings: HMISettings, isConnected: Boolean) {
        binding.settingsTitle.text = Html.fromHtml(item.localizedTitle, Html.FROM_HTML_MODE_COMPACT)
        val textItem = item as ConfigurationItemText
        binding.root.setOnClickListener {
            textItem.onPlainTextClick?.invoke()
        }
    }
}
