/*
 * Header row of type Group with no icon (-1), no setting key and no buttons.
 */
package com.lanvedex.rangerapp.model;

public class SettingsItemGroup extends SettingsItemBase {

    public SettingsItemGroup(String title){
        super(-1,title,null);
        mType = ItemType.Group;
    }

}
