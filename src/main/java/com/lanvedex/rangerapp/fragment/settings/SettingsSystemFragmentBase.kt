/*
 * Builds the system settings screen as a list of three rows: language, distance units and map
 * download mode. Each spinner row carries its own selection listener, which writes the choice to
 * the map viewer or network receiver. The language row is tied to the "System.Language" key. While
 * the fragment is resumed, it listens on that same key and passes each change to
 * LanguageChangeHandler. The handler is created in onViewCreated, which runs before onResume, so
 * it exists by the time a change can arrive.
 */
package com.lanvedex.rangerapp.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.activities.HomeActivity
import com.lanvedex.rangerapp.adapter.SettingsItemAdapter
import com.lanvedex.rangerapp.databinding.FragmentSettingsListBinding
import com.lanvedex.rangerapp.dialog.LanguageListDialog
import com.lanvedex.rangerapp.handler.LanguageChangeHandler
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.model.SettingsItemLanguage
import com.lanvedex.rangerapp.model.SettingsItemSpinner

open class SettingsSystemFragmentBase : SettingsBaseFragment(), SettingsHelper.SettingsChangedListener {

    /**
     * Assigned in onCreateView; reading these lateinit properties earlier throws
     * UninitializedPropertyAccessException.
     */
    protected open lateinit var binding: FragmentSettingsListBinding
    protected open lateinit var adapter: SettingsItemAdapter
    /**
     * Set in onViewCreated; onChanged relies on it, and onChanged can only be reached after
     * onResume registers the listener.
     */
    private lateinit var languageChangeHandler: LanguageChangeHandler

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings_list, container, false)

        binding.toolbar.setLocTitle("settings_tabs_system")

        binding.settingsList.layoutManager = LinearLayoutManager(context)

        adapter = SettingsItemAdapter(requireContext())
        // Shows the current language name and icon and uses the same "System.Language" key that
        // this fragment listens on, so a pick from LanguageListDialog comes back through
        // onChanged.
        adapter.add(
            SettingsItemLanguage(
                SettingsHelper.getLanguageIcon(context),
                "settings_language_title",
                "System.Language",
                SettingsHelper.getLanguageName(),
                LanguageListDialog::class.java
            )
        )

        // The option order fixes the positions: 0 is metric and 1 is imperial, and getUnitPosition
        // supplies the preselected one.
        adapter.add(
            SettingsItemSpinner(
                R.drawable.settings_icon_system_units,
                "settings_units_title",
                "Units.HorizontalDistanceFormat",
                arrayListOf(
                    "settings_units_dist_metric",
                    "settings_units_dist_imperial"
                ),
                SettingsHelper.getUnitPosition(),
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                        // The spinner can report a selection equal to the stored unit, for example
                        // the initial one. Returning here keeps that from marking the account
                        // modified or resetting the unit.
                        if (SettingsHelper.getUnitPosition() == pos) {
                            return
                        }
                        SettingsHelper.getInstance().setAccountModified()
                        // Position 0 passes true (metric); position 1 passes false.
                        GTMapViewer.getInstance().setUnit(pos == 0)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            )
        )

        // This spinner gets no starting position. Its positions map to 0 Wi-Fi only, 1 Wi-Fi and
        // mobile, 2 ask always.
        adapter.add(
            SettingsItemSpinner(
                R.drawable.settings_icon_system_download,
                "settings_mapdownload",
                "DownloadMapMode",
                arrayListOf(
                    "settings_mapdownload_wifionly",
                    "settings_mapdownload_wifiandmobile",
                    "settings_mapdownload_askalways"
                ),
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                        // Unlike the units listener, every reported selection is applied and
                        // logged, with no comparison against the current mode.
                        NetworkStateReceiver.getInstance().setLargeDataDownloadMode(pos, true)
                        FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
                            "Download_settings_large_files",
                            FirebaseAnalyticsHelper.createLargeDataDownloadParams(pos, null),
                            FirebaseAnalyticsHelper.SupportedApplication.Navie,
                            FirebaseAnalyticsHelper.SupportedApplication.TQ
                        )
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            )
        )

        // The adapter is attached only after all three rows are added, so the list is bound with
        // its full contents.
        binding.settingsList.adapter = adapter

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // HomeActivity.
        languageChangeHandler = LanguageChangeHandler(activity as HomeActivity)
    }

    override fun onResume() {
        super.onResume()

        // Registration is paired with removal in onPause, so language changes are delivered only
        // while the screen is resumed.
        addSystemLanguageChangedListener()
    }

    override fun onPause() {
        removeSystemLanguageChangedListener()

        super.onPause()
    }

    override fun onChanged(newValue: Any) {
        // newValue is passed through unchanged; the handler expects it to be an Int index into the
        // map viewer's language list.
        languageChangeHandler.onLanguageSettingsChanged(newValue, true)
    }

    /**
     * The key must match the one used in removeSystemLanguageChangedListener, or the listener
     * stays registered after pause.
     */
    protected open fun addSystemLanguageChangedListener() {
        SettingsHelper.getInstance().addOnChangeListener("System.Language", this)
    }

    protected open fun removeSystemLanguageChangedListener() {
        SettingsHelper.getInstance().removeOnChangeListener("System.Language", this)
    }
}
