/*
 * Bare settings row, marked only with the reset-password item type.
 */
package com.lanvedex.rangerapp.model

class SettingsItemResetPassword : SettingsItemBase() {
    init {
        mType = ItemType.ResetPassword
    }
}
