/*
 * Bare settings row, marked only with the delete-button item type.
 */
package com.lanvedex.rangerapp.model

class SettingsItemDeleteAccount : SettingsItemBase() {
    init {
        mType = ItemType.DeleteButton
    }
}
