/*
 * Renders point-of-interest detail rows for address, opening hours and phone, each with its own
 * icon beside the text stored on its enum constant. The text lives in mutable fields on the
 * DetailType constants. Because enum constants are single shared instances, a value set through
 * setText is seen by every list that shows that constant. Callers must set the text before the
 * rows are bound.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

import java.util.ArrayList;

public class BasePOIDetailAdapter extends RecyclerAdapterBase<BasePOIDetailAdapter.DetailType, BasePOIDetailAdapter.ViewHolder> {

    public BasePOIDetailAdapter(Context context) {
        super(context);
    }

    public BasePOIDetailAdapter(Context context, ArrayList<DetailType> items) {
        super(context, items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_poi_detail, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DetailType type = mItems.get(position);
        // Each of the three current constants has its own case, so only a constant added later
        // would reach the default branch and hide the icon.
        switch (type) {
            case ADDRESS:
                holder.icon.setImageResource(R.drawable.poi_details_address);
                break;
            case OPEN_HOURS:
                holder.icon.setImageResource(R.drawable.poi_details_openhours);
                break;
            case PHONE:
                holder.icon.setImageResource(R.drawable.poi_details_phone);
                break;
            default:
                holder.icon.setVisibility(View.GONE);
                break;
        }

        // The text is read from the shared constant at bind time, so a later setText appears only
        // after the row is bound again.
        holder.text.setText(type.getText());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        RangerTextView text;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image);
            text = view.findViewById(R.id.text);
        }
    }

    public enum DetailType {
        /**
         * Each constant starts with empty text; setText replaces it for every user of that
         * constant.
         */
        ADDRESS(""), OPEN_HOURS(""), PHONE("");

        private String text;

        DetailType(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
