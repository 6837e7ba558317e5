/*
 * A compound view that shows and edits one tuning value (power, assist or pedal) of one tuning
 * type as a SeekBar with a title, unit labels and an info icon. initComputer sets the listener,
 * the value kind and the tuning type, then the bar range and labels, and then observes the
 * connection state and the shared PowerAssistPedalObject LiveData so the bar animates to the
 * bike's current value. User drags are reported through SliderListener: every human progress
 * change goes to onSliderChanged, and when a touch ends the drag's starting value goes to
 * onSliderChangeStopped. While no device is connected, the thumb is hidden, the bar is disabled
 * and the value reads as not available.
 */
package com.lanvedex.rangerapp.view.computer

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.rangerapp.databinding.ComputerViewTuningSliderBinding
import com.lanvedex.rangerapp.helper.utils.changeViewVisibility
import com.lanvedex.rangerapp.helper.utils.setOnClickListenerToViews
import com.lanvedex.rangerapp.model.PowerAssistPedalObject
import com.lanvedex.rangerapp.model.TuningData
import com.lanvedex.rangerapp.utils.TuningDataEnum
import com.lanvedex.rangerapp.utils.TuningTypeEnum
import com.lanvedex.rangerapp.utils.getElementFromPosition
import com.lanvedex.rangerapp.utils.scaleAssistFromPercent
import com.lanvedex.rangerapp.viewmodel.ConnectionManagerViewModel

