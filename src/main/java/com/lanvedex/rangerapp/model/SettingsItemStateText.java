/*
 * Settings list entry of the StateText type that pairs a title and subtitle with a localized state
 * string and its colour, plus an optional dialog given either as a class or as a ready instance.
 * The state text is resolved when it is set, and withColor returns the item so it can be chained
 * after a constructor.
 */
package com.lanvedex.rangerapp.model;

import android.graphics.Color;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.dialog.RangerDialogBase;

public class SettingsItemStateText extends SettingsItemBase {
    private String mStateText;
    private Class mDialogClass;
    private RangerDialogBase mDialog;
    private int mStateTextColor = Color.WHITE;

    public SettingsItemStateText(int resId, String titleKey, String subtitleKey, String stateTextKey) {
        super(resId, titleKey, subtitleKey);
        // Resolved once here; a later language change shows only if setStateText is called again.
        setStateText(stateTextKey);
        mType = ItemType.StateText;
    }

    public SettingsItemStateText(int resId, String titleKey, String subtitleKey, String stateTextKey, Class<? extends RangerDialogBase> dialogClass) {
        this(resId, titleKey, subtitleKey, stateTextKey);
        mDialogClass = dialogClass;
    }

    public SettingsItemStateText(int resId, String titleKey, String subtitleKey, String stateTextKey, RangerDialogBase dialog) {
        this(resId, titleKey, subtitleKey, stateTextKey);
        mDialog = dialog;
    }

    public SettingsItemStateText withColor(int mStateTextColor) {
        this.mStateTextColor = mStateTextColor;
        return this;
    }

    public String getStateText() {
        return mStateText;
    }

    public int getStateTextColor() {
        return mStateTextColor;
    }

    public void setStateText(String stateTextKey) {
        mStateText = GTMapViewer.getInstance().getLocalization(stateTextKey);
        // A lookup result beginning with '#' is dropped and the raw key is kept instead, e.g. a
        // key 'ON' that yields '#ON' leaves 'ON' as the state text.
        if(mStateText.startsWith("#")){
            mStateText = stateTextKey;
        }
    }

    public Class getDialogClass() {
        return mDialogClass;
    }

    public void setDialogClass(Class mDialogClass) {
        this.mDialogClass = mDialogClass;
    }

    public RangerDialogBase getDialog() {
        return mDialog;
    }

    public void setDialog(RangerDialogBase mDialog) {
        this.mDialog = mDialog;
    }
}
