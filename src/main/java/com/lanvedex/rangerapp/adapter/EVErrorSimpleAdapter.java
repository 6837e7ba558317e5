/*
 * Shows EVError entries as list rows with only an icon, name, title and creation date, so there is
 * no description to open and no state kept between rows. Each bind first calls the base class's
 * binding, then fills the holder's views from the item at that position.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.mapviewer.jni.EVError;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.EVErrorHelper;

import java.util.ArrayList;

/**
 * Adapter showing {@link EVError} items without their description.
 */
public class EVErrorSimpleAdapter extends RecyclerAdapterBase<EVError, EVErrorSimpleAdapter.ViewHolder>
{

    /**
     * A new helper per adapter; it only supplies the icon resource for each row's error code.
     */
    private EVErrorHelper mErrorHelper = new EVErrorHelper();

    public EVErrorSimpleAdapter(Context context)
    {
        super(context);
    }

    public EVErrorSimpleAdapter(Context context, ArrayList<EVError> collection)
    {
        super(context, collection);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i)
    {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_everror_simple, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        super.onBindViewHolder(holder, position);
        holder.init(getItem(position));
    }

    /* default */ class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView mIcon;
        TextView mName;
        TextView mTitle;
        TextView mDate;

        public ViewHolder(View itemView)
        {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.error_icon);
            mName = (TextView) itemView.findViewById(R.id.error_name);
            mTitle = (TextView) itemView.findViewById(R.id.error_title);
            mDate = (TextView) itemView.findViewById(R.id.error_date);
        }

        public void init(EVError item)
        {
            // The icon comes from the helper, looked up by the item's error code with this
            // adapter's context and a fixed string key. The same call is used in the expandable
            // error adapter, so the two lists show matching icons.
            mIcon.setImageResource(mErrorHelper.getIconId(mContext, "limotec", item.getErrorCode()));
            mName.setText(item.getName());
            mTitle.setText(item.getTitle());
            // The created value is shown as given, with no date formatting here.
            mDate.setText(item.getCreated());
        }
    }
}
