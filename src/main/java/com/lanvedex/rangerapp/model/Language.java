package com.lanvedex.rangerapp.model;

/**
 * One entry of the language picker: its flag drawable and the localization key of its name.
 */
public class Language {

    private final int mIconId;
    private final String mName;

    public Language(int iconId, String name) {
        mIconId = iconId;
        mName = name;
    }

    public int getIconId() {
        return mIconId;
    }

    public String getName() {
        return mName;
    }
}
