/*
 * Displays one motor assist tuning level (eco, mid or high) as a selectable card with max power
 * and assist values and an animated dial. The caller must run initComputer after the view is
 * attached. That call wires the listener, level and selection state, then starts observing the
 * connection flag and the temporary and active pedal data. Every observed change funnels into
 * changeUiData, which fills the value texts only while a device is connected. Selection or
 * connection changes restyle the card through ComputerViewTuningHelper. Observers are dropped on
 * detach, and a click on an unselected card reports its level to the listener.
 */
package com.lanvedex.rangerapp.view.computer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.rangerapp.databinding.ComputerViewTuningBinding
import com.lanvedex.rangerapp.helper.ComputerTuningAnimationHelper
import com.lanvedex.rangerapp.helper.ComputerViewTuningHelper
import com.lanvedex.rangerapp.helper.utils.changeViewVisibility
import com.lanvedex.rangerapp.helper.utils.setOnClickListenerToViews
import com.lanvedex.rangerapp.model.PowerAssistPedalObject
import com.lanvedex.rangerapp.model.TuningData
import com.lanvedex.rangerapp.utils.TuningSelectedEnum
import com.lanvedex.rangerapp.utils.TuningTypeEnum
import com.lanvedex.rangerapp.utils.getElementFromPosition
import com.lanvedex.rangerapp.utils.scaleAssistFromPercent
import com.lanvedex.rangerapp.viewmodel.ConnectionManagerViewModel

class ComputerViewTuning : ConstraintLayout, View.OnClickListener {
    private lateinit var tuningType: TuningTypeEnum
    private lateinit var connectionManagerViewModel: ConnectionManagerViewModel
    private lateinit var computerTuningAnimationHelper: ComputerTuningAnimationHelper
    private lateinit var motorTuningSelectedListener: MotorTuningSelectedListener
    /**
     * Inflated and attached to this layout at construction, so the binding views exist before
     * initComputer runs.
     */
    private val binding = ComputerViewTuningBinding.inflate(LayoutInflater.from(context), this, true)
    private val computerViewTuningHelper = ComputerViewTuningHelper()
    /**
     * Each assignment restyles the card from this flag and the live connection state (see
     * getUiType).
     */
    var isTuningComputerSelected: Boolean = false
        set(value) {
            field = value
            val uiType = getUiType()
            computerViewTuningHelper.changeUi(binding, uiType, tuningType)
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )


    /**
     * Must run after the view is attached to a window with a lifecycle owner. addObservers asserts
     * that owner non-null and would throw earlier.
     */
    fun initComputer(
        listener: MotorTuningSelectedListener,
        type: TuningTypeEnum,
        isSelected: Boolean
    ) {
        connectionManagerViewModel = ConnectionManagerViewModel()
        this.motorTuningSelectedListener = listener
        this.tuningType = type
        // Assigned after tuningType and the view model, because the setter reads both.
        this.isTuningComputerSelected = isSelected
        setOnClickListenerToViews(this, binding.root)
        computerTuningAnimationHelper = ComputerTuningAnimationHelper(binding.lavTuning)
        binding.lavTuning.enableMergePathsForKitKatAndAbove(true)
        // The background overlay shows only for a card that starts unselected. Later selection
        // changes do not update it.
        changeViewVisibility(!isSelected, binding.viewComputerTuningBackground)
        initStrings()
        addObservers()
    }

    private fun initStrings() {
        val tvComputerTuningMid = binding.tvComputerTuningMid
        binding.apply {
            // The label comes from a localization key chosen per level. The when is exhaustive
            // over TuningTypeEnum, so a new level needs a key here.
            tvComputerTuningMid.setText(
                when (tuningType) {
                    TuningTypeEnum.ECO -> GTMapViewer.getInstance().getLocalization("assist_level_trek_1")
                    TuningTypeEnum.MID -> GTMapViewer.getInstance().getLocalization("assist_level_trek_2")
                    TuningTypeEnum.HIGH -> GTMapViewer.getInstance().getLocalization("assist_level_trek_3")
                }
            )
        }
    }

