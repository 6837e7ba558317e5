/*
 * Shows a tracking login form that stores the entered ID when the button is pressed. The ID is
 * kept only if it is at least two characters long, and the screen then switches to
 * SettingsTrackingUnitFragment.
 */
package com.lanvedex.rangerapp.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.activities.RangerBaseActivity
import com.lanvedex.rangerapp.databinding.FragmentSettingsTrackingLoginBinding
import com.lanvedex.rangerapp.helper.SettingsHelper

class SettingsTrackingLoginFragment : SettingsBaseFragment() {


    private lateinit var mBinding: FragmentSettingsTrackingLoginBinding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no parent, ignoring the passed
        // inflater and container.
        mBinding = FragmentSettingsTrackingLoginBinding.inflate(layoutInflater)
        val rootView: View = mBinding.getRoot()

        setupToolbar(rootView, R.id.action_bar, "settings_tracking", true)
        mBinding.logInButton.setOnClickListener {
            // Needs at least two characters: "7" is ignored and "42" is accepted. The !! throws if
            // getText returns null.
            if (mBinding.trackingIdEditTextInput.getText()!!
                    .length > 1
            ) {
                SettingsHelper.setTrackedBikeIdSettings(mBinding.trackingIdEditTextInput.getText().toString())
                // The host must be a RangerBaseActivity, otherwise this cast throws.
                val rangerBaseActivity: RangerBaseActivity = getActivity() as RangerBaseActivity
                rangerBaseActivity.replaceToFragment(SettingsTrackingUnitFragment(), false)
            }
        }
        return rootView
    }

}
