/*
 * Openable row that copies viewTitle into the base title and stores value.
 */
package com.lanvedex.rangerapp.model

class SettingsItemSimple(val viewTitle: String, val value: String) : SettingsItemBase() {
    init {
        mType = ItemType.Openable
        mTitle = viewTitle
    }
}
