/*
 * Custom view that draws 24 rounded bars across its width. Every bar is first painted in the empty
 * color, then the first N bars are repainted with a horizontal gradient of the air pollution
 * colors. setValue maps a level from 0 to 4 onto N and requests a redraw. A value of -1 leaves all
 * bars empty.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.lanvedex.rangerapp.R

class AirPollutionIndicator
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    var mFilledBarCount = 0

    val mPaint = Paint()
    // Lazy, so width is read at the first draw; the gradient then stays fixed to that width even
    // if the view is resized.
    val mShader by lazy {
        //draw shader framework, see AirPollutionInfoView for color values
        LinearGradient(0f, 0f, width.toFloat(), 0f,
            AirPollutionInfoView.AIR_POLLUTION_COLORS, null, Shader.TileMode.MIRROR)
    }

    val mEmptyColor: Int

    companion object {
        val BAR_COUNT = 24
        val MAX_VALUE = 4
    }

    fun setValue(value: Int) {
        // For example, level 2 gives 2/4*24 = 12 filled bars, and level 4 fills all 24.
        mFilledBarCount = if(value != -1)
            ((value.toFloat() / MAX_VALUE) * BAR_COUNT).toInt()
        else
            -1 //if value is -1 we draw only shady bars
        invalidate()
    }

    init {
        //draw empty
        mPaint.isAntiAlias = true
        mEmptyColor = context.getColor(R.color.air_pollution_empty)
        mPaint.color = mEmptyColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //draw empty bars
        mPaint.shader = null
        drawBars(canvas, BAR_COUNT)

        //draw filled bars
        mPaint.shader = mShader
        drawBars(canvas, mFilledBarCount)
    }

    private fun drawBars(canvas: Canvas, barCount: Int) {
        // Bars take 60% of the width and the 23 gaps share the other 40%, so 24 bars plus 23 gaps
        // span exactly the full width.
        val barsTotalWidth = width * 0.6f
        val barWidth = barsTotalWidth / BAR_COUNT

        val totalMargins = width * 0.4f
        val marginWidth = totalMargins / (BAR_COUNT - 1)

        val bar = RectF(0f, 0f, barWidth, height.toFloat())
        val cornerRadius = barWidth * 0.4f

        // The range is exclusive, drawing barCount bars; -1 gives an empty range, so nothing
        // is drawn.
        for(i in 0 until barCount) {
            canvas.drawRoundRect(bar, cornerRadius, cornerRadius, mPaint)
            bar.offset(barWidth + marginWidth, 0f)
        }
    }
}
