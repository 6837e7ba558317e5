/*
 * Base fragment for the app's screens, built on BaseFragment. It raises the entering fragment's
 * elevation during transitions. It also installs a Toolbar from the fragment's layout as the
 * hosting activity's action bar, with an optionally localized title. Both toolbar paths and
 * rangerActivity require the fragment to be attached to a RangerBaseActivity.
 */
package com.lanvedex.rangerapp.fragment

import android.view.View
import android.view.animation.Animation
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment
import com.lanvedex.rangerapp.activities.RangerBaseActivity

open class RangerBaseFragment : BaseFragment() {
    /**
     * Subclasses can override this with false to leave translationZ untouched during transitions.
     */
    protected open val enterAnimation = true
    protected open fun setupToolbar(
        view: View,
        actionBarId: Int,
        title: String,
        isDisplayHomeAsUpEnabled: Boolean
    ) {
        // The shorter overload always treats the title as a localization key.
        setupToolbar(view, actionBarId, title, true, isDisplayHomeAsUpEnabled)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (enterAnimation) {
            view?.let {
                // The entering fragment gets a Z of 1 and the leaving one 0, so the incoming view
                // is drawn above the outgoing one.
                ViewCompat.setTranslationZ(it, if (enter) 1f else 0f)
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    protected open fun setupToolbar(
        view: View,
        actionBarId: Int,
        title: String,
        localizeTitle: Boolean,
        isDisplayHomeAsUpEnabled: Boolean
    ) {
        // If the id does not resolve to a Toolbar, the method returns without touching the action
        // bar.
        if (view.findViewById<View?>(actionBarId) !is Toolbar) {
            return
        }
        rangerActivity.setSupportActionBar(view.findViewById(actionBarId))

        val actionBar = rangerActivity.supportActionBar
        if (actionBar != null) {
            actionBar.title = if (localizeTitle) GTMapViewer.getLocalizedText(title) else title
            actionBar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled)
        }
    }

    protected open fun initBackgroundColorOnCreate() {}

    val rangerActivity: RangerBaseActivity
        get() = requireActivity() as RangerBaseActivity
}
