/*
 * NumberPicker subclass that only forwards the three standard view constructors unchanged, so it
 * can be named in layouts and created from code.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The number picker of the personal settings (weight, height).
 */
public class RangerNumberPicker extends NumberPicker {

    public RangerNumberPicker(Context context) {
        super(context);
    }

    public RangerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangerNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
