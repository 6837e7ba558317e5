/*
 * Overrides parseAttribute to copy the fade settings from a layout's XML attributes into the
 * fields inherited from FadingEdgeLayout. It reads the RangerFadingEdgeLayout styleable. The three
 * constructors only forward to the base class.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lanvedex.mapviewer.view.roundedcorner.FadingEdgeLayout;
import com.lanvedex.rangerapp.R;

public class RangerFadingEdgeLayout extends FadingEdgeLayout{

    public RangerFadingEdgeLayout(Context context)
    {
        super(context);
    }

    public RangerFadingEdgeLayout(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public RangerFadingEdgeLayout(Context context, AttributeSet attributeSet, int i)
    {
        super(context, attributeSet, i);
    }

    @Override
    protected void parseAttribute(AttributeSet attrSet)
    {
        // Inflating without attributes gives a null set; the inherited fade fields then keep
        // whatever values they already had.
        if (attrSet != null)
        {
            TypedArray arrayAttr = getContext().getTheme().obtainStyledAttributes(attrSet, R.styleable.RangerFadingEdgeLayout, 0x0, 0x0);
            try
            {
                // Each missing attribute falls back to 0. The four lengths are read with
                // getDimension, so XML dp or sp values arrive here already converted to pixels.
                mFadingEdges = arrayAttr.getInt(R.styleable.RangerFadingEdgeLayout_fading_edges, 0);
                mFadingEdgeLengthLeft 	= arrayAttr.getDimension(R.styleable.RangerFadingEdgeLayout_fade_length_left, 0);
                mFadingEdgeLengthTop 	= arrayAttr.getDimension(R.styleable.RangerFadingEdgeLayout_fade_length_top, 0);
                mFadingEdgeLengthRight 	= arrayAttr.getDimension(R.styleable.RangerFadingEdgeLayout_fade_length_right, 0);
                mFadingEdgeLengthBottom = arrayAttr.getDimension(R.styleable.RangerFadingEdgeLayout_fade_length_bottom, 0);
            }
            finally 
            {
                // Recycling sits in finally, so the TypedArray goes back even if a read throws.
                arrayAttr.recycle();
            }
        }
    }
}
