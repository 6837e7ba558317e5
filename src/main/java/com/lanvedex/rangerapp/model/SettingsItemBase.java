/*
 * Holds the common state of one settings list row: icon id, title, description, setting key,
 * optional swipe buttons, enabled and swiped flags, and an optional listener for disabled clicks.
 * Titles and descriptions act as localization keys translated through GTMapViewer when the item is
 * marked localized. mType stays null here; subclasses set it in their constructors.
 */
package com.lanvedex.rangerapp.model;

import android.net.Uri;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.adapter.SettingsItemAdapter;

public class SettingsItemBase {
    protected Uri mURI;
    protected String mTitle;
    protected int mImageID;
    protected String mDescription;
    protected String mSettingKey;
    /**
     * True only when the item was built with at least one button; the no-argument constructor
     * leaves it false.
     */
    protected boolean mSwipeable = false;
    protected boolean mSwiped = false;
    protected boolean mIsEnabled = true;
    protected boolean mLocalized;
    protected ItemType mType;
    protected SettingsItemAdapter.DisableItemClickListener mDisableItemClickListener;
    protected SettingsItemAdapter.ItemButtonClickListener[] mButtons;

    /**
     * Leaves mButtons null and mLocalized false; subclasses using it set the fields they need
     * directly.
     */
    protected SettingsItemBase() { }

    /**
     * Passing no buttons gives an empty varargs array, and an explicit null array leaves mButtons
     * null; both make the item not swipeable.
     */
    protected SettingsItemBase(int imageID, String title, boolean localized, String settingKey, SettingsItemAdapter.ItemButtonClickListener... buttons) {
        mImageID = imageID;
        mTitle = title;
        mSettingKey = settingKey;
        mLocalized = localized;
        mButtons = buttons;
        mSwipeable = mButtons != null && mButtons.length > 0;
    }

    /**
     * Same as the main constructor with localized set to true.
     */
    protected SettingsItemBase(int imageID, String title, String settingKey, SettingsItemAdapter.ItemButtonClickListener... buttons) {
        this(imageID, title, true, settingKey, buttons);
    }

    public ItemType getType() {
        return mType;
    }

    public int getImageID() {
        return mImageID;
    }

    public void setImageID(int imageID) {
        this.mImageID = imageID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * When localized, mTitle is used as a key for GTMapViewer's getLocalization; otherwise it is
     * returned as is.
     */
    public String getLocalizedTitle() {
        if(mLocalized)
            return GTMapViewer.getInstance().getLocalization(mTitle);
        else
            return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * A null description is returned as null without a lookup.
     */
    public String getLocalizedDescription() {
        if(mDescription != null && mLocalized)
            return GTMapViewer.getInstance().getLocalization(mDescription);
        else
            return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getSettingKey() {
        return mSettingKey;
    }

    public void setSettingKey(String settingKey) {
        this.mSettingKey = settingKey;
    }

    public boolean isSwipeable() {
        return mSwipeable;
    }

    public boolean isSwiped() {
        return mSwiped;
    }

    public void toggleSwiped() {
        mSwiped = !mSwiped;
    }

    public void setSwiped(boolean swiped) {
        this.mSwiped = swiped;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    public SettingsItemAdapter.ItemButtonClickListener[] getButtons(){
        return mButtons;
    }

    public void setButtons(SettingsItemAdapter.ItemButtonClickListener[] buttons) {
        mButtons = buttons;
    }

    public Uri getURI() {
        return mURI;
    }

    public void setURI(Uri uri) {
        mURI = uri;
    }

    public SettingsItemAdapter.DisableItemClickListener getDisableItemClickListener() {
        return mDisableItemClickListener;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public SettingsItemBase setDisableItemClickListener(SettingsItemAdapter.DisableItemClickListener disableItemClickListener) {
        mDisableItemClickListener = disableItemClickListener;
        return this;
    }

    /**
     * Row kinds that a subclass assigns to mType.
     */
    public enum ItemType{
        Group,
        StateText,
        SingleLineStateText,
        Spinner,
        SpinnerNoIcon,
        EditText,
        EditTextWhitUnit,
        EditTextWhitTwoUnit,
        Switch,
        SeekBar,
        TextAndCheckMark,
        Language,
        Openable,
        OpenableSpinner,
        OpenableNoIcon,
        OpenableURL,
        DeleteButton,
        DownloadButton,
        ResetPassword
    }

    public int getButtonsSize(){
        return mButtons.length;
    }
}
