/*
 * Wraps the wind chart in an inflated layout and reacts to its results. update() makes the
 * container visible, shows the progress views and starts the chart's fetch. When the chart reports
 * success, the progress views are hidden and each wind-direction background is shown only if that
 * direction occurs. On a download error, the whole view hides itself.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvedex.rangerapp.databinding.WindInfoViewLayoutBinding

class WindInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    private val mBinding: WindInfoViewLayoutBinding

    init {
        mBinding = WindInfoViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        mBinding.windChartView.setWindDataCalculationListener(object : WindChartView.WindDataCalculationListener {
            override fun onWindDataCalculated(headWind: Boolean, crossWind: Boolean, tailwind: Boolean) {
                setProgressVisiblity(View.GONE)
                mBinding.vHeadwindBg.visibility = if (headWind) View.VISIBLE else View.GONE
                mBinding.vCrosswindBg.visibility = if (crossWind) View.VISIBLE else View.GONE
                mBinding.vTailwindBg.visibility = if (tailwind) View.VISIBLE else View.GONE
            }

            override fun onWindDataDownloadError() {
                // Hides the entire container, not just the chart. A later update() call makes it
                // visible again.
                visibility = View.GONE
            }
        })
    }

    private fun setProgressVisiblity(mode: Int) {
        mBinding.vProgressContainer.visibility = mode
        mBinding.tvCalculating.visibility = mode
    }

    fun update() {
        // Visibility is restored first, because an earlier error may have hidden the whole view.
        visibility = View.VISIBLE
        setProgressVisiblity(View.VISIBLE)
        mBinding.windChartView.update()
    }
}
