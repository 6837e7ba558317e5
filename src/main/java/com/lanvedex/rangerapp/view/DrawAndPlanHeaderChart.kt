/*
 * Wraps an altitude chart with a title label. The label text is set once at construction from the
 * chart's value type, and update() refreshes only the chart, so the title stays as it was first
 * set.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanvedex.mapviewer.helper.ChartHelper
import com.lanvedex.rangerapp.databinding.DrawAndPlanHeaderChartBinding

class DrawAndPlanHeaderChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val mBinding: DrawAndPlanHeaderChartBinding

    init {
        mBinding =  DrawAndPlanHeaderChartBinding.inflate(LayoutInflater.from(context), this, true)
        mBinding.tvName.text = ChartHelper.getChartTypeString(mBinding.chartAltitude.getChartValueType())
    }

    fun update() {
        mBinding.chartAltitude.update()
    }
}
