/*
 * Settings list entry of type SpinnerNoIcon that holds a title, a page position and an optional
 * selection callback, which is null until set.
 */
package com.lanvedex.rangerapp.model

class ConfigurationItemSpinnerNoIcon(
    title: String,
    val pagePosition: Int
) : SettingsItemBase() {

    var onSpinnerItemClicked: ((IntArray, Int) -> Unit)? = null

    init {
        mType = ItemType.SpinnerNoIcon
        mTitle = title
    }
}
