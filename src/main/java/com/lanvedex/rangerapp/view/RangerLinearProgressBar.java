/*
 * Overrides parseAttribute to fill the inherited colours, bar alignment and bar height from the
 * RangerLinearProgressBar styleable. The constructors only forward to LinearProgressBar.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.view.LinearProgressBar;
import com.lanvedex.rangerapp.R;

public class RangerLinearProgressBar extends LinearProgressBar
{
    public RangerLinearProgressBar(Context context)
    {
        super(context);
    }

    public RangerLinearProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RangerLinearProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void parseAttribute(AttributeSet attrSet)
    {
        TypedArray arrayAttr = getContext().getTheme().obtainStyledAttributes(attrSet, R.styleable.RangerLinearProgressBar, 0, 0);
        try
        {
            // Each fallback colour is resolved from a theme attribute before getColor runs, so the
            // theme lookup happens even when the XML sets the colour.
            mTextColor  			= arrayAttr.getColor(R.styleable.RangerLinearProgressBar_text_color, GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_text_50));
            mBackgroundColor  		= arrayAttr.getColor(R.styleable.RangerLinearProgressBar_background_color, GTUtils.getColorByAttr(getContext(), R.attr.colorPrimaryDark));
            mFillColor 				= arrayAttr.getColor(R.styleable.RangerLinearProgressBar_fill_color, GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_init_map_download_progress_bar));
            // When the attributes are absent, alignment defaults to 1 and bar height percent to
            // 0.5.
            mBarAlignment  			= arrayAttr.getInteger(R.styleable.RangerLinearProgressBar_bar_alignment, 1);
            mBarHeightPercent 		= arrayAttr.getFloat(R.styleable.RangerLinearProgressBar_bar_height_percent, 0.5f);
        }
        finally
        {
            // Recycling sits in finally, so the TypedArray is returned even if reading an
            // attribute throws.
            arrayAttr.recycle();
        }
    }
}
