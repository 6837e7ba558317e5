/*
 * Shared base for settings screens: on pause it pushes any account or bike-profile changes that
 * SettingsHelper has flagged, and clears each flag. It also forwards profile names and EV type
 * titles and icons to subclasses, and stores an integer index in the fragment's arguments so a
 * screen can tell which entry it shows.
 */
package com.lanvedex.rangerapp.fragment.settings

import android.os.Bundle
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment
import com.lanvedex.rangerapp.fragment.RangerBaseFragment
import com.lanvedex.rangerapp.helper.EVTypeHelper
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.manager.AccountManager

abstract class SettingsBaseFragment : RangerBaseFragment() {

    override fun onPause() {
        // Each upload runs only when its flag is set, and the flag is reset right after, so the
        // next pause does not send the same changes again.
        if (SettingsHelper.getInstance().isAccountModified) {
            AccountManager.uploadAccountData()
            SettingsHelper.getInstance().resetAccountModified()
        }
        if (SettingsHelper.getInstance().isProfileModified) {
            AccountManager.syncAllBikeProfile()
            SettingsHelper.getInstance().resetProfileModified()
        }
        super.onPause()
    }

    /**
     * Does nothing and yields null when fragment is null; otherwise the activity replaces the
     * current fragment with it, passing true.
     */
    protected open fun openNextFragment(fragment: BaseFragment?) = fragment?.let { rangerActivity.replaceToFragment(it, true) }

    protected open fun getEVName(): String = SettingsHelper.getProfileItemsName()

    protected open fun getEVName(index: Int): String = SettingsHelper.getProfileItemsName(index)

    protected open fun getEVGroupTitle() = EVTypeHelper.evGroupTitle

    protected open fun getEVWeightTitle() = EVTypeHelper.evWeightTitle

    protected open fun getEVIcon() = EVTypeHelper.evIcon

    protected open fun getEVIcon(index: Int) = EVTypeHelper.getEVIcon(index)

    protected open fun getEVWeightIcon() = EVTypeHelper.evWeightIcon

    fun setIndex(intArg: Int) = initArguments().putInt(INDEX_ARG_STR, intArg)

    /**
     * Returns -1 when no index was stored; requireArguments throws if the fragment has no
     * arguments at all.
     */
    fun getIndex() = requireArguments().getInt(INDEX_ARG_STR, -1)

    /**
     * When no arguments exist, an empty Bundle is created and attached before returning it, so
     * setIndex works on a freshly built fragment.
     */
    private fun initArguments(): Bundle = arguments ?: Bundle().also { arguments = it }.let { return requireArguments() }
    companion object {

        private const val INDEX_ARG_STR = "INDEX_ARG_STR"
    }
}
