/*
 * Extends the AppCompat text view with attributes for a localized text key, a font type,
 * underlining and multi-line control, and reports its text size to an optional listener after
 * every draw. When auto-sizing is on, text of one word is kept to a single line so it shrinks
 * instead of wrapping, unless multi-line is forced.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.lanvedex.mapviewer.helper.TextHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.RangerTextViewHelper;

public class RangerTextView extends AppCompatTextView
{

    private boolean mForceAllowMultiLine;
    private boolean mUnderlined;
    /**
     * Line limit restored when auto-sizing doesn't force one line; it only ever grows, so the
     * single-line override never lowers it.
     */
    private int mMaxLines;
    private TextSizeChanged mSizeHelper;

    public RangerTextView(Context context)
    {
        this(context, null);
    }

    public RangerTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RangerTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mForceAllowMultiLine = false;
        mUnderlined = false;
        mMaxLines = getMaxLines();

        parseAttributes(attrs);

    }

    private void parseAttributes(AttributeSet attrs){
        if(attrs != null)
        {
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RangerTextView, 0, 0);
            String locText = ta.getString(R.styleable.RangerTextView_loc_text);
            mForceAllowMultiLine = ta.getBoolean(R.styleable.RangerTextView_force_allow_multi_line, false);
            // With attributes present this replaces the value read from getMaxLines in the
            // constructor; it defaults to 2.
            mMaxLines = ta.getInteger(R.styleable.RangerTextView_force_allow_multi_line_count, 2);
            mUnderlined = ta.getBoolean(R.styleable.RangerTextView_underlined, false);

            if(locText != null){
                // The key goes to RangerTextViewHelper rather than being set as text directly.
                setLocalizedText(locText);
            }

            setTextFontType(ta.getInteger(R.styleable.RangerTextView_font_type, 0));
            ta.recycle();

            if(mUnderlined){
                // The underline is set on the paint, so it covers all text drawn by this view.
                getPaint().setUnderlineText(mUnderlined);
            }
        }
    }



    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {

        // check if max lines of this textview (depending on xml or not shall be changed)
        if(mMaxLines < getMaxLines())
            mMaxLines = getMaxLines();

        // check if auto sizing is activated
        if(TextViewCompat.getAutoSizeTextType(this) != TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        {
            // text is one word and tag not set -> set maxlines to 1 to support auto-sizing
            if (TextHelper.isOneWord(text) && !mForceAllowMultiLine)
                setMaxLines(1);

            // otherwise, set maxlines to its old value (maybe modified during runtime)
            else
                setMaxLines(mMaxLines);
        }

        // The line limit is adjusted before the base class handles the new text; because the
        // stored maximum is raised first, a limit set from code later survives a switch to one
        // line.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public void setLocalizedText(String locText){
        RangerTextViewHelper.checkAndSetLocalizedText(this, locText);
    }

    public void setTextFontType(int fontType){
        RangerTextViewHelper.setFontType(this, fontType);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);
        if(mSizeHelper != null)
        {
            // Reports the size in px after each draw, which picks up any change auto-sizing made.
            mSizeHelper.onSizeChanged(this.getTextSize());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if(changed)
        {
            if(mSizeHelper != null)
            {
                requestLayout();
            }
        }
    }

    public TextSizeChanged getSizeHelper()
    {
        return mSizeHelper;
    }

    public void setSizeHelper(TextSizeChanged sizeHelper)
    {
        mSizeHelper = sizeHelper;
    }

    public interface TextSizeChanged
    {
        /**
         * Receives the current text size in pixels from onDraw.
         */
        void onSizeChanged(float px);
    }

}
