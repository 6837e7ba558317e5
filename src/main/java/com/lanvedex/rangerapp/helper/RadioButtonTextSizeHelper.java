/*
 * Keeps a group of RangerRadioButton views at one shared text size that only ever shrinks. The
 * helper registers itself with each button, accepts size reports no larger than the last one, and
 * shrinks any bigger button to match.
 */
package com.lanvedex.rangerapp.helper;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.lanvedex.rangerapp.view.RangerRadioButton;

import java.util.ArrayList;
import java.util.List;

public class RadioButtonTextSizeHelper implements RangerRadioButton.TextSizeChanged {

    /**
     * Starts at Float.MAX_VALUE so the first report always passes the check in onSizeChanged.
     */
    private float mLastTextSize = Float.MAX_VALUE;
    private List<RangerRadioButton> mTexts;

    public RadioButtonTextSizeHelper() {
        mTexts = new ArrayList<>();
    }

    public RadioButtonTextSizeHelper(List<RangerRadioButton> texts) {
        mTexts = texts;
        for (RangerRadioButton text: mTexts) {
            text.setSizeHelper(this);
        }
    }

    @Override
    public void onSizeChanged(float textSize) {
        if (mLastTextSize >= textSize)
            textSizeChanged(textSize);
    }

    public void textSizeChanged(float textSize) {
        mLastTextSize = textSize;
        for (TextView text: mTexts) {
            // Only buttons larger than the new size change. Autosizing is then limited to that
            // single pixel size, so it cannot grow the text back.
            if (text.getTextSize() > textSize) {
                text.setTextSize(textSize);
                TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(
                        text,
                        new int[] { (int)textSize },
                        TypedValue.COMPLEX_UNIT_PX);
            }
        }
    }

    public float getLastTextSize() {
        return mLastTextSize;
    }

    /**
     * Writes the value directly and skips the shrink-only check, so a larger value lets bigger
     * reports through again.
     */
    public void setLastTextSize(float mLastTextSize) {
        this.mLastTextSize = mLastTextSize;
    }

}
