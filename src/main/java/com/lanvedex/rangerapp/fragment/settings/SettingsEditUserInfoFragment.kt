/*
 * Concrete user-info editing screen using the inherited behavior unchanged.
 */
package com.lanvedex.rangerapp.fragment.settings

class SettingsEditUserInfoFragment : SettingsEditUserInfoFragmentBase() {

}
