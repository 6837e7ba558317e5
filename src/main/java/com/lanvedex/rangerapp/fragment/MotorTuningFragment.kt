/*
 * Drives a motor tuning screen where the user picks one of three tuning levels (ECO, MID, HIGH),
 * adjusts power, assist and pedal sliders for that level, then applies or resets those values on a
 * connected device. Slider moves go straight into MotorTuningViewModel as temporary data, and its
 * tempDataExists and defaultDataDiffers LiveData decide how the apply and reset buttons look. Each
 * level switch and each finished slider drag is pushed onto the shared TuningClickHistoryObject,
 * and the undo button pops it back through poppedItem into popHistoryItem. Applying or resetting
 * shows a loading dialog until new values arrive, the dialog is cancelled or ten seconds pass.
 */
package com.lanvedex.rangerapp.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.activities.HomeActivity
import com.lanvedex.rangerapp.databinding.FragmentMotorTuningBinding
import com.lanvedex.rangerapp.dialog.DialogTwoOption
import com.lanvedex.rangerapp.dialog.InfoAssistDialog
import com.lanvedex.rangerapp.dialog.InfoPedalDialog
import com.lanvedex.rangerapp.dialog.InfoPowerDialog
import com.lanvedex.rangerapp.dialog.LoadingDialog
import com.lanvedex.rangerapp.helper.utils.changeViewVisibility
import com.lanvedex.rangerapp.helper.utils.setOnClickListenerToViews
import com.lanvedex.rangerapp.helper.utils.showToast
import com.lanvedex.rangerapp.model.PowerAssistPedalObject
import com.lanvedex.rangerapp.model.TuningClickHistoryItem
import com.lanvedex.rangerapp.model.TuningClickHistoryObject
import com.lanvedex.rangerapp.utils.TuningDataEnum
import com.lanvedex.rangerapp.utils.TuningHistoryType
import com.lanvedex.rangerapp.utils.TuningTypeEnum
import com.lanvedex.rangerapp.utils.WarningDialogTwoType
import com.lanvedex.rangerapp.view.computer.ComputerViewTuning
import com.lanvedex.rangerapp.view.computer.ComputerViewTuningSlider
import com.lanvedex.rangerapp.viewmodel.ConnectionManagerViewModel
import com.lanvedex.rangerapp.viewmodel.MotorTuningViewModel

/**
 * Implements the callbacks of the three level computers, the three sliders, the two text buttons,
 * the warning dialog and the loading dialog, so all of them report back into this one fragment.
 */
