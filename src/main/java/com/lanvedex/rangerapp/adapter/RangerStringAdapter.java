/*
 * Shows a list of strings in a RecyclerView, one per row, each in the text1 TextView of
 * list_item_text.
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

public class RangerStringAdapter extends RecyclerAdapterBase<String, RangerStringAdapter.ViewHolder> {

    public RangerStringAdapter(Context pContext) {
        super(pContext);
    }

    @Override
    public RangerStringAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Text comes straight from the backing list, so a null entry sets null text.
        holder.text.setText(mItems.get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout must contain a TextView with the platform ID android.R.id.text1.
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
