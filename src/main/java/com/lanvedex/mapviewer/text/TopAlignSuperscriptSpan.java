package com.lanvedex.mapviewer.text;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws its text smaller by the given factor and raised so that its top lines up with the top of
 * the full-size text before it, e.g. the unit after a computer's value.
 */
public class TopAlignSuperscriptSpan extends MetricAffectingSpan
{
    protected float mShiftPercentage = 0.5f;

    /**
     * Only factors strictly between 0 and 1 are taken; any other value keeps half size.
     */
    public TopAlignSuperscriptSpan(float shiftPercentage){
        if(shiftPercentage > 0 && shiftPercentage < 1){
            mShiftPercentage = shiftPercentage;
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint)
    {
        float ascent = textPaint.ascent();
        textPaint.setTextSize(textPaint.getTextSize() * mShiftPercentage);
        // Both ascents are negative; the difference moves the smaller text up to the same top.
        textPaint.baselineShift += (int) (ascent - textPaint.ascent());
    }

    @Override
    public void updateMeasureState(TextPaint textPaint)
    {
        updateDrawState(textPaint);
    }
}
