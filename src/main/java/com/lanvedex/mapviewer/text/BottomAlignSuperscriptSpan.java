/*
 * Text span that shrinks the text it covers by a factor, can switch its typeface, and can recolor
 * it from a theme attribute of the current activity. The same changes are applied for both
 * measuring and drawing, so the layout size matches what is drawn.
 */
package com.lanvedex.mapviewer.text;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

public class BottomAlignSuperscriptSpan extends MetricAffectingSpan
{
    /**
     * Factor applied to the text size; 0.5 draws at half the surrounding size.
     */
    protected float mShiftPercentage = 0.5f;
    protected Typeface mFontFamily;
    boolean mUpdateColor = true;
    private boolean mOnlyNumbers = false;

    public BottomAlignSuperscriptSpan(){
    }

    /**
     * Only factors strictly between 0 and 1 are kept; any other value keeps half size.
     */
    public BottomAlignSuperscriptSpan(float shiftPercentage){
        if(shiftPercentage > 0 && shiftPercentage < 1){
            mShiftPercentage = shiftPercentage;
        }
    }

    public void setFontFamily(Typeface fontFamily){
        mFontFamily = fontFamily;
    }

    public BottomAlignSuperscriptSpan(float shiftPercentage, boolean onlyNumbers) {
        this(shiftPercentage);
        mOnlyNumbers = onlyNumbers;
    }

    public BottomAlignSuperscriptSpan(float shiftPercentage, boolean onlyNumbers, boolean updateColor) {
        this(shiftPercentage);
        mOnlyNumbers = onlyNumbers;
        mUpdateColor = updateColor;
    }

    @Override
    public void updateDrawState(TextPaint textPaint)
    {
        if(mFontFamily != null) {
            textPaint.setTypeface(mFontFamily);
        }
        // Multiplies the paint's current size, so a 40 px run with factor 0.3 is drawn at 12 px.
        textPaint.setTextSize(textPaint.getTextSize() * mShiftPercentage);
        if (mUpdateColor) {
            // Looks up the attribute by name in the app package on every call and resolves it
            // against the activity's theme, so an activity must be available when text is drawn.
            textPaint.setColor(GTUtils.getColorByAttr(ApplicationBase.getAppInstance().getActivity(),
                    ApplicationBase.getAppInstance().getActivity().getResources().
                            getIdentifier("colorAttr_turnInstruction_popup_unit_text",
                                    "attr",
                                    ApplicationBase.getAppInstance().getPackageName())));
        }
    }

    @Override
    public void updateMeasureState(TextPaint textPaint)
    {
        // Reusing the draw changes here makes the line measure with the reduced size.
        updateDrawState(textPaint);
    }
}
