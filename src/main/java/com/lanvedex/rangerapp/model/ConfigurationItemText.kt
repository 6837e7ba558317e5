/*
 * Settings list entry of type StateText whose title is the given text, with an optional click
 * callback.
 */
package com.lanvedex.rangerapp.model

class ConfigurationItemText(text: String) : SettingsItemBase() {

    var onPlainTextClick: (() -> Unit)? = null

    init {
        mType = ItemType.StateText
        mTitle = text
    }
}
