/*
 * Builds the navigation settings screen as a RecyclerView of spinner, switch and voice-language
 * rows, and keeps that list in step with setting changes while the fragment is resumed.
 * onCreateView fills the adapter, but it only creates the voice-language row. The voice guidance
 * listener inserts or removes that row next to the voice guidance switch, and onResume calls it
 * once with the stored value. onResume registers four setting listeners and a voice pack listener,
 * and onPause removes each of them. A finished voice pack download reuses the language listener to
 * refresh that row's icon and name.
 */
package com.lanvedex.rangerapp.fragment.settings

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.adapter.SettingsItemAdapter
import com.lanvedex.rangerapp.databinding.FragmentSettingsListBinding
import com.lanvedex.rangerapp.dialog.VoiceLanguageListDialog
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.helper.VoiceGuidancePackHelper
import com.lanvedex.rangerapp.model.SettingsItemLanguage
import com.lanvedex.rangerapp.model.SettingsItemSpinner
import com.lanvedex.rangerapp.model.SettingsItemSwitch

open class SettingsNavigationFragment  : SettingsBaseFragment(), VoiceGuidancePackHelper.VoiceGuidancePackDownload {

    protected lateinit var mNavigationSettings : RecyclerView
    protected lateinit var binding: FragmentSettingsListBinding

