/*
 * Vertical divider decoration for the computer list that asks the StickyHeaderInterface listener
 * which rows are headers.
 */
package com.lanvedex.rangerapp.view.decorator;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class ComputerDividerDecorator extends RecyclerDividerDecoratorBase {

    private StickyHeaderInterface mListener;

    public ComputerDividerDecorator(Context context, StickyHeaderInterface listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected boolean isHeaderItem(RecyclerView parent, int position) {
        if (mListener != null) {
            // A row gets no divider if it or the next row is a header, e.g. header at 4 skips rows
            // 3 and 4; with a null listener every row gets one.
            return mListener.isHeader(position) || mListener.isHeader(position+1);
        }
        return false;
    }
}
