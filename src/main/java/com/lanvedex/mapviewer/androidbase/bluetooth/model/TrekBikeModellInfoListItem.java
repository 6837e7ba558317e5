/*
 * Describes one bike model entry: a model name, an integer bike type, and minimum and maximum
 * model years kept as strings. Instances can be edited through the setters.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

public class TrekBikeModellInfoListItem {

    private String mModelName;
    private int mBikeType;
    private String mMinModelYear;
    public String mMaxModelYear;


    /**
     * The default bike type is -1 rather than Java's 0, and the name and both years start as empty
     * strings.
     */
    public TrekBikeModellInfoListItem() {
        mModelName = "";
        mBikeType = -1;
        mMinModelYear = "";
        mMaxModelYear = "";
    }

    /**
     * The years are stored as given, with no check that the minimum is not greater than the
     * maximum.
     */
    public TrekBikeModellInfoListItem(String modelName, int bikeType, String minModelYear, String maxModelYear) {
        mModelName = modelName;
        mBikeType = bikeType;
        mMinModelYear = minModelYear;
        mMaxModelYear = maxModelYear;
    }

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String modelName) {
        this.mModelName = modelName;
    }

    public int getBikeType() {
        return mBikeType;
    }

    public void setBikeType(int bikeType) {
        this.mBikeType = bikeType;
    }

    public String getMinModelYear() {
        return mMinModelYear;
    }

    public void setMinModelYear(String minModelYear) {
        this.mMinModelYear = minModelYear;
    }

    public String getMaxModelYear() {
        return mMaxModelYear;
    }

    public void setMaxModelYear(String maxModelYear) {
        this.mMaxModelYear = maxModelYear;
    }
}
