/*
 * State text row of type Language, optionally built with a dialog class or an item selection
 * listener.
 */
package com.lanvedex.rangerapp.model;

import android.widget.AdapterView;

import com.lanvedex.rangerapp.dialog.RangerDialogBase;

public class SettingsItemLanguage extends SettingsItemStateText {
    /**
     * Set only by the constructor that takes a listener; being public, it is read or replaced
     * directly.
     */
    public AdapterView.OnItemSelectedListener mItemClickListener;


    public SettingsItemLanguage(int imageID, String title, String settingKey, String stateText){
        super(imageID, title, settingKey, stateText);
        mType = ItemType.Language;
    }

    /**
     * Passes the dialog class on to the state text base; no listener is set.
     */
    public SettingsItemLanguage(int imageID, String title, String settingKey, String stateText, Class<? extends RangerDialogBase> dialog){
        super(imageID, title, settingKey, stateText, dialog);
        mType = ItemType.Language;
    }

    public SettingsItemLanguage(int imageID, String title, String settingKey, String stateText, AdapterView.OnItemSelectedListener itemClick){
        super(imageID,title,settingKey, stateText);
        mType = ItemType.Language;
        mItemClickListener = itemClick;
    }
}