    private fun addObservers() {
        // The connection flag restyles the card on every change, connected or not.
        connectionManagerViewModel.deviceConnected.observe(this.findViewTreeLifecycleOwner()!!) {
            computerViewTuningHelper.changeUi(
                binding,
                getUiType(),
                tuningType
            )
            if (!it) changeUiData(
            )
        }
        // Each pedal update passes only the side that changed. The other side falls back to the
        // default read from PowerAssistPedalObject.
        PowerAssistPedalObject.tempPowerAssistPedal.observe(this.findViewTreeLifecycleOwner()!!) { tempData ->
            changeUiData(
                tempData = tempData.getElementFromPosition(tuningType.enginePosition + 1)
            )
        }
        PowerAssistPedalObject.activePowerAssistPedal.observe(this.findViewTreeLifecycleOwner()!!) { activeData ->
            changeUiData(
                activeData = activeData.getElementFromPosition(tuningType.enginePosition + 1)
            )
        }
    }

    private fun changeUiData(
        tempData: TuningData = PowerAssistPedalObject.getTempDataFromPosition(tuningType.enginePosition),
        activeData: TuningData = PowerAssistPedalObject.getActiveDataFromPosition(tuningType.enginePosition),
    ) {
        // With no device connected, the texts and dial keep whatever they last showed.
        if (connectionManagerViewModel.isAnyDeviceConnected()) {
            binding.apply {
                // Power text priority: a user-set temp value, else the active value unless it is
                // the -1 sentinel, else the not-available string. For example, userPower false
                // with active power 250 gives "250".
                tvComputerTuningMaxValue.setText(
                    if (tempData.userPower) tempData.power.toString()
                    else if (activeData.power != -1) activeData.power.toString()
                    else GTMapViewer.getInstance().getLocalization("computer_not_available")
                )
                // Assist follows the same priority but shows the value passed through
                // scaleAssistFromPercent.
                tvComputerTuningAssistValue.setText(
                    if (tempData.userAssist) scaleAssistFromPercent(tempData.assist).toString()
                    else if (activeData.assist != -1) scaleAssistFromPercent(activeData.assist)
                        .toString()
                    else GTMapViewer.getInstance().getLocalization("computer_not_available")
                )
                // The dial animates from both the active and the temp data on every refresh.
                computerTuningAnimationHelper.animateClock(activeData, tempData)
            }
        }
    }

    /**
     * Combines the selection flag with the current connection check. For example, selected and
     * disconnected gives SELECTED_DISCONNECTED.
     */
    private fun getUiType(): TuningSelectedEnum =
        if (isTuningComputerSelected) {
            if (connectionManagerViewModel.isAnyDeviceConnected()) {
                TuningSelectedEnum.SELECTED_CONNECTED
            } else
                TuningSelectedEnum.SELECTED_DISCONNECTED
        } else {
            if (connectionManagerViewModel.isAnyDeviceConnected()) {
                TuningSelectedEnum.DESELECTED_CONNECTED
            } else
                TuningSelectedEnum.DESELECTED_DISCONNECTED
        }

    override fun onDetachedFromWindow() {
        // Removed before the superclass detach so the shared pedal and connection data stop
        // driving this view.
        removeObservers()
        super.onDetachedFromWindow()
    }

    private fun removeObservers() {
        // LiveData.removeObservers drops every observer registered under this owner on each
        // source, not only this view's.
        connectionManagerViewModel.deviceConnected.removeObservers(this.findViewTreeLifecycleOwner()!!)
        PowerAssistPedalObject.tempPowerAssistPedal.removeObservers(this.findViewTreeLifecycleOwner()!!)
        PowerAssistPedalObject.activePowerAssistPedal.removeObservers(this.findViewTreeLifecycleOwner()!!)
    }

    interface MotorTuningSelectedListener {
        fun onComputerSelected(tuningTypeEnum: TuningTypeEnum, isUndo: Boolean = false)
    }

    /**
     * Clicks on an already selected card are ignored, and isUndo keeps its default of false.
     */
    override fun onClick(view: View?) {
        if (!isTuningComputerSelected)
            motorTuningSelectedListener.onComputerSelected(
                tuningType
            )
    }
}
