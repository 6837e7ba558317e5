/*
 * Row that opens something: either a settings fragment created by reflection from a stored class
 * and constructor arguments, or a URI for the OpenableURL type. It may show a localized state text
 * and swipe buttons.
 */
package com.lanvedex.rangerapp.model;

import android.net.Uri;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.adapter.SettingsItemAdapter;
import com.lanvedex.rangerapp.fragment.settings.SettingsBaseFragment;

import java.lang.reflect.Constructor;

public class SettingsItemOpenable extends SettingsItemBase {

    private String mStateText;
    private Class mFragment;
    /**
     * Parameter types and values for the fragment constructor, matched in order; both empty
     * selects the public no-argument constructor.
     */
    Class<?>[] mArgTypes = {};
    private Object[] mFragmentArgs = {};


    public SettingsItemOpenable(int imageID, String title, boolean localized, Class fragment, SettingsItemAdapter.ItemButtonClickListener... buttons) {
        super(imageID, title, null, buttons);
        mType = ItemType.Openable;
        mLocalized = localized;
        mFragment = fragment;
    }

    /**
     * Uses the base no-argument constructor, so the title is not localized and the row has no
     * buttons.
     */
    public SettingsItemOpenable(String title, Uri uri){
        mTitle = title;
        mType = ItemType.OpenableURL;
        mURI = uri;
    }

    public SettingsItemOpenable(int imageID, String title, Class fragment, SettingsItemAdapter.ItemButtonClickListener... buttons) {
        this(imageID, title, true, fragment, buttons);
    }

    public SettingsItemOpenable(int imageID, String title, String stateText, Class fragment, SettingsItemAdapter.ItemButtonClickListener... buttons) {
        this(imageID, title, true, fragment, buttons);
        setStateText(stateText);
    }

    /**
     * No icon (-1) and type OpenableNoIcon, which replaces the Openable type set by the chained
     * constructor.
     */
    public SettingsItemOpenable(String title, Class fragment, SettingsItemAdapter.ItemButtonClickListener... buttons){
        this(-1,title, true, fragment, buttons);
        mType = ItemType.OpenableNoIcon;
        mFragment = fragment;
    }

    public SettingsItemOpenable withFragmentArgs(Class<?>[] argTypes, Object[] fragmentArgs) {
        mArgTypes = argTypes;
        mFragmentArgs = fragmentArgs;
        return this;
    }

    /**
     * Builds a new fragment on each call from the constructor matching mArgTypes. Any failure,
     * such as no matching public constructor or a class that is not a SettingsBaseFragment, prints
     * the stack trace and returns null.
     */
    public SettingsBaseFragment getFragment() {
        try {
            Class fragment = Class.forName(mFragment.getName());
            Constructor<?> cons = fragment.getConstructor(mArgTypes);
            return (SettingsBaseFragment) cons.newInstance(mFragmentArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setFragment(Class<? extends SettingsBaseFragment> mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * Keeps the localized text unless it starts with "#", in which case the raw text passed in is
     * kept.
     */
    public void setStateText(String stateText){
        mStateText = GTMapViewer.getLocalizedText(stateText);
        if (mStateText.startsWith("#"))
            mStateText = stateText;
    }

    public String getStateText() {
        return mStateText;
    }
}
