/*
 * Personal settings fragment that adds nothing to SettingsPersonalFragmentBase.
 */
package com.lanvedex.rangerapp.fragment.settings

class SettingsPersonalFragment : SettingsPersonalFragmentBase() {
}
