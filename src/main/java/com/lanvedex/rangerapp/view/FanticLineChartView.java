/*
 * Line chart variant that draws each axis label with its unit in a separate, smaller paint sized
 * at 0.8 of the axis label text size. The heights of '%' in both paints are measured whenever the
 * label paint is set up, and drawLabelWithUnit uses them to lift the unit's baseline by half the
 * height difference.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lanvedex.rangerapp.helper.SettingsHelper;

public class FanticLineChartView extends RangerLineChartView {

    private int mUnitTextHeight;
    private int mLabelTextHeight;
    private int mUnitTextWidth;

    public FanticLineChartView(Context context) {
        super(context);
    }

    public FanticLineChartView(Context context, boolean isTermoGraph) { super(context, isTermoGraph); }

    public FanticLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Of the constructors here, only this one sets the sample string: five nines, or six when
        // the unit position setting is 1.
        AXIS_LABEL_TEMP_STRING = "99999".concat(SettingsHelper.getUnitPosition() == 1 ? "9" : "");
    }

    public FanticLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setLabelPaint() {
        super.setLabelPaint();
        Rect bounds = new Rect();
        mPaint.getTextBounds("%", 0, 1, bounds);
        mLabelTextHeight = bounds.height();

        mUnitPaint.setTextSize(mAxisLabelTextSize * 0.8f);
        mUnitPaint.getTextBounds("%", 0, 1, bounds);
        mUnitTextHeight = bounds.height();
        mUnitTextWidth = bounds.width();
    }

    @Override
    protected void drawLabelWithUnit(Canvas c, String labelText, String unit, float value, float labelStartX, float axisX) {
        drawText(c, labelText, value, axisX);
        // Integer division happens before the float conversion: label 20 and unit 15 pixels tall
        // give -(5/2) = -2, raising the unit two pixels.
        float offsetY = -(mLabelTextHeight - mUnitTextHeight)/2;
        c.drawText(unit, labelStartX, axisX + offsetY, mUnitPaint);
    }

    @Override
    protected boolean isLabelsSlided() {
        return true;
    }
}
