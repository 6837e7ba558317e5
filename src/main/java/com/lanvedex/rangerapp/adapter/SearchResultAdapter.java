/*
 * Binds point-of-interest search results into list rows, each with a name, an optional
 * description, an icon chosen from the result's type, and a divider. When a search text is set,
 * the first accent- and case-insensitive match of it inside the name is drawn bold. setSearchText
 * only stores the text, and rows use it the next time they are bound. Row clicks go to the base
 * class's item-click listener with the bound position.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SearchResultAdapter extends RecyclerAdapterBase<POI, SearchResultAdapter.ViewHolder> {

    /**
     * An empty value means no highlighting. A new value takes effect only when rows are bound
     * again.
     */
    private String mSearchText = "";

    public SearchResultAdapter(Context context) {
        super(context);
    }

    public SearchResultAdapter(Context context, ArrayList<POI> items) {
        super(context, items);
    }

    @Override
    public SearchResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchResultAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchResultAdapter.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        POI item = mItems.get(position);

        if (!mSearchText.isEmpty()) {
            // Both the name and the search text are accent-stripped and lowercased. The offsets
            // found here are applied to the original name, so they rely on both strings having the
            // same character positions.
            String reference = StringUtils.stripAccents(item.getName().toLowerCase());
            String searchText = StringUtils.stripAccents(mSearchText.toLowerCase());
            // For the name "Café Roma" and the search "cafe", reference is "cafe roma" and start
            // is 0, so characters 0 to 4 of "Café Roma" become bold. A miss gives -1, and the
            // plain name is shown.
            int start = reference.indexOf(searchText);

            if (start > -1) {
                SpannableStringBuilder boldName = new SpannableStringBuilder(item.getName());
                boldName.setSpan(new StyleSpan(Typeface.BOLD), start, start + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(boldName);
            } else {
                holder.title.setText(item.getName());
            }

        } else {
            holder.title.setText(item.getName());
        }

        // A whitespace-only description hides the view. The icon choice below checks length
        // instead, so a whitespace description still counts there.
        if (item.getDescription() != null && !item.getDescription().trim().isEmpty()) {
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }
        holder.description.setText(item.getDescription());

        if (position == getItemCount() - 1) {  // No divider on the last item
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        int resIcon = R.drawable.search_online_poi_recent_general;

        // Branch order matters here. Any result with a description and a type other than -1 takes
        // the per-type drawable, even when its type is 0 or 1. Type 12, for example, looks up
        // "poi_type_12", and getIdentifier yields 0 when no such drawable exists. Without a
        // description, type 0 or the "INVALID_PLACE_ID" place id gives the string icon, type 1
        // gives the address icon, and any other result keeps the general default.
        if (item.getDescription() != null && item.getDescription().length() > 0 &&
                item.getType() != -1) {
            String drawableName = "poi_type_" + Integer.toString(item.getType());
            resIcon = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());
        } else if (item.getType() == 0
                || item.getPlaceId().equals("INVALID_PLACE_ID")) {
            resIcon = R.drawable.search_online_poi_recent_string;
        } else if (item.getType() == 1) {
            resIcon = R.drawable.search_online_poi_recent_address;
        }

        holder.icon.setImageResource(resIcon);
        // The position is captured at bind time, so the listener receives the index the row had
        // when it was last bound.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(view, position);
            }
        });
    }

    /**
     * Looks up the four views once per inflated row, so binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        RangerTextView title;
        RangerTextView description;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }
}
