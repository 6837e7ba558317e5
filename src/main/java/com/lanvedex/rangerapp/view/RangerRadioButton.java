/*
 * Radio button that, when auto-size text is on, keeps single-word text to one line (unless
 * multi-line is forced) and restores the cached line limit for other text. It also tells an
 * optional TextSizeChanged listener the current text size after each draw, and requests another
 * layout after any changed layout while a listener is set.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.TextViewCompat;

import com.lanvedex.mapviewer.helper.TextHelper;
import com.lanvedex.rangerapp.helper.RangerTextViewHelper;

public class RangerRadioButton extends AppCompatRadioButton {
    private TextSizeChanged mSizeHelper;
    private boolean mForceAllowMultiLine = false;
    private boolean mUnderlined = false;
    // used to cache value of max lines in case we programmatically change it
    private int mMaxLines = getMaxLines();

    public RangerRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public RangerRadioButton(Context context) {
        this(context, null);
    }

    public RangerRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The cache only grows, so the setMaxLines(1) below never lowers it: with XML maxLines 3
        // the cache holds 3, one-word text sets 1, and later multi-word text gets 3 back.
        if (mMaxLines < getMaxLines())
            mMaxLines = getMaxLines();

        // With auto-size off, the line limit is left unchanged.
        if(TextViewCompat.getAutoSizeTextType(this) != TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE) {
            if (TextHelper.isOneWord(text) && !mForceAllowMultiLine)
                setMaxLines(1);
            else
                setMaxLines(mMaxLines);
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public void setLocalizedText(String value) {
        RangerTextViewHelper.checkAndSetLocalizedText(this, value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mSizeHelper != null)
            mSizeHelper.onSizeChanged(getTextSize());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Asks for one more layout pass whenever the bounds changed and a listener is attached.
        if(changed && mSizeHelper != null)
            requestLayout();
    }

    public TextSizeChanged getSizeHelper() {
        return mSizeHelper;
    }

    public void setSizeHelper(TextSizeChanged sizeHelper) {
        mSizeHelper = sizeHelper;
    }

    public interface TextSizeChanged {
        void onSizeChanged(float textSize);
    }
}
