/*
 * Bare settings row, marked only with the download-button item type.
 */
package com.lanvedex.rangerapp.model

class SettingsItemDownloadData : SettingsItemBase() {
    init {
        mType = ItemType.DownloadButton
    }
}
