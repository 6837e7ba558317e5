/*
 * Builds a swipeable header with two pages, a computers page followed by an altitude chart page,
 * held in a ViewPager with a tab indicator tied to it. Both pages are created once in the
 * constructor, and update() forwards to both, so the page that is off-screen is refreshed too.
 * Each page selection logs an analytics event that names the kind of frame that came into view.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper
import com.lanvedex.rangerapp.adapter.NavigationHeaderPagerAdapter
import com.lanvedex.rangerapp.databinding.DrawAndPlanHeaderLayoutBinding

class DrawAndPlanHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val mBinding: DrawAndPlanHeaderLayoutBinding
    private val mComputers: DrawAndPlanHeaderComputers
    private val mChart: DrawAndPlanHeaderChart

    init {
        mBinding = DrawAndPlanHeaderLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        // Passing true lets the indicator refresh itself when the pager's content changes,
        // including the adapter that is set below.
        mBinding.tabIndicatior.setupWithViewPager(mBinding.pager, true)
        val adapter = NavigationHeaderPagerAdapter()
        mComputers = DrawAndPlanHeaderComputers(context)
        mChart = DrawAndPlanHeaderChart(context)
        adapter.addView(mComputers)
        adapter.addView(mChart)

        mBinding.pager.adapter = adapter
        mBinding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // The adapter decides which position holds the chart, so the label follows the
                // adapter's order rather than a fixed index.
                val frameName = if (adapter.isChart(position)) "chart" else "computer"
                FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
                    "Drawplan_comp_chart_show",
                    FirebaseAnalyticsHelper.createParams("frameName", frameName),
                    FirebaseAnalyticsHelper.SupportedApplication.Navie, FirebaseAnalyticsHelper.SupportedApplication.TQ
                )
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    fun update() {
        mComputers.update()
        mChart.update()
    }
}
