/*
 * Extends the spinner adapter so that each row shows its localized text followed by one shared
 * unit label. It keeps its own copies of the context, texts, text color and draw-selected flag,
 * and overrides each getter and view method to read them. The superclass's copies are filled in
 * only by its constructor. The drop-down layout, with or without a background, is chosen once per
 * adapter, and setDrawSelected controls whether the closed spinner shows the selection or an empty
 * view.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.R;

public class SpinnerWithUnitAdapter extends SpinnerAdapter {

    private Context mContext;
    private String mUnitText;
    private String[] mTexts;
    private int mTextColor;
    private boolean mDrawSelected = true;
    private boolean mUseNoBackgroundForDropdown;

    public SpinnerWithUnitAdapter(Context context, String[] texts) {
        // The superclass receives no icons, so its icon logic never applies here.
        super(context, null, texts, false);

        mContext = context;
        mTexts = texts;
    }

    /**
     * Through the two-argument constructor alone, the unit text stays null and the color stays 0,
     * which means the layout's default color.
     */
    public SpinnerWithUnitAdapter(Context context, String[] texts, String unitText, int textColor) {
        this(context, texts);
        mTextColor = textColor;
        mUnitText = unitText;
    }

    public SpinnerWithUnitAdapter(Context context, String[] texts, String unitText, int textColor, boolean useNoBackground) {
        this(context, texts, unitText, textColor);
        mUseNoBackgroundForDropdown = useNoBackground;
    }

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
        // The background choice only affects newly inflated rows. Since the flag is set only in
        // constructors, recycled rows always match it.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (mUseNoBackgroundForDropdown) {
                row  = inflater.inflate(R.layout.spinner_with_unit_no_background_adapter, parent, false);
            } else {
                row  = inflater.inflate(R.layout.spinner_with_unit_adapter, parent, false);
            }
        }

        TextView textView = row.findViewById(R.id.contentText);
        textView.setText(GTMapViewer.getInstance().getLocalization(this.mTexts[position]));
        TextView textViewUnit = row.findViewById(R.id.contentUnitText);
        // The unit is the same for every row but is set on each bind, because recycled rows keep
        // their previous contents.
        textViewUnit.setText(this.mUnitText);

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An empty view is shown when the selected item should not be drawn
        if (!mDrawSelected) {
            return new View(mContext);
        }

        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.spinner_with_unit, parent, false);
        }

        TextView textView = row.findViewById(R.id.contentText);
        TextView textViewUnit = row.findViewById(R.id.contentUnitText);
        textView.setText(GTMapViewer.getInstance().getLocalization(this.mTexts[position]));
        // Only the value text is recolored; the unit keeps the layout's color.
        if (mTextColor != 0) {
            textView.setTextColor(mTextColor);
        }
        textViewUnit.setText(this.mUnitText);

        return row;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public boolean isEmpty() {
        return false;
    }


    @Override
    public boolean isEnabled(int i) {
        return true;
    }


    /**
     * Writes this class's own flag, which is the one this class's getView reads. The superclass
     * flag stays true.
     */
    @Override
    public void setDrawSelected(boolean drawSelected) {
        mDrawSelected = drawSelected;
    }

}
