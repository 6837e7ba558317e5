/*
 * Adds a fixed gap of mSpace pixels above every row of the history list, leaving the other sides
 * untouched.
 */
package com.lanvedex.rangerapp.view.decorator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HistoryItemDecorator extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public HistoryItemDecorator(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The first row gets the gap too, so it also appears above the list's top.
        outRect.top = mSpace;
    }
}
