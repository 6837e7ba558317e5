/*
 * Settings list entry of type Switch that holds an icon, a title and the configuration type it
 * controls. The switch callback is optional and stays null until set.
 */
package com.lanvedex.rangerapp.model

import com.lanvedex.rangerapp.helper.utils.TqHmiConfigurationType

class ConfigurationItemSwitch(
    imageID: Int, title: String, val configurationType: TqHmiConfigurationType
) : SettingsItemBase() {

    var onSwitchClicked: ((Boolean) -> Unit)? = null

    init {
        mType = ItemType.Switch
        mImageID = imageID
        mTitle = title
    }
}
