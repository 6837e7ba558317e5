/*
 * Builds the system settings list with language, units and map download rows, plus TQ e-bike HMI
 * switches and ten page rows when the app has been connected to a TQ e-bike. onCreateView fills
 * TqHmiConfigurationAdapter and wires a second list, rvSpinnerSettings, that
 * SpinnerSettingsAnimationHelper slides open and closed. It also registers a language listener, an
 * hmiSettings observer and a LEV connection listener, all of which onDestroyView removes. Each
 * switch, page and spinner-item action first passes checkWarningDialog, which blocks it and shows
 * a warning when no BLE device is connected.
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
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMISettingsType
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager
import com.lanvedex.mapviewer.androidbase.bluetooth.utils.isAnyEBikeConnected
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.activities.HomeActivity
import com.lanvedex.rangerapp.adapter.SpinnerSettingsAdapter
import com.lanvedex.rangerapp.adapter.TqHmiConfigurationAdapter
import com.lanvedex.rangerapp.databinding.FragmentSystemSettingsExtendedBinding
import com.lanvedex.rangerapp.dialog.LanguageListDialog
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog
import com.lanvedex.rangerapp.handler.LanguageChangeHandler
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.helper.SpinnerSettingsAnimationHelper
import com.lanvedex.rangerapp.helper.utils.TqHmiConfigurationType
import com.lanvedex.rangerapp.helper.setTqHmiSpinnerValue
import com.lanvedex.rangerapp.helper.setTqHmiSwitchValue
import com.lanvedex.rangerapp.helper.tqHmiScreenInfoToSelectedItem
import com.lanvedex.rangerapp.helper.wasConnectedToTQEBike
import com.lanvedex.rangerapp.model.ConfigurationItemSpinnerNoIcon
import com.lanvedex.rangerapp.model.ConfigurationItemSwitch
import com.lanvedex.rangerapp.model.ConfigurationItemText
import com.lanvedex.rangerapp.model.SettingsItemLanguage
import com.lanvedex.rangerapp.model.SettingsItemSpinner

/**
 * Fragment handling the Settings tab view for TQ Extended config
 *
 */

