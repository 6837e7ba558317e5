/*
 * Declares the system settings fragment without adding anything to its base.
 */
package com.lanvedex.rangerapp.fragment.settings

class SettingsSystemFragment : SettingsSystemFragmentBase()
