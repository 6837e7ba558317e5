/*
 * Shows an on/off settings row whose switch reflects one value from the device's HMI settings,
 * chosen by the item's configuration type. bind installs a click handler that passes the inverted
 * switch state to the item's callback. It then either clears the switch when offline or calls
 * changeConfigurations to show the live value.
 */
package com.lanvedex.rangerapp.model.viewholder

import android.view.View
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMIExtendedButtonFuncType
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMISwitchType
import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettings
import com.lanvedex.rangerapp.databinding.ListItemSettingsSwitchBinding
import com.lanvedex.rangerapp.helper.utils.TqHmiConfigurationType
import com.lanvedex.rangerapp.model.ConfigurationItemSwitch
import com.lanvedex.rangerapp.model.SettingsItemBase

class ConfigurationSwitchViewHolder(
   val view: View
) : ConfigurationViewHolder(view) {

    private val binding = ListItemSettingsSwitchBinding.bind(view)
    private var switchItem: ConfigurationItemSwitch? = null

    override fun bind(item: SettingsItemBase, hmiSettings: HMISettings, isConnected: Boolean) {
        super.bind(item, hmiSettings, isConnected)
        switchItem = item as ConfigurationItemSwitch

        binding.root.setOnClickListener {
            // The callback receives the state being requested: if the switch currently shows
            // checked, false is passed.
            switchItem?.onSwitchClicked?.invoke( binding.settingsItemSwitch.isChecked.not() )
        }

        // offline/online ui modification
        // disable switch in offline mode, enabled otherwise
        if (modifyConnectedUi(isConnected)) {
            // Offline rows are forced unchecked and return before hmiSettings is read.
            binding.settingsItemSwitch.isChecked = false
            return
        }

        // show actual configurations
        changeConfigurations(hmiSettings)
    }

    private fun changeConfigurations(hmiSettings: HMISettings) {
        // Only BEEP, WALK_ASSIST and EXTENDED_CENTER set the switch; any other configuration type
        // leaves its checked state unchanged.
        switchItem?.let { configurationItemSwitch ->
            when (configurationItemSwitch.configurationType) {
                TqHmiConfigurationType.BEEP -> { binding.settingsItemSwitch.isChecked = hmiSettings.beep == HMISwitchType.On }
                TqHmiConfigurationType.WALK_ASSIST -> { binding.settingsItemSwitch.isChecked = hmiSettings.walkAssist == HMISwitchType.On }
                TqHmiConfigurationType.EXTENDED_CENTER -> {
                    binding.settingsItemSwitch.isChecked = hmiSettings.centerButtonFuncType == HMIExtendedButtonFuncType.ExtendedFunctionalities
                }
                else -> { }
            }
        }
    }
}
