/*
 * RecyclerView that reports a top fading edge strength of 0, so no fade is drawn at the top; the
 * bottom edge keeps the superclass behavior.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class RangerRecyclerView extends RecyclerView {
    public RangerRecyclerView(Context context) {
        super(context);
    }

    public RangerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0;
    }
}
