/*
 * Keeps the navigation header's pager page across attach and detach by saving the position in
 * RangerSharedPreferences under a fixed key. All listener wiring is left to NavigationHeaderBase.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvedex.mapviewer.androidbase.interfaces.NavigationStateListener;
import com.lanvedex.mapviewer.androidbase.interfaces.TurnInstructionChangeListener;
import com.lanvedex.rangerapp.handler.RangerSharedPreferences;

public class NavigationHeader extends NavigationHeaderBase implements TurnInstructionChangeListener,
                                                                                NavigationStateListener {

    private static final String LAST_VISITED_HEADER = "last_visited_header";

    public NavigationHeader(@NonNull Context context) {
        super(context);
    }

    public NavigationHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reads the saved page after the base has attached, and falls back to page 0 when nothing
        // has been stored.
        mViewPager.setCurrentItem(RangerSharedPreferences.getInstance().getInteger(LAST_VISITED_HEADER, 0));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Saves the page first, before the base class unregisters its listeners and finishes
        // detaching.
        RangerSharedPreferences.getInstance().putInteger(LAST_VISITED_HEADER, mViewPager.getCurrentItem());
        super.onDetachedFromWindow();
    }
}
