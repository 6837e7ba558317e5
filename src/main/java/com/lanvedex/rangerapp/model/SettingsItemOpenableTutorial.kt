/*
 * Spinner row holding an activity class and typed as openable without an icon; only title and
 * activity lack defaults.
 */
package com.lanvedex.rangerapp.model

class SettingsItemOpenableTutorial(
    imageID: Int = -1,
    title: String?,
    settingKey: String = "",
    spinnerItems: ArrayList<String?> = ArrayList<String?>(),
    val mFragment: Class<*>? = null,
    val activity: Class<*>
) : SettingsItemSpinner(imageID, title, settingKey, spinnerItems) {
    init {
        mType = ItemType.OpenableNoIcon
    }
}
