/*
 * Top-level settings menu that adds the app version to the inherited view and fills the adapter
 * with five openable entries: system, navigation, maps, account and info.
 */
package com.lanvedex.rangerapp.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.adapter.SettingsItemAdapter
import com.lanvedex.rangerapp.helper.VersionHelper
import com.lanvedex.rangerapp.helper.wasConnectedToTQEBike
import com.lanvedex.rangerapp.model.SettingsItemOpenable

class SettingsFragment : SettingsFragmentBase() {

    /**
     * The version label is looked up and filled only when the base class returns a view; a null
     * view passes through unchanged.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        super.onCreateView(inflater, container, savedInstanceState)?.also {
            mVersionNumber = it.findViewById(R.id.version_number)
            mVersionNumber.text = VersionHelper.getVersion(requireContext())
        }

    override fun createAdapter() {

        mAdapter = SettingsItemAdapter(requireContext())
        // The system entry opens SettingsSystemTqExtendedFragmentBase if wasConnectedToTQEBike
        // returns true, otherwise SettingsSystemFragment. The choice is made each time the adapter
        // is built, so it follows the current connection history.
        mAdapter.add(
            SettingsItemOpenable(
                R.drawable.settings_icon_system,
                "settings_tabs_system",
                if (wasConnectedToTQEBike()) SettingsSystemTqExtendedFragmentBase::class.java
                                        else SettingsSystemFragment::class.java))
        mAdapter.add(SettingsItemOpenable(R.drawable.settings_icon_navigation, "settings_tabs_navigation", SettingsNavigationFragment::class.java))
        mAdapter.add(SettingsItemOpenable(R.drawable.settings_icon_map, "settings_tabs_maps", SettingsMapFragment::class.java))
        mAdapter.add(SettingsItemOpenable(R.drawable.settings_icon_personal, "settings_tabs_account", SettingsPersonalFragment::class.java))
        mAdapter.add(SettingsItemOpenable(R.drawable.settings_icon_info, "settings_tabs_info", SettingsInfoFragment::class.java))
    }
}
