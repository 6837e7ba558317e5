/*
 * Divider decoration that treats rows of adapter view type 0 as headers and skips their dividers;
 * with no adapter every row gets one.
 */
package com.lanvedex.rangerapp.view.decorator;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class VersionDividerDecorator extends RecyclerDividerDecoratorBase {

    public VersionDividerDecorator(Context context) {
        super(context);
    }

    @Override
    protected boolean isHeaderItem(RecyclerView parent, int position) {
        return parent.getAdapter() != null && parent.getAdapter().getItemViewType(position) == 0;
    }
}
