/*
 * Keeps a group of RangerTextView views at one common text size that can only shrink. Each view
 * gets this helper as its size helper and reports its size through onSizeChanged. Any report no
 * larger than the last accepted one is applied to every larger view.
 */
package com.lanvedex.rangerapp.helper;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.lanvedex.rangerapp.view.RangerTextView;

import java.util.ArrayList;
import java.util.List;

public class TextSizeHelper implements RangerTextView.TextSizeChanged {

    /**
     * Float.MAX_VALUE lets the first report through; setLastTextSize can raise it again to admit
     * larger reports.
     */
    private float mLastTextSize = Float.MAX_VALUE;
    private List<RangerTextView> mTexts;

    public TextSizeHelper() {
        mTexts = new ArrayList<>();
    }

    public TextSizeHelper(List<RangerTextView> texts) {
        mTexts = texts;
        for (RangerTextView text: mTexts) {
            text.setSizeHelper(this);
        }
    }

    @Override
    public void onSizeChanged(float textSize) {
        // Reports of 40, 32 and then 36 apply 40 and 32, while 36 is ignored because it exceeds
        // the last accepted size.
        if (mLastTextSize >= textSize)
            textSizeChanged(textSize);
    }

    public void textSizeChanged(float textSize) {
        mLastTextSize = textSize;
        for (TextView text: mTexts) {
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

    public void setLastTextSize(float mLastTextSize) {
        this.mLastTextSize = mLastTextSize;
    }

}
