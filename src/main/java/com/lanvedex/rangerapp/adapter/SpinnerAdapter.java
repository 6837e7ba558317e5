/*
 * Supplies a spinner's rows from a fixed array of text entries, each passed through the map
 * viewer's getLocalization before display, with optional per-row icons in the drop-down list. The
 * closed spinner shows only the selected text, optionally recolored. When drawing the selection is
 * turned off through setDrawSelected, it shows an empty view instead. Data-set observers are not
 * kept, so the adapter never signals content changes.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.R;

import java.util.Arrays;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter implements android.widget.SpinnerAdapter {

    private Context mContext;
    /**
     * This list may be null or shorter than the text array. A position beyond its end, or one
     * holding 0, gets no image.
     */
    private List<Integer> mIcons;
    private String[] mTexts;
    private boolean mDrawSelected = true;
    private boolean mHideIcons = false;
    /**
     * A value of 0 keeps the layout's own color, so fully transparent black cannot be requested.
     */
    private int mTextColor;

    public SpinnerAdapter() {}

    public SpinnerAdapter(Context context, Integer[] iconArray, String[] texts, boolean hideIcons) {
        mContext = context;
        if (iconArray != null) {
            mIcons =  Arrays.asList(iconArray);
        }
        mTexts = texts;
        mHideIcons = hideIcons;
    }

    public SpinnerAdapter(Context context, Integer[] iconArray, String[] texts) {
        this(context, iconArray, texts, false);
    }

    public SpinnerAdapter(Context context, Integer[] iconArray, String[] texts, boolean hideIcons, int textColor) {
        this(context, iconArray, texts, hideIcons);
        mTextColor = textColor;
    }

    /**
     * These methods are overridden without a body, so BaseAdapter never holds the spinner's
     * observer and notifyDataSetChanged reaches no one.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        return mTexts.length;
    }

    @Override
    public Object getItem(int i) {
        return mTexts[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getItemViewType(int i) {
        return 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.list_item_text_with_icon, parent, false);
        }

        ImageView imageView = row.findViewById(R.id.icon);
        TextView textView = row.findViewById(R.id.text);

        // With icons {a, 0}, row 0 shows image a and row 1 gets a cleared image. Clearing matters
        // because a recycled row may still show another row's icon.
        if (this.mIcons != null && this.mIcons.size() > position && this.mIcons.get(position) != 0) {
            imageView.setImageResource(this.mIcons.get(position));
        } else {
            imageView.setImageDrawable(null);
        }
        // Hiding is never undone here. The image stays visible only when icons exist and hideIcons
        // is false.
        if (mHideIcons || this.mIcons == null || this.mIcons.size() == 0) {
            imageView.setVisibility(View.GONE);
        }
        textView.setText(GTMapViewer.getInstance().getLocalization(this.mTexts[position]));

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An empty view is shown when the selected item should not be drawn
        if (!mDrawSelected) {
            // A fresh blank view is created on each call instead of reusing convertView.
            return new View(mContext);
        }

        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.spinner_adapter, parent, false);
        }

        TextView textView = row.findViewById(R.id.contentText);
        textView.setText(GTMapViewer.getInstance().getLocalization(this.mTexts[position]));
        if (mTextColor != 0) {
            textView.setTextColor(mTextColor);
        }

        return row;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Reports the adapter as non-empty even for an empty text array.
     */
    public boolean isEmpty() {
        return false;
    }


    @Override
    public boolean isEnabled(int i) {
        return true;
    }


    public void setDrawSelected(boolean drawSelected) {
        mDrawSelected = drawSelected;
    }
}
