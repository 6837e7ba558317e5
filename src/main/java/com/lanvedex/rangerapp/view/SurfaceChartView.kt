/*
 * Draws a route's surface profile as a chart and totals the distance on each surface type. When
 * updateChartData runs, it fetches (position, type) pairs from GTMapViewer and paints one colored
 * band per segment into an offscreen bitmap. It also sums the segment lengths and reports the
 * totals, or a failure, to the SurfaceDataListener. getChartIndicatorShader later returns that
 * bitmap as the shader for non-fill drawing, so the bands show current data only after
 * updateChartData has painted them. The remaining overrides restyle the labels and set most chart
 * colors to transparent.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.GTUtils
import com.lanvedex.mapviewer.helper.ChartHelper
import com.lanvedex.mapviewer.jni.UnitValue
import com.lanvedex.rangerapp.R

class SurfaceChartView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): RangerLineChartView(context, attrs, defStyleAttr) {

    /**
     * Receives the result of each updateChartData call: the per-surface totals, or a failure when
     * the viewer returns no surface data.
     */
    interface SurfaceDataListener {
        fun onSurfaceDataChanged(unpavedLength: UnitValue, pavedLength: UnitValue, cobblestoneLength: UnitValue)
        fun onSurfaceDataCalculationFailed()
    }

    private var mSurfaceDataListener: SurfaceDataListener? = null

    /**
     * Colors indexed by surface type code: 0 unpaved, 1 paved and 2 cobblestone, the same codes
     * that updateChartData sums.
     */
    private val mSurfaceColors: IntArray
    private var mSurfaceData: FloatArray? = null

    /**
     * Offscreen image of the surface bands. Because it is lazy, it takes mChartWidth and
     * mChartHeight as they are at first access and keeps that size afterwards.
     */
    private val mShaderBitmap: Bitmap by lazy {
        Bitmap.createBitmap(mChartWidth, mChartHeight, Bitmap.Config.ARGB_8888)
    }

    private val mShaderCanvas: Canvas by lazy {
        Canvas(mShaderBitmap)
    }

    private val mShadePaint: Paint = Paint()

    init {
        mSurfaceColors = intArrayOf(
                context.getColor(R.color.surface_chart_unpaved),
                context.getColor(R.color.surface_chart_paved),
                context.getColor(R.color.surface_chart_cobblestone)
        )
        mChartStrokeWidth = GTUtils.dpToPx(5f)
        mAxisLabelTextSize =GTUtils.spToPx(10f)
        mShadePaint.style = Paint.Style.FILL
    }

    fun setSurfaceDataListener(listener: SurfaceDataListener) {
        mSurfaceDataListener = listener
    }

    override fun readAttributes(attrs: AttributeSet?) {
        super.readAttributes(attrs)
        // Set after super, so it replaces any value the superclass read from the attributes.
        mChartDataSourceType = 1
    }

    override fun drawLineChart(canvas: Canvas?) {
        super.drawLineChart(canvas)
    }

    override fun setChartDataBound() {
        super.setChartDataBound()
        // Moves the data area's left edge to the padding; getChartIndicatorShader translates the
        // band bitmap to this edge.
        mChartDataBound.left = paddingLeft.toFloat()
    }

    override fun updateChartData(chartData: DoubleArray?, length: Double) {
        super.updateChartData(chartData, length)
        mSurfaceData = GTMapViewer.getInstance().getRouteSurfaceData()
        if (mSurfaceData == null) {
            mSurfaceDataListener?.onSurfaceDataCalculationFailed()
            return
        }
        // End of the segment being processed, as a fraction of the route. It starts at 1 because
        // the last pair runs to the route's end.
        var prevPoint = 1f
        var unpavedLength = 0f
        var pavedLength = 0f
        var cobblestoneLength = 0f
        // Starts by covering the whole bitmap; each pass then moves its right edge to the start of
        // the segment just painted.
        val rect = RectF(0f, 0f, mShaderBitmap.width.toFloat(), mShaderBitmap.height.toFloat())
        mSurfaceData?.let { data ->
            // Data holds (relative position, surface type) pairs; segments are painted from the end backwards
            for (i in data.size-2 downTo(0) step 2) {
                val point = data[i]
                val type = data[i+1].toInt()
                rect.left = (mShaderBitmap.width * point)
                // With data [0, 1, 0.4, 0] and length 1000, the first pass adds (1 − 0.4) × 1000 =
                // 600 to unpaved and paints x from 0.4·width to width. The second pass adds 0.4 ×
                // 1000 = 400 to paved and paints 0 to 0.4·width.
                val segmentLength: Float = (prevPoint - point) * mLength.value.toFloat()
                when(type) {
                    0 -> unpavedLength += segmentLength
                    1 -> pavedLength += segmentLength
                    2 -> cobblestoneLength += segmentLength
                }
                mShadePaint.color = mSurfaceColors[type]
                mShaderCanvas.drawRect(rect, mShadePaint)
                rect.right = rect.left
                prevPoint = point
            }
            // The totals are truncated to Int before ChartHelper formats them for the current X
            // axis type.
            mSurfaceDataListener?.onSurfaceDataChanged(
                    UnitValue(
                            ChartHelper.getXUnitValue(mChartXAxisType, unpavedLength.toInt(), mLength.value)
                    ),
                    UnitValue(
                            ChartHelper.getXUnitValue(mChartXAxisType, pavedLength.toInt(), mLength.value)
                    ),
                    UnitValue(
                            ChartHelper.getXUnitValue(mChartXAxisType, cobblestoneLength.toInt(), mLength.value)
                    )
            )
        }
    }

    override fun getChartIndicatorShader(fill: Boolean, useOtherShader: Boolean): BitmapShader? {
        if (fill) return super.getChartIndicatorShader(fill, useOtherShader)
        // Bands go only into the non-fill shader; the fill keeps the superclass shader. MIRROR
        // repeats the bitmap reflected outside its bounds.
        val shader = BitmapShader(mShaderBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR)
        val matrix = Matrix()
        matrix.setTranslate(mChartDataBound.left, mChartDataBound.top)
        shader.setLocalMatrix(matrix)
        return shader
    }

    override fun drawLabelYAxisMin(canvas: Canvas, label: String, unit: String, xPosLabel: Float, xPosUnit: Float, yPos: Float) {
        // Moves the label so it starts one label-to-unit gap right of mYAxisRect.left and keeps
        // that gap before the unit. With left 10, label 40 and unit 55, the shift is 15, so the
        // label lands at 25 and the unit at 40.
        val shift = xPosLabel - (mYAxisRect.left + (xPosUnit - xPosLabel))
        super.drawLabelYAxisMin(canvas, label, unit, xPosLabel - shift, xPosUnit - shift, yPos)
    }

    override fun drawLabelYAxisMax(canvas: Canvas, label: String, unit: String, xPosLabel: Float, xPosUnit: Float, yPos: Float) {
        // Same shift as for the minimum label.
        val shift = xPosLabel - (mYAxisRect.left + (xPosUnit - xPosLabel))
        super.drawLabelYAxisMax(canvas, label, unit, xPosLabel - shift, xPosUnit - shift, yPos)
    }

    override fun drawLabelXAxisMin(canvas: Canvas, label: String, unit: String, xPosLabel: Float, xPosUnit: Float, yPos: Float) {
        // The minimum label of the X axis is not drawn
    }

    override fun setLabelPaint() {
        super.setLabelPaint()
        mUnitPaint.textSize = mAxisLabelTextSize.toFloat()
        // FILL_AND_STROKE with a 1 px stroke draws the label and unit text slightly heavier than a
        // plain fill would.
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mUnitPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.strokeWidth = 1f
        mUnitPaint.strokeWidth = 1f
    }

    override fun drawLabelWithUnit(canvas: Canvas, label: String, unit: String, xPosLabel: Float, xPosUnit: Float, yPos: Float) {
        // The label goes through the superclass drawText, and the unit through mUnitPaint with its
        // own text size.
        drawText(canvas, label, xPosLabel, yPos)
        canvas.drawText(unit, xPosUnit, yPos, mUnitPaint)
    }

    override fun setParametersByStyle(context: Context) {
        // A color of 0 is fully transparent in ARGB, so the background, axes, grid and
        // battery-empty colors are not visible.
        mChartBackgroundColor = 0
        mAxisYColor = 0
        mAxisXColor = 0
        mFillColor = context.getColor(R.color.line_chart_line)
        mFillColorBatteryEmpty = 0
        mLineColorBatteryEmpty = 0
        mAxisXLabelColor = GTUtils.getColorByAttr(this.context, R.attr.colorAttr_text)
        mAxisYLabelColor = GTUtils.getColorByAttr(this.context, R.attr.colorAttr_text)
        mDescriptionColor = GTUtils.getColorByAttr(this.context, R.attr.colorAttr_text)
        mLineColor = context.getColor(R.color.surface_chart_unpaved)
        mGridColor = 0
        mGTShaderParams = GTShaderParams(
                true,
                true,
                20,
                0,
                80,
                0
        )
        mIsEnableTitle = false
    }

}
