/*
 * ViewPager subclass with only the code and XML constructors, each forwarding unchanged, and no
 * behaviour of its own.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the settings layout.
 */
public class RangerSettingsViewPager extends ViewPager {

    public RangerSettingsViewPager(Context context) {
        super(context);
    }

    public RangerSettingsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
