/*
 * Shows a battery level on a progress-driven animation, which initBattery sets up by picking the
 * animation for the battery type, parking progress at 1 and observing the view model. Progress is
 * inverted: a charge of p percent is shown as progress 1 - p/100. previousPercent keeps the last
 * target, so each update animates on from where the last one was aimed. A lost connection animates
 * back to 1 and resets that start point. initBattery must run before the view is detached, because
 * removeObservers reads the lateinit view model and owner.
 */
package com.lanvedex.rangerapp.view.computer

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.ComputerViewBatteryModifiedBinding
import com.lanvedex.rangerapp.utils.BatteryType
import com.lanvedex.rangerapp.viewmodel.DeviceDataViewModel

class ComputerViewBatteryModified : ConstraintLayout {
    /**
     * Last progress target on the inverted scale; the starting 1 matches the progress set in
     * setUpBattery.
     */
    private var previousPercent = 1f
    /**
     * Last received charge as a 0..1 fraction, not inverted; the disconnect animation starts from
     * 1 minus this.
     */
    private var animateToValue = 0f

    private var batteryType: BatteryType? = null
    private lateinit var lifecycleOwner: LifecycleOwner
    private lateinit var deviceDataViewModel: DeviceDataViewModel

    private val binding = ComputerViewBatteryModifiedBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun initBattery(lifecycleOwner: LifecycleOwner, batteryType: BatteryType, deviceDataViewModel: DeviceDataViewModel) {
        this.deviceDataViewModel = deviceDataViewModel
        when (batteryType) {
            BatteryType.BATTERY -> binding.lavBattery.setAnimation(R.raw.battery)
            BatteryType.REX_BATTERY -> binding.lavBattery.setAnimation(R.raw.extended_battery)
            else -> Unit
        }
        // Stored before addObservers runs, since adding and removing observers both choose the
        // LiveData by this type; other types get no percent observer.
        this.batteryType = batteryType
        this.lifecycleOwner = lifecycleOwner
        setUpBattery()
        addObservers()
    }

    private fun setUpBattery() {
        binding.lavBattery.setMaxSpeed(60f)
        binding.lavBattery.setEnabledCustomSpeed(true)
        binding.lavBattery.setProgress(1f)
    }

    private fun addObservers() {
        when (batteryType) {
            BatteryType.BATTERY -> {
                deviceDataViewModel.batteryPercentAnim.observe(lifecycleOwner) { batteryPercent ->
                    if (batteryPercent != null && batteryPercent != -1 && batteryPercent != 255) {
                        // Updates of -1 or 255 are skipped and leave the bar where it is. For
                        // example, 75 gives 0.75, so the bar animates from previousPercent to
                        // progress 0.25 over 1.5 seconds.
                        animateToValue = batteryPercent / 100f
                        val batteryAnimation =
                            ValueAnimator.ofFloat(previousPercent, 1 - animateToValue).apply {
                                duration = 1500
                                addUpdateListener { animation ->
                                    binding.lavBattery.progress = animation.animatedValue as Float
                                }
                            }
                        batteryAnimation.start()
                        // Set right after start, so the next update begins at this target even if
                        // this animation is still running.
                        previousPercent = 1 - animateToValue
                    }

                }
            }
            BatteryType.REX_BATTERY -> {
                deviceDataViewModel.extendedBatteryPercentAnim.observe(lifecycleOwner) { batteryPercent ->
                    if (batteryPercent != null && batteryPercent != -1 && batteryPercent != 255) {
                        // Same mapping as the standard battery, driven by the extended battery's
                        // percent.
                        animateToValue = batteryPercent / 100f
                        val batteryAnimation =
                            ValueAnimator.ofFloat(previousPercent, 1 - animateToValue).apply {
                                duration = 1500
                                addUpdateListener { animation ->
                                    binding.lavBattery.progress = animation.animatedValue as Float
                                }
                            }
                        batteryAnimation.start()
                        previousPercent = 1 - animateToValue
                    }
                }
            }
            else -> Unit
        }

        deviceDataViewModel.isConnected.observe(lifecycleOwner) { isConnected ->
            if (isConnected == true) return@observe
            // Only a false or null connection state reaches this point; the bar animates from the
            // last charge target to 1, the position that 0% maps to.
            val batteryAnimation = ValueAnimator.ofFloat(1 - animateToValue, 1f).apply {
                duration = 1500
                addUpdateListener { animation ->
                    binding.lavBattery.progress = animation.animatedValue as Float
                }
            }
            batteryAnimation.start()
            // The next percent update therefore animates from 1.
            previousPercent = 1f
        }
    }

    private fun removeObservers() {
        when (batteryType) {
            BatteryType.BATTERY -> deviceDataViewModel.batteryPercentAnim.removeObservers(lifecycleOwner)
            BatteryType.REX_BATTERY -> deviceDataViewModel.extendedBatteryPercentAnim.removeObservers(lifecycleOwner)
            else -> Unit
        }
        deviceDataViewModel.isConnected.removeObservers(lifecycleOwner)
    }

    override fun onDetachedFromWindow() {
        // removeObservers drops every observer this owner has on those LiveData, including any the
        // same owner registered elsewhere.
        removeObservers()
        super.onDetachedFromWindow()
    }

}
