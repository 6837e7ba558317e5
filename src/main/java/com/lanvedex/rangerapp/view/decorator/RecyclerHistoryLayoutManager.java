package com.lanvedex.rangerapp.view.decorator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager whose vertical scrolling can be switched off while a swipe is in progress.
 */
public class RecyclerHistoryLayoutManager extends LinearLayoutManager {

    /**
     * Touch modes set from outside through setActionMode; only ACTION_TOUCH_SWIPE changes
     * behaviour here.
     */
    public final static int ACTION_TOUCH_IDLE = 0;
    public final static int ACTION_TOUCH_SCROLL = 1;
    public final static int ACTION_TOUCH_SWIPE = 2;

    private int mActionMode = ACTION_TOUCH_IDLE;

    /**
     * Creates a vertical LinearLayoutManager
     *
     * @param context Current context, will be used to access resources.
     */
    public RecyclerHistoryLayoutManager(Context context) {
        super(context);
    }

    /**
     * @param context       Current context, will be used to access resources.
     * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link
     *                      #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public RecyclerHistoryLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Constructor used when layout manager is set in XML by RecyclerView attribute
     * "layoutManager". Defaults to vertical orientation.
     */
    public RecyclerHistoryLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Returns true only when current mode is not swipe mode and current layout can be scrolled.
        return mActionMode != ACTION_TOUCH_SWIPE && super.canScrollVertically();
    }

    public int getActionMode() {
        return mActionMode;
    }

    /**
     * Any int is accepted; every value other than ACTION_TOUCH_SWIPE leaves vertical scrolling
     * enabled.
     */
    public void setActionMode(int mode) {
        this.mActionMode = mode;
    }
}
