/*
 * Lists battery capacities in Ah as checkable rows, with the last row treated as a custom entry.
 * setSelectedAndCustom must run after the preset values are loaded. It reads the current maximum
 * capacity from LEVManager and appends the custom row, then sets mChecked to the index to check.
 * Tapping a preset row moves the check; tapping the custom row does nothing. The custom row
 * changes only through setCustomValue. getSelected returns the value of the checked row.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.rangerapp.R;

import java.util.ArrayList;

public class BatteryAdapter extends RecyclerAdapterBase<Double, BatteryAdapter.ViewHolder> {

    /**
     * Capacity last read from LEVManager; -1 until setSelectedAndCustom runs.
     */
    private double mSelected = -1;
    /**
     * Index of the checked row, which every row compares against when bound; it starts at 0.
     */
    private int mChecked;

    public BatteryAdapter(Context context) {
        super(context);
    }

    public BatteryAdapter(Context context, ArrayList items) {
        super(context, items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_battery, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.initView(position);
        holder.itemView.setOnClickListener((v) -> onItemClicked(v, position));

        // getItem returns a Double that is unboxed for this comparison. A value of 0 marks a
        // custom row that holds no value of its own, so its size text is hidden instead of showing
        // "0.0 Ah".
        if (getItem(position) == 0) {
            holder.mSize.setVisibility(View.GONE);
        } else {
            holder.mSize.setVisibility(View.VISIBLE);
        }
    }

    private void onItemClicked(View v, int position) {
        // The last index is the custom row, so clicks on it leave the check unchanged.
        if (position != getItemCount() - 1) {
            setEbikeMaxBatteryCapacity(position);
        }

    }

    private void setEbikeMaxBatteryCapacity(int position) {
        // A full refresh is needed because both the old and the new row must rebind to move the
        // checkbox; tapping the row that is already checked skips the refresh.
        if (mChecked != position) {
            mChecked = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Overwrites the custom slot at the end of the list and checks it. With presets [10.0, 14.0]
     * plus custom 0.0, calling setCustomValue(17.5) gives [10.0, 14.0, 17.5] and checks index 2.
     * On an empty list the index would be -1 and set would throw.
     */
    public void setCustomValue(double currentMaxBatteryCapacity) {
        getItems().set(getItemCount() - 1, currentMaxBatteryCapacity);
        mChecked = getItemCount() - 1;
        notifyDataSetChanged();
    }

    public void setSelectedAndCustom() {
        mSelected = LEVManager.getInstance().getLEVMaxBatteryCapacity();
        // The double is boxed to a Double, and contains then matches by Double.equals, which
        // compares values.
        if (getItems().contains(mSelected)) {
            add((double) 0);
        } else {
            add(mSelected);
        }
        // With presets [10.0, 14.0], a capacity of 14.0 gives the list [10.0, 14.0, 0.0] and
        // checks index 1. A capacity of 17.5 gives [10.0, 14.0, 17.5] and checks index 2. A
        // capacity of 0 checks index 0.
        mChecked = mSelected == 0 ? 0 : getItems().indexOf(mSelected);
    }

    /**
     * When the custom row is checked but holds the placeholder 0, this returns 0.
     */
    public double getSelected() {
        return getItem(mChecked);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mType, mSize;
        CheckBox mCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            mType = itemView.findViewById(R.id.battery_type);
            mSize = itemView.findViewById(R.id.battery_size);
            mCheck = itemView.findViewById(R.id.selected);
        }

        public void initView(int position) {
            // The last row is labeled as custom; the other rows get the battery title with a
            // 1-based number.
            if (position == BatteryAdapter.this.getItemCount() - 1) {
                mType.setText(GTMapViewer.getInstance().getLocalization("settings_battery_type_custom_text"));
            } else {
                mType.setText(GTMapViewer.getInstance().getLocalization("sensor_change_battery_title") + " " + (position + 1));
            }

            // Double concatenation prints a decimal, for example "14.0 Ah".
            mSize.setText(BatteryAdapter.this.getItem(position) + " Ah");
            mCheck.setChecked(mChecked == position);

        }
    }
}
