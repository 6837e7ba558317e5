/*
 * Localized EditText row without buttons; its constructor is protected.
 */
package com.lanvedex.rangerapp.model;

public class SettingsItemInputfield extends SettingsItemBase {

    protected SettingsItemInputfield(int imageID, String title, String settingKey) {
        super(imageID, title, settingKey);
        mType = ItemType.EditText;
    }
}
