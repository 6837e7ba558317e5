/*
 * Draws a bar chart of wind speed along a route from a flat float array of (position, direction
 * category, speed) triples taken from the map viewer, and reports which wind directions occur.
 * update() drives everything: updateChartData() fetches the data and returns a state. On success
 * it notifies the listener; otherwise it reposts itself on the main-thread handler every 400 ms
 * until the data is ready. onLayout splits the padded area into Y-axis, X-axis and chart
 * rectangles. onDraw then paints the grid, axes, labels and bars into those rectangles with one
 * shared Paint, so each draw step sets the paint properties it needs.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.GTUtils
import com.lanvedex.mapviewer.helper.ChartHelper
import com.lanvedex.mapviewer.jni.BooleanWrapper
import com.lanvedex.rangerapp.R

class WindChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // public
    interface WindDataCalculationListener {
        /**
         * Each flag is true when at least one segment's direction value equals that category's
         * ordinal.
         */
        fun onWindDataCalculated(headWind: Boolean, crossWind: Boolean, tailwind: Boolean)
        fun onWindDataDownloadError()
    }

    fun setWindDataCalculationListener(listener: WindDataCalculationListener?) {
        mWindDataCalculationListener = listener
    }

    // private
    private val mPaint: Paint
    @ColorInt
    private var mGridMainColor: Int = 0
    @ColorInt
    private var mGridSecondaryColor: Int = 0
    @ColorInt
    private var mLabelColor: Int = 0
    @ColorInt
    private var mWindColors = intArrayOf(0, 0, 0)
    /**
     * Flat triples: bar start as a fraction of chart width, direction category ordinal, wind
     * speed. Null until the data is available.
     */
    private var mWindData: FloatArray? = null
    private var mWindDataCalculationListener: WindDataCalculationListener? = null
    /**
     * Top of the Y scale, rounded up to the next multiple of 10. Zero means no data, and the
     * drawing code then skips bars and Y labels.
     */
    private var mWindSpeedMax: Float = 0.toFloat()
    private var mBarPath = Path()
    private var mRouteLengthStr = ""
    private var mChartRect = Rect()
    private var mXAxisRect = Rect()
    private var mYAxisRect = Rect()
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Filled in by getRouteWindData() on each fetch, and checked afterwards to tell a server error
     * apart from data that is still being calculated.
     */
    private val mServerError = BooleanWrapper(false)
    private var mShowEverySegment = true

    init {
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.textSize = LABEL_TEXTSIZE
        mGridMainColor = context.getColor(R.color.color_grey)
        mGridSecondaryColor = context.getColor(R.color.color_grey_50)
        mWindColors = intArrayOf(0, 0, 0)
        readAttributes(attrs)
        // makes sure onDraw is called for this view
        setWillNotDraw(false)

        // Clicking flips the flag and re-runs the whole fetch and notify cycle.
        setOnClickListener {
            mShowEverySegment = !mShowEverySegment
            update()
        }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.WindChartView,
            0, 0
        )

        try {
            mLabelColor = a.getColor(
                R.styleable.WindChartView_label_color,
                context.getColor(R.color.wind_chart_label)
            )
            // Colors are stored by the enum ordinal because the direction value in each data
            // triple is used directly as an index into this array.
            mWindColors[ChartHelper.WindDirectionCategorty.FRONT_WIND.ordinal] =
                a.getColor(R.styleable.WindChartView_head_wind_color,
                    context.getColor(R.color.wind_chart_headwind))
            mWindColors[ChartHelper.WindDirectionCategorty.SIDE_WIND.ordinal] =
                a.getColor(R.styleable.WindChartView_side_wind_color,
                    context.getColor(R.color.wind_chart_sidewind))
            mWindColors[ChartHelper.WindDirectionCategorty.BACK_WIND.ordinal] =
                a.getColor(R.styleable.WindChartView_back_wind_color,
                    context.getColor(R.color.wind_chart_backwind))
        } finally {
            // The typed array must be recycled even if a color lookup throws, hence the finally
            // block.
            a.recycle()
        }

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mYAxisRect.left = paddingLeft
        mYAxisRect.top = paddingTop
        mYAxisRect.bottom = height - paddingBottom
        // The Y-axis column is as wide as a sample label, so the speed labels drawn right-aligned
        // against it fit inside it.
        mYAxisRect.right = mYAxisRect.left + mPaint.measureText(TEMP_Y_AXIS_TEXT).toInt()
        mXAxisRect.left = mYAxisRect.right
        mXAxisRect.right = width - paddingRight
        mXAxisRect.bottom = height - paddingBottom
        // The X-axis strip is one text height tall at the bottom, and the chart sits directly
        // above it.
        mXAxisRect.top = (mXAxisRect.bottom - LABEL_TEXTSIZE).toInt()

        // The chart starts half a text height below the top so the max-speed label, centered on
        // the top grid line, is not clipped.
        mChartRect.top = (mYAxisRect.top + LABEL_TEXTSIZE / 2).toInt()
        mChartRect.left = mYAxisRect.right
        // A text-height margin is left on the right edge.
        mChartRect.right = (mXAxisRect.right - LABEL_TEXTSIZE).toInt()
        mChartRect.bottom = mXAxisRect.top

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawGrid(canvas)
        drawXAxis(canvas)
        drawYAxis(canvas)
        drawYAxisLabels(canvas)
        drawXAxisLabels(canvas)
        // Bars are drawn last so they cover the grid lines.
        drawWindBars(canvas)
    }

    private enum class WindDataState {
        CALCULATED,
        CALCULATEING,
        ERROR
    }

    private fun updateChartData(): WindDataState {
        // Also writes the server error flag into mServerError, which is read a few lines below.
        mWindData = GTMapViewer.getInstance().getRouteWindData(mServerError)
        GTMapViewer.getInstance().getRouteSurfaceData()

        val dist = GTMapViewer.getInstance().getComputer(DIST_TO_DESTINATION_COMP_ID, 0)

        val value = dist.unitValue
        mRouteLengthStr = value.getValue() + value.getUnit()

        // The error check comes before the null check, so a server error is reported even when no
        // data came back.
        if (mServerError.value) {
            return WindDataState.ERROR
        } else if (mWindData == null) {
            return WindDataState.CALCULATEING
        }

        // find max speed in data
        mWindSpeedMax = 0.0f
        mWindData?.let {
            // Speed is the third value of each triple, starting at index 2.
            for (i in 2..it.lastIndex step 3) {
                if (it[i] > mWindSpeedMax)
                    mWindSpeedMax = it[i]
            }
            // Rounds up to the next multiple of 10, strictly above the peak. For example, 23.7
            // gives 23/10*10+10 = 30, and exactly 30 gives 40. An empty array gives 10.
            mWindSpeedMax = ((mWindSpeedMax.toInt() / 10) * 10 + 10).toFloat()
        }

        //at this point we have mWindSpeedMax > 0
        invalidate()
        return WindDataState.CALCULATED
    }

    private fun drawWindBars(canvas: Canvas) {
        if (mWindSpeedMax == 0f) return
        mWindData?.let {
            val bar_rect = RectF(0f, 0f, mChartRect.right.toFloat(), mChartRect.bottom.toFloat())
            // Walks the triples from the last to the first. Each bar runs from its own start
            // fraction to the start of the bar after it, and the last bar runs to the chart's
            // right edge.
            for (i in it.lastIndex - 2 downTo 0 step 3) {
                val bar_width = it[i]
                val bar_direction = it[i + 1]
                val bar_windspeed = it[i + 2]

                bar_rect.left = mChartRect.left.toFloat() + mChartRect.width().toFloat() * bar_width
                bar_rect.top =
                    mChartRect.bottom.toFloat() - mChartRect.height().toFloat() * bar_windspeed / mWindSpeedMax

                mPaint.style = Paint.Style.FILL
                mPaint.color = mWindColors[bar_direction.toInt()]
                fillBarPath(bar_rect, mBarPath)
                canvas.drawPath(mBarPath, mPaint)

                bar_rect.right =
                    bar_rect.left// the preceding bar ends where this one starts
            }
        }
    }

    /**
     * Rounds only the top two corners, so bars sit flat on the X axis.
     */
    private fun fillBarPath(rect: RectF, path: Path) {
        mBarPath.reset()
        mBarPath.addRoundRect(rect, floatArrayOf(
                BAR_CORNER_RADIUS,
                BAR_CORNER_RADIUS,
                BAR_CORNER_RADIUS,
                BAR_CORNER_RADIUS,
                0f,
                0f,
                0f,
                0f
            ), Path.Direction.CW)
    }

    private fun drawXAxisLabels(canvas: Canvas) {
        mPaint.color = mLabelColor
        mPaint.strokeWidth = LABEL_STROKE
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.textAlign = Paint.Align.RIGHT
        // Right-aligned at the bottom right corner, showing the remaining distance text built in
        // updateChartData().
        canvas.drawText(mRouteLengthStr,
            mXAxisRect.right.toFloat(),
            mXAxisRect.bottom.toFloat(),
            mPaint)
        // Resets the stroke width so lines drawn later on the shared paint are not thickened.
        mPaint.strokeWidth = 0f
    }

    private fun drawGrid(canvas: Canvas) {

        var y: Float
        var x: Float
        val stepY: Int
        val stepX: Int

        mPaint.color = mGridMainColor
        y = mChartRect.top.toFloat()
        // Integer division. Two horizontal lines are drawn, at the chart top and at mid-height,
        // matching the max and half-max Y labels.
        stepY = mChartRect.height() / 2
        for (i in 0..1) {
            canvas.drawLine(
                mChartRect.left.toFloat(),
                y,
                mChartRect.right.toFloat(),
                y,
                mPaint
            )
            y += stepY.toFloat()
        }

        mPaint.color = mGridSecondaryColor
        x = mChartRect.right.toFloat()
        // Four vertical lines are drawn from the right edge leftward at quarter-width steps. The
        // leftmost chart edge is covered by the Y axis line instead.
        stepX = mChartRect.width() / 4
        for (i in 0..3) {
            canvas.drawLine(
                x,
                mChartRect.top.toFloat(),
                x,
                mChartRect.bottom.toFloat(),
                mPaint
            )
            x -= stepX.toFloat()
        }
    }

    private fun drawXAxis(canvas: Canvas) {
        mPaint.color = mGridMainColor
        // Starts 3 dp left of the chart so the axis line slightly overhangs the Y axis.
        canvas.drawLine(
            mXAxisRect.left - GTUtils.dpToPx(3f),
            mXAxisRect.top + GRID_STROKE,
            mChartRect.right.toFloat(),
            mXAxisRect.top + GRID_STROKE,
            mPaint
        )
    }

    private fun drawYAxis(canvas: Canvas) {
        mPaint.color = mGridSecondaryColor
        canvas.drawLine(
            mYAxisRect.right - GRID_STROKE,
            mChartRect.top.toFloat(),
            mYAxisRect.right - GRID_STROKE,
            mChartRect.bottom.toFloat(),
            mPaint
        )
    }

    private fun drawYAxisLabels(canvas: Canvas) {
        if (mWindSpeedMax != 0f) {
            mPaint.color = mLabelColor
            mPaint.textAlign = Paint.Align.CENTER
            mPaint.strokeWidth = LABEL_STROKE
            mPaint.style = Paint.Style.FILL_AND_STROKE
            val unitLbl = ChartHelper.getYUnitValue(ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_SPEED)

            // For example, with a max of 30 this gives "30" plus the speed unit at the top and
            // "15" plus the unit at mid-height.
            val maxLbl = String.format("%.0f %s", mWindSpeedMax, unitLbl)
            val offset = mPaint.measureText(maxLbl)
            canvas.drawText(
                maxLbl,
                mYAxisRect.right - offset / 2 - 5,
                mChartRect.top + LABEL_TEXTSIZE / 2,
                mPaint
            )
            val midLbl = String.format("%.0f %s", mWindSpeedMax / 2, unitLbl)
            val offset2 = mPaint.measureText(midLbl)
            canvas.drawText(
                midLbl, mYAxisRect.right - offset2 / 2 - 5,
                (mChartRect.top + mChartRect.height() / 2).toFloat(),
                mPaint
            )

            mPaint.strokeWidth = 0f
        }
    }

    override fun onDetachedFromWindow() {
        // Drops any pending poll so update() does not keep running after the view leaves the
        // window.
        mHandler.removeCallbacks(mUpdateRunnable)
        super.onDetachedFromWindow()
    }

    fun update() {
        val state = updateChartData()
        if (state == WindDataState.ERROR) {
            mWindDataCalculationListener?.onWindDataDownloadError()
        }

        // Only the CALCULATED state reports directions. Both the CALCULATING and ERROR states fall
        // through to polling again.
        if (state == WindDataState.CALCULATED) {
            var foundFrontWind = false
            var foundTailWind = false
            var foundCrossWind = false
            mWindData?.let {
                // The direction is the second value of each triple, starting at index 1.
                for (i in 1..it.lastIndex step 3) {
                    val windDirectionVal = it[i].toInt()
                    if (windDirectionVal == ChartHelper.WindDirectionCategorty.FRONT_WIND.ordinal)
                        foundFrontWind = true
                    else if (windDirectionVal == ChartHelper.WindDirectionCategorty.SIDE_WIND.ordinal)
                        foundCrossWind = true
                    else if (windDirectionVal == ChartHelper.WindDirectionCategorty.BACK_WIND.ordinal)
                        foundTailWind = true
                }
            }
            mWindDataCalculationListener?.onWindDataCalculated(
                foundFrontWind,
                foundCrossWind,
                foundTailWind
            )

        } else {
            // Removing the callback first keeps at most one poll pending when update() is called
            // repeatedly, for example by clicks.
            mHandler.removeCallbacks(mUpdateRunnable)
            mHandler.postDelayed(mUpdateRunnable, UPDATE_POLLING_TIME)
        }
    }

    private val mUpdateRunnable = Runnable {
        update()
    }

    companion object {
        private const val BAR_CORNER_RADIUS = 10f
        private val LABEL_TEXTSIZE = GTUtils.spToPx(10f).toFloat()
        private val LABEL_STROKE = 1f
        private val TEMP_Y_AXIS_TEXT = "100km/h"

        /**
         * Looked up once, when the companion object is initialized, from the map viewer singleton.
         */
        private val DIST_TO_DESTINATION_COMP_ID = GTMapViewer.getInstance().getComputerId("DISTANCE_TO_DESTINATION")

        private const val GRID_STROKE = 1f
        private const val UPDATE_POLLING_TIME: Long = 400
    }
}
