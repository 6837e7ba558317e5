/*
 * Shows integer assist levels as rows with an icon and a localized label, and marks the row whose
 * level equals the stored selection. onBindViewHolder has the ViewHolder fill the row, turning the
 * level into a drawable and a localization key, and then sets or clears the selected state on both
 * views. setSelected only stores the value, so rows show a new selection only when they are next
 * bound.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.rangerapp.R;

import java.util.ArrayList;

public class AssistLevelStateAdapter extends RecyclerAdapterBase<Integer, AssistLevelStateAdapter.ViewHolder> {

    /**
     * Selected assist level, compared by value against each row's item; it is 0 until setSelected
     * is called.
     */
    private int mSelected;

    public AssistLevelStateAdapter(Context context) {
        super(context);
    }

    public AssistLevelStateAdapter(Context context, ArrayList<Integer> items) {
        super(context, items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mItem = LayoutInflater.from(mContext)
                .inflate(R.layout.list_item_light_state, parent, false);
        return new ViewHolder(mItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.initLayout(getItem(position), position);

        // getItem returns an Integer and mSelected is an int, so the Integer is unboxed and the
        // values are compared. The else branch is needed because holders are recycled, and a
        // reused view could still show an earlier selection.
        if(getItem(position) == mSelected){
            holder.setSelected();
        } else {
            holder.mIcon.setSelected(false);
            holder.mDescription.setSelected(false);
        }
    }

    public int getSelected() {
        return mSelected;
    }

    public void setSelected(int selected) {
        mSelected = selected;
    }

    /**
     * Maps levels 1 to 4 to the eco, standard, sport and pedestrian mode drawables. Any other
     * level yields -1.
     */
    private int getLimotecAssistLevelIcon(int assistLevel) {
        int drawable;
        switch (assistLevel) {
            case 1:
                drawable = R.drawable.scooter_mode_eco_btn;
                break;
            case 2:
                drawable = R.drawable.scooter_mode_standard_btn;
                break;
            case 3:
                drawable = R.drawable.scooter_mode_sport_btn;
                break;
            case 4:
                drawable = R.drawable.scooter_mode_pedestrian_btn;
                break;
            default:
                drawable = -1;
        }

        return drawable;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIcon;
        TextView mDescription;

        public ViewHolder(View itemView) {
            super(itemView);

            mIcon = itemView.findViewById(R.id.light_state_icon);
            mDescription = itemView.findViewById(R.id.light_state_desc);
        }

        public void initLayout(Integer state, int position) {
            // light state icon
            mIcon.setImageResource(getLimotecAssistLevelIcon(state));

            // The label key is built from the level, so level 3 looks up "assist_level_limotec_3".
            mDescription.setText(GTMapViewer.getInstance().getLocalization(String.format("assist_level_limotec_%d", state)));
        }

        private void setSelected() {
            mIcon.setSelected(true);
            mDescription.setSelected(true);
        }
    }
}
