/*
 * Shows the bike's battery percentage in a top bar holding two battery widgets, one of them for
 * REX. initBatteryBar must be called once after inflation. It stores the lifecycle owner and
 * DeviceDataViewModel, initialises both widgets, and only then registers the observers that read
 * those lateinit fields. Connection state, REX availability and the battery percent flow from
 * LiveData into the views, and percent changes are counted up by an animator.
 */
package com.lanvedex.rangerapp.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.rangerapp.databinding.LayoutBatteryBarHolderBinding
import com.lanvedex.rangerapp.helper.utils.changeViewVisibility
import com.lanvedex.rangerapp.utils.BatteryType
import com.lanvedex.rangerapp.viewmodel.ConnectionManagerViewModel
import com.lanvedex.rangerapp.viewmodel.DeviceDataViewModel

class BatteryBarHolder : ConstraintLayout {
    private val binding: LayoutBatteryBarHolderBinding
    private lateinit var lifecycleOwner: LifecycleOwner
    private var connectionManagerViewModel: ConnectionManagerViewModel? = null
    private var countUpAnimator: ValueAnimator? = null
    private lateinit var deviceDataViewModel: DeviceDataViewModel
    /**
     * Records only whether a number is shown: the setter right-aligns a number and centres the
     * not-available message.
     */
    private var batteryPercent: Int? = null
        set(value) {
            field = value
            binding.tvBatteryPercent.gravity =
                if (value != null) Gravity.END
                else Gravity.CENTER
        }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    init {
        val inflater = LayoutInflater.from(context)
        binding = LayoutBatteryBarHolderBinding.inflate(inflater, this, true)
    }

    fun initBatteryBar(
        lifecycleOwner: LifecycleOwner,
        deviceDataViewModel: DeviceDataViewModel
    ) {
        this.deviceDataViewModel = deviceDataViewModel
        this.lifecycleOwner = lifecycleOwner
        binding.topBarBattery.initBattery(lifecycleOwner, BatteryType.BATTERY, deviceDataViewModel)
        binding.topBarRexBattery.initBattery(
            lifecycleOwner,
            BatteryType.REX_BATTERY,
            deviceDataViewModel
        )
        addObservers()
    }

    private fun addObservers() {
        // A new ConnectionManagerViewModel is created and kept in the field, and its observer is
        // bound to lifecycleOwner.
        connectionManagerViewModel = ConnectionManagerViewModel().apply {
            deviceConnected.observe(lifecycleOwner) {
                // Clearing the percent on disconnect also recentres the text through the setter.
                if (!it) batteryPercent = null
                changeDeviceConnectedUi(it)
                changeViewVisibility(!it, binding.viewBatteryAlpha)
            }
        }
        deviceDataViewModel.isREXAvailable.observe(lifecycleOwner) {
            changeREXAvailability(it)
        }
        deviceDataViewModel.batteryPercent.observe(lifecycleOwner) {
            animateValueTo(it)
        }
    }

    private fun animateValueTo(targetValue: Int?) {
        // Cancelling first stops an older animation from overwriting the text after a newer value
        // arrives.
        countUpAnimator?.cancel()
        // Null, 255 and -1 all show the localized not-available text instead of a number.
        if (targetValue == null || targetValue == 255 || targetValue == -1) {
            batteryPercent = null
            binding.tvBatteryPercent.text = GTMapViewer.getInstance()
                .getLocalization("computer_not_available")
        } else {
            // Counts from the number currently on screen, so showing 40 with a target of 75
            // animates 40 to 75 over 1500 ms. If the not-available message is on screen,
            // toIntOrNull yields null and the count starts at 0.
            val currentValue = binding.tvBatteryPercent.text.toString().toIntOrNull() ?: 0
            batteryPercent = targetValue
            countUpAnimator = ValueAnimator.ofInt(currentValue, targetValue).apply {
                duration = 1500
                addUpdateListener {
                    binding.tvBatteryPercent.text = it.animatedValue.toString()
                }
                start()
            }
        }
    }

    private fun changeDeviceConnectedUi(deviceConnected: Boolean) {
        changeViewVisibility(!deviceConnected, binding.viewBatteryAlpha)
    }

    private fun changeREXAvailability(available: Boolean) {
        // REX availability shows or hides the plus icon and the REX battery together.
        changeViewVisibility(available, binding.ivTopBarPlus1, binding.topBarRexBattery)
    }
}
