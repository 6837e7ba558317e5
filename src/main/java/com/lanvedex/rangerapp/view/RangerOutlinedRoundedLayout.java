/*
 * Rounded, outlined layout that reads only its inner background resource from the
 * OutlinedRoundedLayout styleable. The one- and two-argument constructors pass null attributes or
 * style 0 on to the three-argument one.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lanvedex.mapviewer.view.roundedcorner.OutlinedRoundedLayout;
import com.lanvedex.rangerapp.R;

public class RangerOutlinedRoundedLayout extends OutlinedRoundedLayout {

    public RangerOutlinedRoundedLayout(Context context) {
        this(context, null, 0);
    }

    public RangerOutlinedRoundedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangerOutlinedRoundedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {
        // With the one-argument constructor attrs is null, so mBackground keeps its inherited
        // value.
        if (attrs != null) {
            TypedArray typedAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.OutlinedRoundedLayout, 0, 0);

            try {
                // 0 when the innerBackground attribute is absent.
                mBackground = typedAttributes.getResourceId(R.styleable.OutlinedRoundedLayout_innerBackground, 0);
            } finally {
                typedAttributes.recycle();
            }
        }
    }
}
