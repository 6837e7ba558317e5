/*
 * Lists the chart value types named by GTMapViewer's chart type list as checkable rows, with
 * exactly one type checked. Both the list entries and the selection arrive as ordinals and are
 * turned into enum constants through values(). The checked type is fixed in the constructor and
 * has no setter here.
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
import com.lanvedex.mapviewer.helper.ChartHelper;
import com.lanvedex.mapviewer.helper.ChartHelper.ChartValueTypeEnum;
import com.lanvedex.rangerapp.R;

public class ChartListAdapter extends RecyclerAdapterBase<ChartValueTypeEnum, ChartListAdapter.ChartListViewHolder> {

    ChartValueTypeEnum mSelectedItem;

    public ChartListAdapter(Context context, int selectedValueIndex) {
        super(context);
        // selectedValueIndex must be a valid ordinal of ChartValueTypeEnum, or values() indexing
        // throws ArrayIndexOutOfBoundsException.
        mSelectedItem = ChartValueTypeEnum.values()[selectedValueIndex];
        init();
    }

    private void init() {
        // Each int is used as an ordinal, and the rows keep the order of getChartTypeList.
        for (int i : GTMapViewer.getInstance().getChartTypeList()) {
            add(ChartValueTypeEnum.values()[i]);
        }
    }

    @Override
    public ChartListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent's context rather than the stored mContext.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_computer_type, viewGroup, false);
        return new ChartListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChartListViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.initLayout(mItems.get(position));

    }

    public class ChartListViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        CheckBox mSelected;


        public ChartListViewHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.text);
            mSelected = itemView.findViewById(R.id.selected);
        }

        public void initLayout(ChartValueTypeEnum item) {
            mText.setText(ChartHelper.getChartTypeString(item));
            // Enum equals is identity, so only the constant chosen in the constructor is checked.
            mSelected.setChecked(mSelectedItem.equals(item));
        }
    }
}
