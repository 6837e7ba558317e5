/*
 * Product details for one bike: model name, image URL and model year as strings, plus manual and
 * rider flags. The rider flag has a getter but no setter, so it keeps its constructor value and is
 * false for a default instance.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

public class TrekBikeProductInfo {

    private String mModelName;
    private String mImageURL;
    private String mModelYear;
    private boolean mIsManual;
    private boolean mIsJapaneseRider;


    /**
     * The strings start empty, not null, so callers can use them without a null check.
     */
    public TrekBikeProductInfo() {
        mModelName = "";
        mImageURL = "";
        mModelYear = "";
        mIsManual = false;
        mIsJapaneseRider = false;
    }

    /**
     * Every value is stored as given; the year stays text and is not parsed.
     */
    public TrekBikeProductInfo(String modelName, String imageURL, String modelYear, boolean isManual, boolean isJapaneseRider) {
        mModelName = modelName;
        mImageURL = imageURL;
        mModelYear = modelYear;
        mIsManual = isManual;
        mIsJapaneseRider = isJapaneseRider;
    }

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String modelName) {
        this.mModelName = modelName;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public void setImageURL(String imageURL) {
        this.mImageURL = imageURL;
    }
    public String getModelYear() {
        return mModelYear;
    }

    public void setModelYear(String modelYear) {
        this.mModelYear = modelYear;
    }

    public boolean isManual() {
        return mIsManual;
    }

    public void setManual(boolean manual) {
        this.mIsManual = manual;
    }

    public boolean isJapaneseRider()  {
        return mIsJapaneseRider;
    }

}