class ComputerViewTuningSlider @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle), View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private val binding: ComputerViewTuningSliderBinding = ComputerViewTuningSliderBinding.inflate(LayoutInflater.from(context), this, true)

    private lateinit var connectionManagerViewModel: ConnectionManagerViewModel
    /**
     * Last value read from the temp or active data; a negative value shows the localized
     * not-available text instead of a number.
     */
    private var bikeProgress = 0
    private lateinit var sliderListener: SliderListener
    /**
     * Progress captured when a drag starts and reported when it stops; customProgressChanged with
     * isPopped also overwrites it.
     */
    private var initialTouchProgress = 0
    var tuningType: TuningTypeEnum = TuningTypeEnum.ECO
        set(value) {
            // Only a real change reloads the data. Because changeRelevantData reads the lateinit
            // connectionManagerViewModel, a different value set before initComputer throws
            // UninitializedPropertyAccessException.
            if (value != field) {
                field = value
                changeRelevantData()
            }
        }
    private var tuningData: TuningDataEnum = TuningDataEnum.POWER
        set(value) {
            // Every assignment refreshes the labels, even when the value is unchanged.
            field = value
            setUpStrings()
        }

    interface SliderListener {
        fun onInfoClicked(tuningDataEnum: TuningDataEnum)

        fun onSliderChangeStopped(initialProgress: Int, tuningDataEnum: TuningDataEnum)

        fun onSliderChanged(tuningType: TuningTypeEnum, tuningDataEnum: TuningDataEnum, progress: Int)
    }

    fun initComputer(tuningDataEnum: TuningDataEnum, tuningTypeEnum: TuningTypeEnum, listener: SliderListener) {
        sliderListener = listener
        connectionManagerViewModel = ConnectionManagerViewModel()
        // tuningData is set before tuningType because the data reload started by the tuningType
        // setter branches on tuningData, and setUpSeekbar below reads it too.
        tuningData = tuningDataEnum
        tuningType = tuningTypeEnum
        setOnClickListenerToViews(this, binding.ivSliderInfo)
        binding.sbTuningItem.setOnSeekBarChangeListener(this)
        setUpSeekbar()
        // findViewTreeLifecycleOwner() is force-unwrapped in addObservers, so this view must
        // already be attached to a tree that has a lifecycle owner.
        addObservers()
        changeConnectedUi(connectionManagerViewModel.isAnyDeviceConnected())
        if (tuningDataEnum == TuningDataEnum.POWER)
            binding.viewSliderTopBackground.visibility = View.VISIBLE
    }

    private fun setUpSeekbar() {
        when (tuningData) {
            TuningDataEnum.POWER -> {
                // Power range runs from a tenth of eBikeMaxPower up to the full value, so 750
                // gives 75..750. Both lines need eBikeMaxPower to hold a value, or the !! throws.
                binding.sbTuningItem.min = PowerAssistPedalObject.eBikeMaxPower.value!! / 10
                binding.sbTuningItem.max = PowerAssistPedalObject.eBikeMaxPower.value!!
            }
            TuningDataEnum.ASSIST -> {
                binding.sbTuningItem.min = 0
                binding.sbTuningItem.max = 100
            }
            TuningDataEnum.PEDAL -> {
                binding.sbTuningItem.min = 0
                binding.sbTuningItem.max = 100
            }
        }

        when (tuningData) {
            TuningDataEnum.POWER, TuningDataEnum.PEDAL -> {
                binding.tvTuningSliderMinValue.text = "${binding.sbTuningItem.min}"
                binding.tvTuningSliderMaxValue.text = "${binding.sbTuningItem.max}"
            }
            TuningDataEnum.ASSIST -> {
                // Assist labels are fixed text, while the bar itself keeps the 0..100 range.
                binding.tvTuningSliderMinValue.text = "25"
                binding.tvTuningSliderMaxValue.text = "200"
            }
        }
    }

    private fun addObservers() {
        // Each observer below is bound to the lifecycle owner of the view tree and stops with it.
        connectionManagerViewModel.deviceConnected.observe(this.findViewTreeLifecycleOwner()!!) { isConnected ->
            changeConnectedUi(isConnected)
        }
        PowerAssistPedalObject.isAnyDeviceConnected.observe(this.findViewTreeLifecycleOwner()!!) { isAnyDeviceConnected ->
            if (!isAnyDeviceConnected)
                // Losing every device clears the shared tuning data.
                PowerAssistPedalObject.resetAllData()
        }
        PowerAssistPedalObject.activePowerAssistPedal.observe(this.findViewTreeLifecycleOwner()!!) { tuningData ->
            changeRelevantData(activeData = tuningData.getElementFromPosition(tuningType.enginePosition + 1))
        }
        PowerAssistPedalObject.tempPowerAssistPedal.observe(this.findViewTreeLifecycleOwner()!!) { tuningData ->
            changeRelevantData(tempData = tuningData.getElementFromPosition(tuningType.enginePosition + 1))
        }
    }

    /**
     * For the current value kind, the temp value is used when the user has set it (userPower,
     * userAssist or userPedal) and the active value otherwise. Nothing happens while no device is
     * connected.
     */
    private fun changeRelevantData(tempData: TuningData = PowerAssistPedalObject.getTempDataFromPosition(tuningType.enginePosition), activeData: TuningData = PowerAssistPedalObject.getActiveDataFromPosition(tuningType.enginePosition)) {
        if (connectionManagerViewModel.isAnyDeviceConnected()) {
            bikeProgress = when (tuningData) {
                TuningDataEnum.POWER -> {
                    if (tempData.userPower) tempData.power
                    else activeData.power
                }
                TuningDataEnum.ASSIST -> {
                    if (tempData.userAssist) tempData.assist
                    else activeData.assist
                }
                TuningDataEnum.PEDAL -> {
                    if (tempData.userPedal) tempData.pedal
                    else activeData.pedal
                }
            }
            binding.tvTuningSliderNameValue.text =
                if (bikeProgress >= 0) {
                    when (tuningData) {
                        TuningDataEnum.POWER, TuningDataEnum.PEDAL -> "$bikeProgress"
                        TuningDataEnum.ASSIST -> scaleAssistFromPercent(bikeProgress).toString()
                    }
                } else GTMapViewer.getInstance().getLocalization("computer_not_available")
            // The bar animates only when the value differs, so repeated LiveData emissions of the
            // same value don't restart the animation.
            if (bikeProgress != binding.sbTuningItem.progress) {
                animateProgression(bikeProgress)
            }
        }
    }

    private fun setUpStrings() {
        changeViewVisibility(
            tuningData != TuningDataEnum.PEDAL,
            binding.tvTuningSliderNameValue,
            binding.tvTuningSliderNameMetric,
            binding.tvTuningSliderMinValue,
            binding.tvTuningSliderMinValueMetric,
            binding.tvTuningSliderMaxValue,
            binding.tvTuningSliderMaxValueMetric)
        changeViewVisibility(tuningData == TuningDataEnum.PEDAL, binding.icTuningPedal1, binding.icTuningPedal2)
        when (tuningData) {
            TuningDataEnum.POWER -> {
                val unit = GTMapViewer.getInstance().getLocalization("unit_watts")
                binding.tvTuningSliderName.text = GTMapViewer.getInstance().getLocalization("motor_tuning_max_power_title")
                binding.tvTuningSliderNameMetric.text = unit
                binding.tvTuningSliderMinValueMetric.text = unit
                binding.tvTuningSliderMaxValueMetric.text = unit
            }
            TuningDataEnum.ASSIST -> {
                val unit = GTMapViewer.getInstance().getLocalization("unit_percent")
                binding.tvTuningSliderName.text = GTMapViewer.getInstance().getLocalization("settings_tabs_assist")
                binding.tvTuningSliderNameMetric.text = unit
                binding.tvTuningSliderMinValueMetric.text = unit
                binding.tvTuningSliderMaxValueMetric.text = unit

                binding.tvTuningSliderMinValue.text = "25"
                binding.tvTuningSliderMaxValue.text = "200"
            }
            TuningDataEnum.PEDAL -> {
                binding.viewSeparator.visibility = View.GONE

                binding.tvTuningSliderName.text = GTMapViewer.getInstance().getLocalization("motor_tuning_pedal_response_title")
            }
        }
    }

    private fun changeConnectedUi(isConnected: Boolean) {
        changeViewVisibility(isConnected, binding.ivSliderInfo)
        if (!isConnected) {
            binding.tvTuningSliderNameValue.text = GTMapViewer.getInstance().getLocalization("computer_not_available")
            // When disconnected, the bar sinks to 0 and the thumb turns invisible. mutate() keeps
            // the alpha change from reaching other views that share the same thumb drawable.
            animateProgression(0)
            binding.sbTuningItem.thumb.mutate().alpha = 0
            binding.sbTuningItem.isEnabled = false
        }
        else {
            binding.sbTuningItem.thumb.mutate().alpha = 255
            binding.sbTuningItem.isEnabled = true
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.ivSliderInfo -> sliderListener.onInfoClicked(tuningData)
        }
    }

    /**
     * Animates the SeekBar "progress" property from its current value over 600 ms. Each frame sets
     * progress from code, so onProgressChanged sees byHuman false and the listener is not called.
     */
    private fun animateProgression(progress: Int) {
        val animator: ObjectAnimator = ObjectAnimator.ofInt(
            binding.sbTuningItem, "progress",
            binding.sbTuningItem.progress, progress
        )
        animator.duration = 600
        animator.interpolator = DecelerateInterpolator()
        animator.start()
        binding.sbTuningItem.clearAnimation()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, byHuman: Boolean) {
        // Progress changes are ignored while no device is connected.
        if (connectionManagerViewModel.isAnyDeviceConnected()) {
            customProgressChanged(progress, byHuman)
        }
    }

    /**
     * The value passed on depends on the kind: power is rounded by calculateStepsPower, assist is
     * scaled, pedal stays raw. The listener still gets the raw progress for assist and the
     * computed steps otherwise. isPopped stores the same choice as the new drag baseline.
     */
    fun customProgressChanged(progress: Int, byHuman: Boolean = true, isPopped: Boolean = false) {
        val steps = when (tuningData) {
            TuningDataEnum.POWER -> calculateStepsPower(progress)
            TuningDataEnum.ASSIST -> scaleAssistFromPercent(progress)
            else -> progress
        }
        if (byHuman) sliderListener.onSliderChanged(tuningType, tuningData, if (tuningData == TuningDataEnum.ASSIST) progress else steps)
        if (isPopped) {
            initialTouchProgress = if (tuningData != TuningDataEnum.ASSIST) steps else progress
        }
    }

    // Rounds the progress up to the next multiple of one percent of the maximum power
    private fun calculateStepsPower(progress: Int): Int {
        // Integer division gives the step, so eBikeMaxPower 750 gives step 7, and progress 100
        // gives 100/7 = 14 with remainder 2, which becomes 15 and then 105. A maximum below 100
        // makes the step 0, and the division throws ArithmeticException.
        val step = (PowerAssistPedalObject.eBikeMaxPower.value!! / 100)
        var roundedProgress = progress / step
        if (progress % step != 0) roundedProgress++
        return roundedProgress * step
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Stores the raw bar progress as the drag's baseline, even for power, where
        // customProgressChanged would store rounded steps.
        initialTouchProgress = binding.sbTuningItem.progress
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // The listener gets the value from before the drag. The baseline is then moved to the
        // final progress, so a later onSliderChangeStopped without a new touch start reports this
        // drag's end.
        sliderListener.onSliderChangeStopped(initialTouchProgress, tuningData)
        initialTouchProgress = binding.sbTuningItem.progress
    }

}
