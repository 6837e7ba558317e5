/*
 * Shows a list of version items that mixes group headers and entries, with each item's own type
 * value choosing its row layout and holder. getItemViewType passes the type straight through.
 * onCreateViewHolder maps 0 to a header holder and 1 to an entry holder, and binding hands the
 * item to the holder's initLayout.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.model.TypedVersionItem;

import java.util.ArrayList;

public class VersionsListAdapter extends RecyclerAdapterBase<TypedVersionItem, VersionsListAdapter.ViewHolder> {


    public VersionsListAdapter(Context context) {
        super(context);
    }

    public VersionsListAdapter(Context context, ArrayList<TypedVersionItem> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types other than 0 and 1 return null, so items must carry one of these two values.
        switch (viewType) {
            case 0: // group header
                return new GroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_version_header, parent, false));
            case 1: // version entry
                return new ComputerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_version, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        getItem(position).getType();

        holder.initLayout(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Capitalizes the first character and lowercases the rest, so "dEVICES" becomes "Devices". The
     * string needs at least one character, or substring throws.
     */
    private String formatName(String string) {
        return string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
    }

    /**
     * Gives both row kinds a common base, so onBindViewHolder can call initLayout without knowing
     * which kind it holds.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void initLayout(TypedVersionItem item);
    }

    class GroupViewHolder extends ViewHolder {
        TextView mText;

        public GroupViewHolder(View itemView) {
            super(itemView);

            mText = itemView.findViewById(R.id.text);
        }

        @Override
        void initLayout(TypedVersionItem item) {
            // Header names are normalized through formatName, while entry names below are shown as
            // given.
            mText.setText(formatName(item.getName()));
        }

    }

    class ComputerViewHolder extends ViewHolder {
        TextView mText;
        TextView mVerion;

        public ComputerViewHolder(View itemView) {
            super(itemView);

            mText = itemView.findViewById(R.id.text);
            mVerion = itemView.findViewById(R.id.version_number);
        }

        @Override
        void initLayout(TypedVersionItem item) {
            mText.setText(item.getName());
            // The version string is shown unchanged beside the name.
            mVerion.setText(item.getVersion());
        }
    }
}
