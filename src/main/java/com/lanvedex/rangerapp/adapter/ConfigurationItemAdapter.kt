/*
 * Shows configuration rows in a RecyclerView, picking one layout and view holder per row type. The
 * ordinal of each item's ItemType is the view type, and onCreateViewHolder maps it back to a
 * holder. The latest HMISettings is kept as shared state and passed to every bind, along with the
 * global connection status. A new configuration and a connection change both trigger a full rebind
 * of all rows.
 */
package com.lanvedex.rangerapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettings
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.model.SettingsItemBase
import com.lanvedex.rangerapp.model.SettingsItemSpinner
import com.lanvedex.rangerapp.model.viewholder.ConfigurationLanguageViewHolder
import com.lanvedex.rangerapp.model.viewholder.ConfigurationSpinnerNoIconViewHolder
import com.lanvedex.rangerapp.model.viewholder.ConfigurationSpinnerViewHolder
import com.lanvedex.rangerapp.model.viewholder.ConfigurationSwitchViewHolder
import com.lanvedex.rangerapp.model.viewholder.ConfigurationTextViewHolder
import com.lanvedex.rangerapp.model.viewholder.ConfigurationViewHolder

class ConfigurationItemAdapter(context: Context): RecyclerAdapterBase<SettingsItemBase, ConfigurationViewHolder>(context), LEVConnectionListener {
    /**
     * Default settings are used until onConfigurationDataChanged first supplies real ones.
     */
    private var hmiSettings = HMISettings()

    fun onConfigurationDataChanged(hmiSettings: HMISettings){
        // The display unit id goes to SettingsHelper before the rows are rebound.
        SettingsHelper.setUnit(hmiSettings.displayUnit.id)
        this.hmiSettings = hmiSettings

        (items[1] as SettingsItemSpinner).selected = hmiSettings.displayUnit.id
        // Every row reads hmiSettings during binding, so all rows are refreshed, not just the
        // spinner.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal serves as the view type. onCreateViewHolder turns it back with
        // values()[viewType], so both stay consistent when the enum is reordered.
        return getItem(position).type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConfigurationViewHolder = when (SettingsItemBase.ItemType.values()[viewType]) {
        SettingsItemBase.ItemType.Language -> ConfigurationLanguageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_configuration_language, parent, false))
        SettingsItemBase.ItemType.Spinner -> ConfigurationSpinnerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_configuration_spinner, parent, false))
        SettingsItemBase.ItemType.Switch -> ConfigurationSwitchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_settings_switch, parent, false))
        SettingsItemBase.ItemType.StateText -> ConfigurationTextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_configuration_text, parent, false))
        SettingsItemBase.ItemType.SpinnerNoIcon -> ConfigurationSpinnerNoIconViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_configuration_spinner_no_icon, parent, false))
        else -> {
            // Any other ItemType throws IllegalStateException when its row is created.
            error("Configuration item not implemented: ${SettingsItemBase.ItemType.values()[viewType]}")
        }
    }

    override fun onBindViewHolder(holder: ConfigurationViewHolder, position: Int) {
        val item = getItem(position)
        // Connection status is read from the BleManager singleton at bind time, so each row shows
        // the state current when it was bound.
        holder.bind(item, hmiSettings, BleManager.getInstance().isAnyDeviceConnected)
    }

    override fun onConnectedChanged(isConnected: Boolean) {
        // A full refresh makes each row bind again with the new status from BleManager.
        notifyDataSetChanged()
    }

    /**
     * Connection state codes are ignored, and only the connected flag changes what is shown.
     */
    override fun onModifiedConnectionStateChanged(state: Int) {
        // No implementation needed here
    }
}
