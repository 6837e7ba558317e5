/*
 * Map settings screen that inherits all behavior from SettingsMapFragmentBase.
 */
package com.lanvedex.rangerapp.fragment.settings

class SettingsMapFragment : SettingsMapFragmentBase()