class SettingsSystemTqExtendedFragmentBase : SettingsBaseFragment(),
  SettingsHelper.SettingsChangedListener {
  /**
   * Set in onViewCreated and used only by onChanged.
   */
  private lateinit var languageChangeHandler: LanguageChangeHandler
  private lateinit var binding: FragmentSystemSettingsExtendedBinding
  private lateinit var adapter: TqHmiConfigurationAdapter
  /**
   * Built once by setUpWarningDialog in onCreateView; checkWarningDialog shows this same instance
   * each time.
   */
  private lateinit var warningDialog: RangerConfirmationDialog
  /**
   * Stays null when no TQ e-bike was connected, so isSpinnerHiddenOrHide returns true and the safe
   * calls do nothing.
   */
  private var spinnerAnimationHelper: SpinnerSettingsAnimationHelper? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding =DataBindingUtil.inflate(inflater, R.layout.fragment_system_settings_extended,container, false)
    binding.toolbar.setLocTitle("settings_tabs_system")
    binding.settingsList.layoutManager = LinearLayoutManager(context)
    //setup main list
    adapter = TqHmiConfigurationAdapter(requireContext())
    //Language
    adapter.add(
      SettingsItemLanguage(
        SettingsHelper.getLanguageIcon(context),
        "settings_language_title",
        "System.Language",
        SettingsHelper.getLanguageName(),
        LanguageListDialog::class.java
      )
    )
    //Units
    adapter.add(
      SettingsItemSpinner(
        R.drawable.settings_icon_system_units, "settings_units_title", "Units.HorizontalDistanceFormat",
        arrayListOf("settings_units_dist_metric", "settings_units_dist_imperial"), SettingsHelper.getUnitPosition(),
        object : AdapterView.OnItemSelectedListener {
          override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            pos: Int,
            id: Long
          ) {
            // The spinner also reports its current selection, so comparing with the stored
            // position keeps that report from acting as a change.
            if (SettingsHelper.getUnitPosition() != pos) { //only change if new option is selected
              // With a live TQ connection whose modified state is not 1, the unit goes to the bike
              // as an HMI command and the local setting is not written in this branch.
              if (isAnyEBikeConnected() && LEVManager.getInstance()
                    .levModifiedConnectionState != 1
                && wasConnectedToTQEBike()
              ) {//if we are connected send command
                LEVManager.getInstance()
                  .sendHMIDisplaySettings(HMISettingsType.DisplayUnits, pos)

              } else {//not connected change to new settings
                // Only the local setting changes when no suitable bike is connected.
                SettingsHelper.setUnit(pos);
              }
            }

          }

          override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
    )
    //MapDownload
    adapter.add(
      SettingsItemSpinner(
        R.drawable.settings_icon_system_download, "settings_mapdownload", "DownloadMapMode",
        arrayListOf(
          "settings_mapdownload_wifionly",
          "settings_mapdownload_wifiandmobile",
          "settings_mapdownload_askalways"
        ),
        object : AdapterView.OnItemSelectedListener {
          override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            pos: Int,
            id: Long
          ) {
            // The position is passed unchanged as the mode, so the order of the three labels above
            // must match the modes it expects.
            NetworkStateReceiver.getInstance().setLargeDataDownloadMode(pos, true)
          }

          override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
      )
    )
    // Spinner list, animation helper and HMI rows exist only for TQ e-bikes; they are appended
    // after the common rows, so they appear below them.
    if (wasConnectedToTQEBike()) {
      setUpSpinnerAdapter()
      spinnerAnimationHelper = SpinnerSettingsAnimationHelper(binding)
      setUpExpandedAdapter()
    }
    // Attached only after every row is added.
    binding.settingsList.adapter = adapter
    setUpWarningDialog()


    //show Language change dialog if changes while this screen exists
    SettingsHelper.getInstance().addOnChangeListener("System.Language", this)
    if (wasConnectedToTQEBike()) {
      // Bound to viewLifecycleOwner; updates are pushed to the rows only while a bike is connected
      // and the modified connection state is not 1, and the value is assumed non-null.
      LEVManager.getInstance().hmiSettings.observe(
        viewLifecycleOwner
      ) { settings ->
        if (isAnyEBikeConnected() && LEVManager.getInstance()
            .levModifiedConnectionState != 1
        ) {
          adapter.onConfigurationDataChanged(settings!!)
        }

      }
    }

    //listen to LEV connection status
    LEVManager.getInstance().addLEVConnectionListener(adapter)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    languageChangeHandler = LanguageChangeHandler(activity as HomeActivity)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Same condition as the observer registration in onCreateView, so removal mirrors setup.
    if (wasConnectedToTQEBike()) {
      LEVManager.getInstance().hmiSettings.removeObservers(viewLifecycleOwner)
    }
    SettingsHelper.getInstance().removeOnChangeListener("System.Language", this)
    LEVManager.getInstance().removeLEVConnectionListener(adapter)
  }

  override fun onDestroy() {
    // Drops the helper, which holds the binding.
    spinnerAnimationHelper = null
    super.onDestroy()
  }

  /**
   * Called for "System.Language", the only key this fragment registers.
   */
  override fun onChanged(newValue: Any) {//language changed handler
    languageChangeHandler.onLanguageSettingsChanged(newValue, true)
  }

  /**
   * Each switch needs both checks; && short-circuits, so when disconnected only the warning
   * appears, and when connected with the spinner open the click just closes it and no value is
   * sent.
   */
  fun setUpExpandedAdapter() {
    //Beep noise
    val tagBeep = ConfigurationItemSwitch(R.drawable.settings_icon_beepnoise, GTMapViewer.getLocalizedText("settings_beep_noise"), TqHmiConfigurationType.BEEP)
    tagBeep.onSwitchClicked = {
      if (checkWarningDialog() && isSpinnerHiddenOrHide()) {
        setTqHmiSwitchValue(TqHmiConfigurationType.BEEP, it)
      }
    }
    adapter.add(tagBeep)
    //Walk Assist
    val tagWalkAssist = ConfigurationItemSwitch(R.drawable.settings_icon_walkassist, GTMapViewer.getLocalizedText("settings_walk_assist"), TqHmiConfigurationType.WALK_ASSIST)
    tagWalkAssist.onSwitchClicked = {
      if (checkWarningDialog() && isSpinnerHiddenOrHide()) {
        setTqHmiSwitchValue(TqHmiConfigurationType.WALK_ASSIST, it)
      }
    }
    adapter.add(tagWalkAssist)
    //Extended center button
    val tagExtendedCenter = ConfigurationItemSwitch(R.drawable.settings_icon_extendedcenterbutton, GTMapViewer.getLocalizedText("settings_extended_center"), TqHmiConfigurationType.EXTENDED_CENTER)
    tagExtendedCenter.onSwitchClicked = {
      if (checkWarningDialog() && isSpinnerHiddenOrHide()) {
        setTqHmiSwitchValue(TqHmiConfigurationType.EXTENDED_CENTER, it)
      }
    }
    adapter.add(tagExtendedCenter)
    //Second info
    val tagSecondInfo = ConfigurationItemText(GTMapViewer.getLocalizedText("settings_second_info"))
    // The text row does nothing beyond warning when disconnected.
    tagSecondInfo.onPlainTextClick = { checkWarningDialog() }
    adapter.add(tagSecondInfo)
    //Pages
    for (i in 0..9) {
      addPages(adapter, i)
    }
  }

  fun setUpWarningDialog() {
    warningDialog = RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.ONE_ACTION)
    warningDialog.setTitle(GTMapViewer.getInstance().getLocalization("warning"))
    warningDialog.setIconResId(R.drawable.popup_icon_warning)
    warningDialog.setDescription(GTMapViewer.getLocalizedText("ebike_info_disconnected"))
    warningDialog.setPositiveText(GTMapViewer.getInstance().getLocalization("messagebox_ok"))
  }

  /**
   * Tests BleManager for any connected device, not a TQ bike specifically; on failure it closes an
   * open spinner before showing the warning.
   */
  fun checkWarningDialog(): Boolean {
    val isDeviceConnected = BleManager.getInstance().isAnyDeviceConnected
    if (!isDeviceConnected) {
      isSpinnerHiddenOrHide()
      warningDialog.show(childFragmentManager, "")
    }
    return isDeviceConnected
  }

  /**
   * True when there is no helper or it is already hidden; otherwise it starts the close animation
   * and returns false so the caller skips its action.
   */
  fun isSpinnerHiddenOrHide(): Boolean {
    if (spinnerAnimationHelper?.isHidden == false) {
      spinnerAnimationHelper?.animateSpinner()
      return false
    }
    return true
  }

  /**
   * mPos carries the clicked row's position, with the vertical coordinate at index 1; mPage is the
   * page index given here.
   */
  fun addPages(adapter: TqHmiConfigurationAdapter, page: Int) {
    val tag = ConfigurationItemSpinnerNoIcon(GTMapViewer.getLocalizedText("settings_page"), page)
    tag.onSpinnerItemClicked = { mPos, mPage ->
      if (checkWarningDialog()) {
        // When the spinner is closed, it is filled with that page's screen info before it opens;
        // the third argument is false only for page 0, and hmiSettings must already hold a value.
        if (spinnerAnimationHelper?.isHidden == true) {
          val adapterSpinner = binding.rvSpinnerSettings.adapter as SpinnerSettingsAdapter
          val settings = LEVManager.getInstance().hmiSettings.value!!
          adapterSpinner.setUpSpinnerList(settings.screenInfo[mPage], mPage, mPage != 0)
        }
        // Toggles the spinner: it opens next to the row if it was hidden, otherwise it closes.
        activateSpinner(mPos)
      }
    }
    adapter.add(tag)
  }

  /**
   * A chosen item is converted by tqHmiScreenInfoToSelectedItem, sent for its page through
   * setTqHmiSpinnerValue, and then the spinner closes.
   */
  fun setUpSpinnerAdapter() {
    binding.rvSpinnerSettings.layoutManager = LinearLayoutManager(requireContext())
    val spinnerAdapter = SpinnerSettingsAdapter()
    spinnerAdapter.onSpinnerItemClicked = { selectedItem, pageForTQE ->
      if (checkWarningDialog()) {
        setTqHmiSpinnerValue(pageForTQE, tqHmiScreenInfoToSelectedItem(selectedItem))
        spinnerAnimationHelper?.animateSpinner()
      }
    }
    binding.rvSpinnerSettings.adapter = spinnerAdapter
  }

  /**
   * Example: a y of 540 on a 1920-pixel display gives 54000 / 1920 = 28 by integer division; when
   * the spinner is open, null is passed instead.
   */
  fun activateSpinner(positions: IntArray) {
    // vertical position of the clicked item as a percentage of the display height
    spinnerAnimationHelper?.animateSpinner(if (spinnerAnimationHelper?.isHidden == true) (positions[1] * 100) / binding.root.display.height else null)
  }

}
