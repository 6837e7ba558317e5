/*
 * Row model for the account editing list: a changeable title plus an ItemType that each subclass
 * fixes in its constructor.
 */
package com.lanvedex.rangerapp.model;

public class EditAccountItem {
    protected ItemType mType;
    protected String mTitle;

    public EditAccountItem(ItemType type, String title) {
        mType = type;
        mTitle = title;
    }

    public ItemType getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public enum ItemType {
        Email,
        Name,
        Button,
        Empty
    }
}
