/*
 * Localized SeekBar row tied to a setting key, with no buttons.
 */
package com.lanvedex.rangerapp.model;

public class SettingsItemSeekbar extends SettingsItemBase {

    private int mWeightSetting;

    public SettingsItemSeekbar(int imageID, String title, String settingKey){
        super(imageID,title,settingKey);
        mType = ItemType.SeekBar;
    }
}