class MotorTuningFragment : BaseFragment(),
    ComputerViewTuning.MotorTuningSelectedListener,
    ComputerViewTuningSlider.SliderListener,
    View.OnClickListener,
    DialogTwoOption.WarningDialogTwoOptionListener,
    LoadingDialog.LoadingDialogListener {
    /**
     * Main-looper handler that runs the ten-second timeout for waitingForAppliedData;
     * onLoadingDialogCancel clears every pending callback on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var warningDialog: DialogTwoOption
    private lateinit var infoPowerDialog: InfoPowerDialog
    private lateinit var infoAssistDialog: InfoAssistDialog
    private lateinit var infoPedalDialog: InfoPedalDialog
    private lateinit var loadingDialog: LoadingDialog

    private lateinit var binding: FragmentMotorTuningBinding
    private lateinit var connectionManagerViewModel: ConnectionManagerViewModel
    private var motorTuningViewModel: MotorTuningViewModel? = null

    /**
     * Public flag that this class only ever sets to true, immediately before it dispatches a back
     * press in closeFragment.
     */
    var canCloseFragment: Boolean = false

    /**
     * Currently chosen level; it starts at ECO, so the ECO computer is initialised as selected.
     * The private setter pushes every new value to the three sliders.
     */
    private var selectedTuningType: TuningTypeEnum = TuningTypeEnum.ECO
        private set(newValue) {
            field = newValue
            changeSelectedTuningType()
        }

    /**
     * Mirrors whether the shared click history is empty, kept current by the tuningClickArrayList
     * observer, so the undo button does nothing when there is nothing to pop.
     */
    private var isHistoryEmpty: Boolean = true

    /**
     * True while the screen waits for the device to report applied values. The setter only acts on
     * an actual change: false to true shows the loading dialog and schedules a reset to false
     * after 10000 ms, and true to false cancels the dialog if it is showing. Setting true while
     * already true neither reshows the dialog nor adds another timeout.
     */
    private var waitingForAppliedData: Boolean = false
        set(newValue) {
            if (field != newValue) {
                field = newValue
                if (newValue) {
                    //start waiting
                    loadingDialog.show()
                    handler.postDelayed({
                        waitingForAppliedData = false
                    }, 10000) // 10 seconds
                } else {
                    //stop waiting
                    if (loadingDialog.isShowing) {
                        loadingDialog.cancel()
                    }
                }
            }
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMotorTuningBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The computers and sliders read selectedTuningType here, so they start out on ECO.
        setUpTuningComputers()
        setUpSliderComputers()
        addObservers()

        setOnClickListenerToViews(this, binding.tvComputerTuningApply, binding.tvComputerTuningReset)

        warningDialog = DialogTwoOption(requireContext(), this)
        infoPowerDialog = InfoPowerDialog(requireContext())
        infoAssistDialog = InfoAssistDialog(requireContext())
        infoPedalDialog = InfoPedalDialog(requireContext())

        loadingDialog = LoadingDialog(requireContext(), this)

        binding.btnBack.setOnClickListener {
            showBackButtonDialog()
        }
        // Undo only pops; the removed item comes back through the poppedItem observer, which
        // restores the level or slider.
        binding.btnUndo.setOnClickListener {
            if (!isHistoryEmpty) {
                TuningClickHistoryObject.popItem()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This reuses the instance created in addObservers, whose LiveData the fragment observes.
        // It is only registered for updates while the fragment is resumed.
        if (motorTuningViewModel == null) {
            motorTuningViewModel = MotorTuningViewModel()
        }
        ComputerUpdateHelper.addUpdatable(motorTuningViewModel)
    }

    override fun onPause() {
        ComputerUpdateHelper.removeUpdatable(motorTuningViewModel)
        super.onPause()
    }

    /**
     * Each level computer gets this fragment as its selection listener and is marked selected only
     * if it matches the current level.
     */
    private fun setUpTuningComputers() {
        binding.cvtEco.initComputer(
                this,
                TuningTypeEnum.ECO,
                selectedTuningType == TuningTypeEnum.ECO
        )

        binding.cvtMid.initComputer(
                this,
                TuningTypeEnum.MID,
                selectedTuningType == TuningTypeEnum.MID
        )

        binding.cvtHigh.initComputer(
                this,
                TuningTypeEnum.HIGH,
                selectedTuningType == TuningTypeEnum.HIGH
        )
    }

    /**
     * Binds each slider to one data kind (POWER, ASSIST, PEDAL) for the current level, with moves
     * and info taps reported back to this fragment.
     */
    private fun setUpSliderComputers() {
        binding.cvtSlider1.initComputer(
                TuningDataEnum.POWER,
                selectedTuningType,
                this
        )

        binding.cvtSlider2.initComputer(
                TuningDataEnum.ASSIST,
                selectedTuningType,
                this
        )

        binding.cvtSlider3.initComputer(
                TuningDataEnum.PEDAL,
                selectedTuningType,
                this
        )
    }

    private fun addObservers() {
        // A fresh view model is created per view; its LiveData is what the observers below and
        // removeObservers refer to.
        motorTuningViewModel = MotorTuningViewModel()

        connectionManagerViewModel = ConnectionManagerViewModel()
        // A disconnect forces the apply button to its disabled look; reconnecting does not
        // re-enable it here, which only happens on the next tempDataExists emission.
        connectionManagerViewModel.deviceConnected.observe(viewLifecycleOwner) {
            if (!it) {
                changeApplyButtonUi(false)
            }
        }
        motorTuningViewModel?.tempDataExists?.observe(viewLifecycleOwner) {
            changeApplyButtonUi(it)
            // When temporary data no longer exists, any pending wait is ended and the loading
            // dialog closed.
            if (!it) {
                waitingForAppliedData = false
            }
        }
        motorTuningViewModel?.defaultDataDiffers?.observe(viewLifecycleOwner) {
            changeResetButtonUi(it)
        }

        PowerAssistPedalObject.isAnyDeviceConnected.observe(viewLifecycleOwner) {
            // Level computers are dimmed to 0.2 alpha while no device is connected and shown at
            // full opacity otherwise.
            val alpha = if (it) 1.0f else 0.2f
            binding.cvtEco.alpha = alpha
            binding.cvtMid.alpha = alpha
            binding.cvtHigh.alpha = alpha

        }
        // Any emission ends the wait, whatever its value.
        PowerAssistPedalObject.activePowerAssistPedal.observe(viewLifecycleOwner) {
            // reset waiting after value received
            waitingForAppliedData = false
        }

        TuningClickHistoryObject.tuningClickArrayList.observe(viewLifecycleOwner) {
            isHistoryEmpty = it.isEmpty()
            binding.btnUndo.alpha = if (it.isEmpty()) 0.2f else 1f
        }

        // Null pops are ignored; a non-null item is replayed by popHistoryItem.
        TuningClickHistoryObject.poppedItem.observe(viewLifecycleOwner) { popInfo ->
            popInfo?.let {
                popHistoryItem(it)
            }
        }
    }

    private fun changeSelectedTuningType() {
        binding.cvtSlider1.tuningType = selectedTuningType
        binding.cvtSlider2.tuningType = selectedTuningType
        binding.cvtSlider3.tuningType = selectedTuningType
    }

    /**
     * The previous level is recorded before it is replaced, so undo can return to it. Example:
     * with ECO selected, tapping HIGH stores a COMPUTER item holding ECO; undo pops it and calls
     * back here with ECO and isUndo true, which switches back without adding a new item.
     */
    override fun onComputerSelected(tuningTypeEnum: TuningTypeEnum, isUndo: Boolean) {
        if (!isUndo) {
            TuningClickHistoryObject.addItem(
                    TuningClickHistoryItem(
                            tuningHistoryType = TuningHistoryType.COMPUTER,
                            tuningTypeEnum = selectedTuningType
                    )
            )
        }
        selectedTuningType = tuningTypeEnum

        // Show background only for unselected computers
        changeViewVisibility(selectedTuningType != TuningTypeEnum.ECO, binding.cvtEco.findViewById<View>(R.id.viewComputerTuningBackground))
        changeViewVisibility(selectedTuningType != TuningTypeEnum.MID, binding.cvtMid.findViewById<View>(R.id.viewComputerTuningBackground))
        changeViewVisibility(selectedTuningType != TuningTypeEnum.HIGH, binding.cvtHigh.findViewById<View>(R.id.viewComputerTuningBackground))

        setSliders(tuningTypeEnum)
        setLevels(tuningTypeEnum)

    }

    private fun setSliders(motorTuningLevel: TuningTypeEnum) {
        binding.cvtSlider1.tuningType = motorTuningLevel
        binding.cvtSlider2.tuningType = motorTuningLevel
        binding.cvtSlider3.tuningType = motorTuningLevel
    }

    /**
     * Exactly one of the three computers ends up marked selected.
     */
    private fun setLevels(motorTuningLevel: TuningTypeEnum) {
        binding.cvtEco.isTuningComputerSelected = motorTuningLevel == TuningTypeEnum.ECO
        binding.cvtMid.isTuningComputerSelected = motorTuningLevel == TuningTypeEnum.MID
        binding.cvtHigh.isTuningComputerSelected = motorTuningLevel == TuningTypeEnum.HIGH
    }

    override fun onSliderChanged(tuningType: TuningTypeEnum, tuningDataEnum: TuningDataEnum, progress: Int) {
        // Each slider move is forwarded at once as temporary data for the level and data kind the
        // slider reports; the view model's LiveData then drive the button looks.
        motorTuningViewModel?.setNewTempData(tuningType, tuningDataEnum, progress)
    }

    /**
     * Only the end of a drag is recorded, holding the value the slider had before the drag, so one
     * undo restores the pre-drag position.
     */
    override fun onSliderChangeStopped(initialProgress: Int, tuningDataEnum: TuningDataEnum) {
        TuningClickHistoryObject.addItem(
                TuningClickHistoryItem(
                        tuningHistoryType = TuningHistoryType.SLIDE,
                        tuningTypeEnum = selectedTuningType,
                        tuningDataEnum = tuningDataEnum,
                        sliderValue = initialProgress
                )
        )
    }

    /**
     * Opens the explanation dialog for the tapped slider; any other data kind is ignored.
     */
    override fun onInfoClicked(tuningDataEnum: TuningDataEnum) {
        when (tuningDataEnum) {
            TuningDataEnum.POWER -> {
                infoPowerDialog.show()
            }

            TuningDataEnum.ASSIST -> {
                infoAssistDialog.show()
            }

            TuningDataEnum.PEDAL -> {
                infoPedalDialog.show()
            }

            else -> {}
        }
    }

    /**
     * The enabled look needs both pending temporary data and a connected device; if either is
     * missing, the button gets the disabled background.
     */
    private fun changeApplyButtonUi(tempDataExists: Boolean) {
        if (tempDataExists && connectionManagerViewModel.isAnyDeviceConnected()) {
            binding.tvComputerTuningApply.background = ContextCompat.getDrawable(requireContext(), R.drawable.gradient_button_bg)
        } else {
            binding.tvComputerTuningApply.background = ContextCompat.getDrawable(requireContext(), R.drawable.gradient_button_bg_disabled)
        }
    }

    /**
     * Same rule as the apply button, keyed on whether the current values differ from the defaults.
     */
    private fun changeResetButtonUi(defaultIsDifferent: Boolean) {
        if (defaultIsDifferent && connectionManagerViewModel.isAnyDeviceConnected()) {
            binding.tvComputerTuningReset.background = ContextCompat.getDrawable(requireContext(), R.drawable.gradient_button_bg)
        } else {
            binding.tvComputerTuningReset.background = ContextCompat.getDrawable(requireContext(), R.drawable.gradient_button_bg_disabled)
        }

    }

    override fun onClick(view: View) {
        // Taps on apply and reset are ignored entirely while no device is connected.
        if (connectionManagerViewModel.isAnyDeviceConnected()) {
            when (view) {
                binding.tvComputerTuningApply -> {
                    if (motorTuningViewModel?.tempDataExists?.value == true) {
                        // Waiting is switched on before applying, so the loading dialog is already
                        // up before any response can clear it.
                        waitingForAppliedData = true
                        motorTuningViewModel?.applyActiveValues()
                    } else {
                        showToast("motor_tuning_no_change", requireContext())
                    }
                }

                binding.tvComputerTuningReset -> {
                    if (motorTuningViewModel?.defaultDataDiffers?.value == true) {
                        // Reset only asks for confirmation here; the work happens in
                        // onAcceptClicked.
                        warningDialog.setUpDialog(WarningDialogTwoType.RESET)
                    } else {
                        showToast("motor_tuning_no_change", requireContext())
                    }

                }
            }
        }
    }

    /**
     * Entry point for leaving the screen: with unapplied temporary data the SAVE warning is shown,
     * otherwise the fragment closes at once.
     */
    fun showBackButtonDialog() {
        if (motorTuningViewModel?.tempDataExists?.value == true) {
            warningDialog.setUpDialog(WarningDialogTwoType.SAVE)
        } else {
            closeFragment()
        }

    }

    override fun onAcceptClicked(dialogType: WarningDialogTwoType) {
        when (dialogType) {
            WarningDialogTwoType.RESET -> {
                // Unlike SAVE, RESET waits for the device response behind the loading dialog.
                waitingForAppliedData = true
                resetToDefaultData()
            }

            WarningDialogTwoType.SAVE -> {
                // Applies and closes immediately, without waiting for the device to confirm.
                motorTuningViewModel?.applyActiveValues()
                closeFragment()
            }

            else -> {}
        }
    }

    /**
     * Declining either warning dialog closes the fragment without applying anything.
     */
    override fun onDismissClicked() {
        closeFragment()
    }

    /**
     * Replays an undo item without recording it again: COMPUTER items reselect a level with isUndo
     * true, and SLIDE items set the matching slider back to its stored value. Items of other kinds
     * do nothing.
     */
    private fun popHistoryItem(historyItem: TuningClickHistoryItem) {
        when (historyItem.tuningHistoryType) {
            TuningHistoryType.COMPUTER -> onComputerSelected(historyItem.tuningTypeEnum, true)
            TuningHistoryType.SLIDE -> {
                when (historyItem.tuningDataEnum) {
                    TuningDataEnum.POWER -> binding.cvtSlider1.customProgressChanged(historyItem.sliderValue, false, true)
                    TuningDataEnum.ASSIST -> binding.cvtSlider2.customProgressChanged(historyItem.sliderValue, false, true)
                    TuningDataEnum.PEDAL -> binding.cvtSlider3.customProgressChanged(historyItem.sliderValue, false, true)
                    else -> null
                }
            }

            else -> null
        }
    }

    private fun resetToDefaultData() {
        // The history is emptied before the defaults are restored.
        TuningClickHistoryObject.clearHistory()
        motorTuningViewModel?.resetDefaultValues()
    }

    /**
     * Observers are removed and the shared history and temporary data cleared before super runs,
     * while viewLifecycleOwner is still available; the shared objects outlive this view.
     */
    override fun onDestroyView() {
        removeObservers()
        TuningClickHistoryObject.clearHistory()
        PowerAssistPedalObject.resetTempData()
        super.onDestroyView()
    }

    private fun removeObservers() {
        connectionManagerViewModel.deviceConnected.removeObservers(viewLifecycleOwner)
        motorTuningViewModel?.tempDataExists?.removeObservers(viewLifecycleOwner)
        motorTuningViewModel?.defaultDataDiffers?.removeObservers(viewLifecycleOwner)

        PowerAssistPedalObject.activePowerAssistPedal.removeObservers(viewLifecycleOwner)
        PowerAssistPedalObject.isAnyDeviceConnected.removeObservers(viewLifecycleOwner)

        TuningClickHistoryObject.tuningClickArrayList.removeObservers(viewLifecycleOwner)
        TuningClickHistoryObject.poppedItem.removeObservers(viewLifecycleOwner)
    }

    override fun onLoadingDialogCancel() {
        // Passing null removes every pending callback, including the ten-second timeout, before
        // the wait is ended.
        handler.removeCallbacksAndMessages(null)
        waitingForAppliedData = false
    }

    /**
     * Requires the host activity to be a HomeActivity, since the cast throws otherwise.
     */
    private fun closeFragment() {
        canCloseFragment = true
        (requireActivity() as HomeActivity).onBackPressedDispatcher.onBackPressed()
    }


}
