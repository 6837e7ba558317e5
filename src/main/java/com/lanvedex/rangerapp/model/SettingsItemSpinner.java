/*
 * Spinner row holding the option strings, an optional selected position and an optional selection
 * listener. The four constructors chain so that each one sets only what the shorter one lacks.
 */
package com.lanvedex.rangerapp.model;

import android.widget.AdapterView;

import java.util.ArrayList;

public class SettingsItemSpinner extends SettingsItemBase {

    private ArrayList<String> mSpinnerItems;
    /**
     * Boxed so it can be null; the constructors without a selected argument leave it null.
     */
    private Integer mSelected;
    private AdapterView.OnItemSelectedListener mItemClickListener;

    /**
     * Keeps the given list reference, so changes made through that list show in getSpinnerItems.
     */
    public SettingsItemSpinner(int imageID, String title, String settingKey, ArrayList<String> spinnerItems){
        super(imageID,title,settingKey);
        mType = ItemType.Spinner;
        mSpinnerItems = spinnerItems;
    }

    public SettingsItemSpinner(int imageID, String title, String settingKey, ArrayList<String> spinnerItems, Integer selected){
        this(imageID, title, settingKey, spinnerItems);
        mSelected = selected;
    }

    public SettingsItemSpinner(int imageID, String title, String settingKey, ArrayList<String> spinnerItems, AdapterView.OnItemSelectedListener listener){
        this(imageID, title, settingKey, spinnerItems);
        mItemClickListener = listener;
    }

    /**
     * Chains through the selected constructor, then adds the listener.
     */
    public SettingsItemSpinner(int imageID, String title, String settingKey, ArrayList<String> spinnerItems, Integer  selected, AdapterView.OnItemSelectedListener listener){
        this(imageID, title, settingKey,spinnerItems, selected);
        mItemClickListener = listener;
    }

    public ArrayList<String> getSpinnerItems() { return mSpinnerItems; }

    public void setSpinnerItems(ArrayList<String> spinnerItems) { mSpinnerItems = spinnerItems; }

    public Integer getSelected() { return mSelected; }

    public void setSelected(Integer selected) { mSelected = selected; }

    public AdapterView.OnItemSelectedListener getItemClickListener() { return mItemClickListener; }

    public void setItemClickListener(AdapterView.OnItemSelectedListener listener) { mItemClickListener = listener; }
}
