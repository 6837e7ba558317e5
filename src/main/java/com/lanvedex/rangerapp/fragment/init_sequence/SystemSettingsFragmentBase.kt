/*
 * Init-sequence step where the user picks a unit on a two-tab control and then moves on to
 * personal settings. onCreate records this fragment as the last one shown, sets up the activity's
 * toolbar and single-action footer, and clears the view model's callbacks. onResume repeats the
 * header setup. onCreateView binds the tabs, animates two indicator images when the tab changes,
 * and preselects a tab from the stored unit position. The footer button calls onNextClick, which
 * saves the selected tab and navigates on.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.activities.InitSequenceActivity
import com.lanvedex.rangerapp.databinding.FragmentInitsequenceSystemSettingsBinding
import com.lanvedex.rangerapp.fragment.RangerBaseFragment
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.helper.setLastFragment
import com.lanvedex.rangerapp.helper.utils.InitSequenceFooterType
import com.lanvedex.rangerapp.view.RangerTabIndicator

open class SystemSettingsFragmentBase : RangerBaseFragment() {
    companion object {
        const val TAG = "SystemSettingsFragment"
    }
    protected lateinit var binding: FragmentInitsequenceSystemSettingsBinding
    protected var initActivity: InitSequenceActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLastFragment(TAG)
        initHeaderAndFooter()
        initActivity?.vm?.clearCallbacks()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_initsequence_system_settings, container, false)

        binding.tabs.setTabChangeListener { last,  current ->

            val lastImageView: ImageView = if (last == 0) binding.ivType0 else binding.ivType1
            val currentImageView: ImageView = if (current == 0) binding.ivType0 else binding.ivType1
            // Slide direction is right when moving to a higher index; for example, 0 to 1 gives
            // true.
            val animRight: Boolean = last < current
            RangerTabIndicator.startTranslateAnimation(lastImageView, animRight, true, true)
            RangerTabIndicator.startTranslateAnimation(currentImageView, animRight, false, true)
        }

        // initialIndex is the inverse of the selected tab. A stored position of 0 gives
        // initialIndex 1, so tab 0 is selected. Position 1 gives initialIndex 0, so tab 1 is
        // selected, and so does any other nonzero position.
        val initialIndex: Int = if (SettingsHelper.getUnitPosition() == 0) 1 else 0
        binding.tabs.setSelectedTab(initialIndex xor 1)

        // Posted so it runs on a later pass of the UI loop. Because initialIndex is the inverse of
        // the selection, this animates the image of the tab that is not selected; for example,
        // position 0 selects tab 0 and animates ivType1.
        binding.tabs.post {
            if (initialIndex != 0) {
                RangerTabIndicator.startTranslateAnimation(binding.ivType1, false, true, false)
            } else {
                RangerTabIndicator.startTranslateAnimation(binding.ivType0, false, true, false)
            }
        }

        return binding.root
    }

    override fun onResume() {
        // Runs before super.onResume, so the toolbar and footer are reset every time the fragment
        // resumes.
        initHeaderAndFooter()
        super.onResume()
    }

    protected open fun initHeaderAndFooter() {
        // If the host is not an InitSequenceActivity, this is null and the whole run block is
        // skipped.
        initActivity = activity as? InitSequenceActivity
        initActivity?.run {
            reConstraintNavHostContainer()

            toolbar.visibility = View.VISIBLE
            toolbar.setLocTitle("init_sequence_unit")
            footerType = InitSequenceFooterType.ONE_ACTION
            footerIsVisible.set(true)
            firstBtnIsImg.set(false)
            firstBtnText.set(GTMapViewer.getLocalizedText("init_sequence_next"))
            // The footer's only action button drives navigation from this screen.
            firstBtnClick = { onNextClick() }
            firstBtnAlpha.set(1f)
            secondBtnAlpha.set(1f)
        }
    }

    protected open fun reConstraintNavHostContainer() {
        val constraintLayout: ConstraintLayout? = activity?.findViewById(R.id.view_base_constraint)
        ConstraintSet().run {
            clone(constraintLayout)
            // Anchors the nav host's top to the toolbar's bottom so content starts below the
            // toolbar that is made visible here.
            connect(R.id.nav_host_container, ConstraintSet.TOP, R.id.toolbar, ConstraintSet.BOTTOM)
            applyTo(constraintLayout)
        }
    }

    protected open fun onNextClick() {
        // Stores the selected tab index as the unit before navigating.
        SettingsHelper.setUnit(binding.tabs.selectedTab)
        findNavController().navigate(R.id.action_systemSettingsFragment_to_personalSettingsFragment)
    }
}
