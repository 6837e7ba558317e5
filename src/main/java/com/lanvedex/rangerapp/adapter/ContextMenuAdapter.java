/*
 * Lists debug context-menu options as single-line text rows. Each row shows the option's getMenu
 * text in a TextView that has the platform id android.R.id.text1. The base class binding runs
 * first, then the text is set.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.dialog.debug.ContextMenuListDialog.DebugContextMenuOptions;

import java.util.ArrayList;

public class ContextMenuAdapter extends RecyclerAdapterBase<DebugContextMenuOptions, ContextMenuAdapter.ViewHolder> {

    public ContextMenuAdapter(Context context) {
        super(context);
    }

    public ContextMenuAdapter(Context context, ArrayList<DebugContextMenuOptions> items) {
        super(context, items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Every row uses the same text layout, so viewType is ignored.
        view = LayoutInflater.from(mContext).inflate(R.layout.list_item_text, parent, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        holder.text.setText(mItems.get(position).getMenu());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        ViewHolder(View view) {
            super(view);
            // The view is found by the platform id android.R.id.text1, so list_item_text must use
            // that id.
            text = view.findViewById(android.R.id.text1);
        }
    }
}
