/*
 * Makes a state-text settings row with image -1 and an empty title and key, typed as a single-line
 * row.
 */
package com.lanvedex.rangerapp.model

import com.lanvedex.rangerapp.dialog.RangerDialogBase

class SettingItemSingleLineStateText(stateText: String, dialog: RangerDialogBase?) :
    SettingsItemStateText(-1, "", "", stateText, dialog) {
    init {
        mType = ItemType.SingleLineStateText
    }
}
