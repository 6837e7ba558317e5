/*
 * Openable settings row that carries an index and passes it to each fragment it builds.
 */
package com.lanvedex.rangerapp.model

import com.lanvedex.rangerapp.adapter.SettingsItemAdapter
import com.lanvedex.rangerapp.fragment.settings.SettingsBaseFragment

class SettingsItemIndexedOpenable(val index: Int, imageID: Int, title: String, localized: Boolean, fragment: Class<*>?, vararg buttons: SettingsItemAdapter.ItemButtonClickListener?) : SettingsItemOpenable(imageID,title,localized,fragment, *buttons) {
    override fun getFragment(): SettingsBaseFragment? {
        // When the parent yields no fragment, null is returned and setIndex is never called;
        // otherwise the index is applied to each new fragment before it is returned.
        val fragment = super.getFragment()
        if (fragment != null) {
            fragment.setIndex(index)
            return fragment
        }
        return null
    }
}
