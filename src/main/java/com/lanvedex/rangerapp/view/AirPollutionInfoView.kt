/*
 * Shows the current air pollution level from the map viewer as a bar indicator and a colored,
 * localized label. update polls the level. A server error hides the whole view. A value of -1
 * shows a calculating progress state and schedules another update on the main thread after 400 ms.
 * Any other value is drawn. Polling repeats only while -1 comes back, and pending updates are
 * dropped when the view detaches.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.jni.BooleanWrapper
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.AirPollutionInfoViewLayoutBinding

class AirPollutionInfoView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {
    companion object {
        private const val UPDATE_DELAY = 400L

        /**
         * Built once from the application instance. Index i holds the color for level i, and the
         * array is shared with the AirPollutionIndicator gradient.
         */
        val AIR_POLLUTION_COLORS = intArrayOf(
            ApplicationBase.getAppInstance().getColor(R.color.air_pollution_very_low),
            ApplicationBase.getAppInstance().getColor(R.color.air_pollution_low),
            ApplicationBase.getAppInstance().getColor(R.color.air_pollution_medium),
            ApplicationBase.getAppInstance().getColor(R.color.air_pollution_high),
            ApplicationBase.getAppInstance().getColor(R.color.air_pollution_very_high))

        /**
         * Keys for the localized labels, indexed by the same level as the colors.
         */
        private val AIR_POLLUTION_TEXTS = arrayOf(
            "air_pollution_very_low",
            "air_pollution_low",
            "air_pollution_medium",
            "air_pollution_high",
            "air_pollution_very_high")
    }

    val mBinding: AirPollutionInfoViewLayoutBinding =
        AirPollutionInfoViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    // Out-parameter filled by getAirPollutionData; its value is read right after that call.
    val mServerError = BooleanWrapper(false)
    val mHandler = Handler(Looper.getMainLooper())
    val mRunnable: () -> Unit = {
        update()
    }

    fun update() {
        val airPollution = GTMapViewer.getInstance().getAirPollutionData(mServerError)

        if(mServerError.value) {
            visibility = View.GONE
        } else if(airPollution == -1) {
            setProgressVisiblity(View.VISIBLE)
            mBinding.tvAirPollution.visibility = View.INVISIBLE
            // Passing -1 makes the indicator draw only empty bars while waiting.
            mBinding.airPollutionIndicator.setValue(airPollution)

            //request again after {UPDATE_DELAY} ms
            mHandler.postDelayed(mRunnable, UPDATE_DELAY)
        } else {
            setProgressVisiblity(View.GONE)
            mBinding.tvAirPollution.visibility = View.VISIBLE
            updateAirPollutionValue(airPollution)
        }
    }

    private fun updateAirPollutionValue(airPollution: Int) {
        mBinding.airPollutionIndicator.setValue(airPollution)
        // Precondition: airPollution is 0 to 4, since it indexes both five-entry arrays.
        mBinding.tvAirPollution.backgroundTintList =
            ColorStateList.valueOf(AIR_POLLUTION_COLORS[airPollution])

        // The label is expected to exist, because a null lookup throws here.
        val localizedText = GTMapViewer.getLocalizedText(AIR_POLLUTION_TEXTS[airPollution])!!
        if(localizedText.contains("\n")) {
            mBinding.tvAirPollution.maxLines = 2

            //if text has more lines we want second line to be relatively smaller
            val text = SpannableString(localizedText)
            // For example, "Very\nhigh" keeps "Very" at full size and shrinks everything from the
            // newline to the end to half size.
            text.setSpan(RelativeSizeSpan(0.5f), localizedText.indexOf("\n"), localizedText.length, 0)
            mBinding.tvAirPollution.text = text
        } else {
            mBinding.tvAirPollution.maxLines = 1
            mBinding.tvAirPollution.text = localizedText
        }
    }

    override fun onDetachedFromWindow() {
        // the handler belongs to this view only, so drop every pending update
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    private fun setProgressVisiblity(visibility: Int) {
        // The progress container and the calculating text are always shown or hidden together.
        mBinding.vProgressContainer.visibility = visibility
        mBinding.tvCalculating.visibility = visibility
    }
}
