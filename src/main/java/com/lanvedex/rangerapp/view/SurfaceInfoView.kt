/*
 * Shows the surface chart with one distance row per surface type, and hides itself when no surface
 * data can be computed. It inflates its layout, registers itself as the chart's
 * SurfaceDataListener and fills the three rows from each callback. update only forwards to the
 * chart, so every visible change arrives through that listener.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvedex.mapviewer.jni.UnitValue
import com.lanvedex.mapviewer.text.TopAlignSuperscriptSpan
import com.lanvedex.rangerapp.databinding.SurfaceInfoViewLayoutBinding
import com.lanvedex.rangerapp.helper.TextSizeHelper
import java.util.Arrays

class SurfaceInfoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
): ConstraintLayout(context, attrs) {

    private val mBinding: SurfaceInfoViewLayoutBinding

    init {
        mBinding = SurfaceInfoViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        mBinding.surfaceChartView.setSurfaceDataListener(object : SurfaceChartView.SurfaceDataListener {
            override fun onSurfaceDataChanged(unpavedLength: UnitValue, pavedLength: UnitValue, cobblestoneLength: UnitValue) {
                // Shown again on each successful result, because an earlier failure may have
                // hidden it.
                visibility = View.VISIBLE
                setLengthStr(unpavedLength, mBinding.tvUnpavedDist, mBinding.vUnpavedBg)
                setLengthStr(pavedLength, mBinding.tvPavedDist, mBinding.vPavedBg)
                setLengthStr(cobblestoneLength, mBinding.tvCobblestoneDist, mBinding.vCobblestoneBg)
            }

            override fun onSurfaceDataCalculationFailed() {
                visibility = View.GONE
            }

        })
        TextSizeHelper(
                Arrays.asList(
                        mBinding.tvUnpavedDist,
                        mBinding.tvPavedDist,
                        mBinding.tvCobblestoneDist
                )
        )
    }

    private fun setLengthStr(unitValue: UnitValue, textView: RangerTextView, container: View) {
        // Compares the formatted text, so only a value string of exactly "0" hides the row.
        if (unitValue.value == "0") {
            container.visibility = View.GONE
        } else {
            container.visibility = View.VISIBLE
            val lengthStr = "${unitValue.value} ${unitValue.unit}"
            val spannable: Spannable = SpannableString(lengthStr)
            // The span runs from the end of the number to the end of the text, covering the space
            // and the unit: for "12 km" it covers characters 2 to 5.
            spannable.setSpan(TopAlignSuperscriptSpan(0.5f), unitValue.value.length, lengthStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannable
        }
    }

    public fun update() {
        mBinding.surfaceChartView.update()
    }

}
