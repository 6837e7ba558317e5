/*
 * Switch row tied to a settings key, with a description that defaults to empty.
 */
package com.lanvedex.rangerapp.model

class SettingsItemSwitch(
    imageID: Int,
    title: String,
    settingsKey: String,
    description: String = ""
) : SettingsItemBase(imageID, title, settingsKey) {
    init {
        mType = ItemType.Switch
        mDescription = description
    }
}