    protected var mAdapter : SettingsItemAdapter? = null
    /**
     * Anchor row: the voice-language row is always inserted directly after this switch. It is
     * open, so a subclass may replace it.
     */
    protected open var voiceGuidance : SettingsItemSwitch? = null
    /**
     * Created in onCreateView but never added there. It is in the list only while voice guidance
     * is on, and it must exist before the language listener runs.
     */
    protected var mVoiceGuidanceSetting : SettingsItemLanguage? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings_list, container, false)

        binding.toolbar.setLocTitle("settings_tabs_navigation")

        mNavigationSettings = binding.settingsList

        binding.settingsList.layoutManager = LinearLayoutManager(
            requireContext()
        )

        // Rows appear in the order they are added below.
        mAdapter = SettingsItemAdapter(
            requireContext()
        ).apply {

            // onKeepScreenOnSettingsChanged keeps the screen on only when the stored value for
            // this key is 0.
            add(SettingsItemSpinner(
                R.drawable.settings_icon_keepscreenalwayson,
                "settings_keep_screen_title",
                "System.KeepScreenOn",
                arrayListOf(
                    "settings_keep_screen_always",
                    "settings_keep_mode_navi",
                    "settings_keep_mode_off",
                )))

            add(SettingsItemSwitch(
                R.drawable.settings_icon_navigation,
                "settings_system_turn_popup",
                "System.NavigationPopup"))

            add(SettingsItemSwitch(
                R.drawable.settings_icon_system_navigationsounds,
                "settings_system_navigation_beep",
                "Sound.OnInstructions"
            ))

            voiceGuidance = SettingsItemSwitch(
                R.drawable.settings_icon_voicenavigation,
                "settings_system_voice_guidance",
                "Sound.VoiceGuidence"
            )

            add(voiceGuidance)

            // The icon and pack name are read once here. onVoiceLanguageSettingsChanged refreshes
            // them later.
            mVoiceGuidanceSetting = SettingsItemLanguage(
                getVoiceGuidanceImageId(),
                "settings_system_voice_language",
                "Voice.Language",
                VoiceGuidancePackHelper.getInstance().getVoicePackName(),
                VoiceLanguageListDialog::class.java
            )

            add(SettingsItemSwitch(
                R.drawable.settings_icon_system_automaticsnapping,
                "automatic_track_snapping_enabled",
                "System.TrackSnappingEnabled"))

            add(SettingsItemSwitch(
                R.drawable.settings_icon_rerouting,
                "settings_system_autorecalc",
                "System.AutoRecalculation"))

            add(SettingsItemSwitch(
                R.drawable.settings_icon_navigation_automaticridetracking,
                "settings_system_autorecord",
                "System.AutoRecordingEnabled"))
        }

        binding.settingsList.adapter = mAdapter

        return binding.root
    }

    override fun onResume() {

        super.onResume()

        // The listeners are val objects, so onPause passes the same instances to
        // removeOnChangeListener. Each key registered here must also be removed there.
        SettingsHelper.getInstance().addOnChangeListener("System.AutoRecordingEnabled", onAutomaticRecordingEnabledChanged)
        SettingsHelper.getInstance().addOnChangeListener("System.KeepScreenOn", onKeepScreenOnSettingsChanged)
        SettingsHelper.getInstance().addOnChangeListener("Sound.VoiceGuidence", onVoiceGuidanceSettingsChanged)
        SettingsHelper.getInstance().addOnChangeListener("Voice.Language", onVoiceLanguageSettingsChanged)

        // Applies the stored voice guidance state at once, so the language row shows or hides
        // correctly each time the screen resumes.
        onVoiceGuidanceSettingsChanged.onChanged(SettingsHelper.isSettingsChecked("Sound.VoiceGuidence"))

        // Registers for download callbacks, which arrive in onDownloadEnded.
        VoiceGuidancePackHelper.getInstance().addListener(this)
    }

    override fun onPause() {

        super.onPause()

        SettingsHelper.getInstance().removeOnChangeListener("System.AutoRecordingEnabled", onAutomaticRecordingEnabledChanged)
        SettingsHelper.getInstance().removeOnChangeListener("System.KeepScreenOn", onKeepScreenOnSettingsChanged)
        SettingsHelper.getInstance().removeOnChangeListener("Sound.VoiceGuidence", onVoiceGuidanceSettingsChanged)
        SettingsHelper.getInstance().removeOnChangeListener("Voice.Language", onVoiceLanguageSettingsChanged)

        VoiceGuidancePackHelper.getInstance().removeListener(this)
    }

    val onAutomaticRecordingEnabledChanged = object : SettingsHelper.SettingsChangedListener {

        override fun onChanged(value: Any?) {

            // The host activity must be a LocationServiceActivity; any other host makes this cast
            // throw.
            val activity = requireActivity() as LocationServiceActivity

            activity.checkNeedToChangeLocationServiceType()
        }
    }

    val onKeepScreenOnSettingsChanged = object : SettingsHelper.SettingsChangedListener {

        override fun onChanged(value: Any?) {

            // The value must be an Int. 0 turns keep-screen-on on, and any other number turns it
            // off.
            ApplicationHelper.getInstance().setKeepScreenOn(value as Int == 0, requireActivity() as Activity)
        }
    }

    open val onVoiceGuidanceSettingsChanged = object : SettingsHelper.SettingsChangedListener {

        override fun onChanged(value: Any?) {

            mAdapter?.let { adapter ->

                val idx = adapter.getIndex(voiceGuidance) + 1

                if (value as Boolean) {

                    // The contains check stops a duplicate row, because this runs on every resume
                    // as well as on each change.
                    if (!adapter.items.contains(mVoiceGuidanceSetting)) {

                        adapter.add(idx, mVoiceGuidanceSetting)
                    }

                } else if (adapter.items.contains(mVoiceGuidanceSetting)) {

                    adapter.remove(mVoiceGuidanceSetting)
                }
            }
        }
    }

    open val onVoiceLanguageSettingsChanged = object : SettingsHelper.SettingsChangedListener {

        override fun onChanged(value: Any?) {

            // Both !! calls need onCreateView to have run first. This updates the row object
            // itself, whether or not it is currently in the list.
            mVoiceGuidanceSetting!!.setImageID(getVoiceGuidanceImageId())
            mVoiceGuidanceSetting!!.setStateText(VoiceGuidancePackHelper.getInstance().getVoicePackName())

            // Redraws the whole list so the changed icon and text show.
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Open so that subclasses can supply a different icon source.
     */
    open fun getVoiceGuidanceImageId(): Int {

        return VoiceGuidancePackHelper.getInstance().getVoicePackIcon(context)
    }

    /**
     * Reuses the language refresh. The null value is never read by that listener.
     */
    override fun onDownloadEnded() {

        onVoiceLanguageSettingsChanged.onChanged(null)
    }
}
