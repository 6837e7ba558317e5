/*
 * Lists HMI settings rows of several kinds, choosing a view holder and layout per row from the
 * item's type. Each row is bound with the latest HMISettings and with whether any Bluetooth device
 * is connected. New settings arrive through onConfigurationDataChanged, which stores the unit,
 * updates the unit row and redraws every row. Connection changes also redraw every row so the
 * connection flag is read again.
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

/**
 * Recycler view adapter to handle TQ HMI settings
 */
class TqHmiConfigurationAdapter(context: Context) : RecyclerAdapterBase<SettingsItemBase, ConfigurationViewHolder>(context), LEVConnectionListener {

    /**
     * Holds a default HMISettings until the first onConfigurationDataChanged, so rows bound before
     * then see those defaults.
     */
    private var hmiSettings = HMISettings()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConfigurationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is the ordinal returned by getItemViewType, so it maps back to the same
        // ItemType; a type without a case here throws.
        return when (SettingsItemBase.ItemType.values()[viewType]) {
            SettingsItemBase.ItemType.Spinner -> ConfigurationSpinnerViewHolder(inflater.inflate(R.layout.list_item_configuration_spinner, parent, false))
            SettingsItemBase.ItemType.Switch -> ConfigurationSwitchViewHolder(inflater.inflate(R.layout.list_item_settings_switch, parent, false))
            SettingsItemBase.ItemType.Language -> ConfigurationLanguageViewHolder(inflater.inflate(R.layout.list_item_configuration_language, parent, false))
            SettingsItemBase.ItemType.SpinnerNoIcon -> ConfigurationSpinnerNoIconViewHolder(inflater.inflate(R.layout.list_item_configuration_spinner_no_icon, parent, false))
            SettingsItemBase.ItemType.StateText -> ConfigurationTextViewHolder(inflater.inflate(R.layout.list_item_configuration_text, parent, false))
            else -> error("Configuration item not implemented: ${SettingsItemBase.ItemType.values()[viewType]}")
        }
    }

    override fun onBindViewHolder(holder: ConfigurationViewHolder, position: Int) {
        // Connection state is read from BleManager at bind time rather than stored, which is why
        // onConnectedChanged only has to refresh.
        holder.bind(getItem(position), hmiSettings, BleManager.getInstance().isAnyDeviceConnected)
    }

    /**
     * The enum ordinal doubles as the view type and is decoded again in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = getItem(position).type.ordinal

    override fun onConnectedChanged(isConnected: Boolean) {
        notifyDataSetChanged()
    }

    /**
     * Updates settings item with newly received TQ HMI data
     *
     * @param hmiSettings New HMI data to update
     */
    fun onConfigurationDataChanged(hmiSettings: HMISettings) {
        // The unit is stored in SettingsHelper before the rows are redrawn, so they bind with the
        // new unit.
        SettingsHelper.setUnit(hmiSettings.displayUnit.id)
        this.hmiSettings = hmiSettings
        (items[1] as SettingsItemSpinner).selected = hmiSettings.displayUnit.id
        // The row at index 1 must be a SettingsItemSpinner, or the cast above throws; after it
        // takes the new unit id, every row is redrawn with the new settings.
        notifyDataSetChanged()
    }

    override fun onModifiedConnectionStateChanged(modifiedConnectionState: Int) {
        // Not used in this class
    }
}
