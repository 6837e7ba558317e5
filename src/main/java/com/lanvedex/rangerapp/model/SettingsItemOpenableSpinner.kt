/*
 * Spinner settings row that can also build a fragment instance from a stored class.
 */
package com.lanvedex.rangerapp.model

import com.lanvedex.rangerapp.fragment.settings.SettingsBaseFragment

class SettingsItemOpenableSpinner(
    imageID: Int,
    title: String?,
    settingKey: String?,
    spinnerItems: ArrayList<String?>,
    val mFragment: Class<*>?
) : SettingsItemSpinner(imageID, title, settingKey, spinnerItems) {
    init {
        mType = ItemType.OpenableSpinner
    }
    /**
     * Each read makes a new object through the class's public no-argument constructor and casts it
     * to SettingsBaseFragment; null when no class is stored.
     */
    val fragment: SettingsBaseFragment?
        get() {
            if (mFragment != null) {
                val clazz = Class.forName(
                    mFragment.name
                )
                val instance = clazz.getConstructor().newInstance()
                return instance as SettingsBaseFragment
            }
            return null
        }
}
