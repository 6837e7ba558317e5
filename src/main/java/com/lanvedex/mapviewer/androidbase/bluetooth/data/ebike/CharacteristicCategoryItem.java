package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

/**
 * One category of a characteristic: the kind of use (read, write, notify...) and the id under
 * which the data manager handles the characteristic for that use.
 */
public class CharacteristicCategoryItem {
    private final int mCategoryType;
    private final int mCategoryId;

    public CharacteristicCategoryItem(int categoryType, int categoryId) {
        mCategoryType = categoryType;
        mCategoryId = categoryId;
    }

    public int getCategoryType() {
        return mCategoryType;
    }

    public int getCategoryId() {
        return mCategoryId;
    }
}
