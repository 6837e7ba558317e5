/*
 * Immutable record of one firmware component: a type code, a version string, a file size, a file
 * path, and downloaded and new flags, all fixed by the constructor. The no-arg constructor gives
 * empty strings, size 0.0, both flags false, and type 0 by Java default.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

public class FirmwareComponentItem {

    private int mType;
    private String mVersion;
    private double mFileSize;
    private String mFilePath;
    private boolean mIsDownloaded;
    private boolean mIsNew;


    public FirmwareComponentItem() {
        mVersion = "";
        mFileSize = 0.0;
        mFilePath = "";
        mIsDownloaded = false;
        mIsNew = false;
    }


    /**
     * Values are stored exactly as given, with no null or range check.
     */
    public FirmwareComponentItem(int type, String version, double fileSize, String filePath, boolean isDownloaded, boolean isNew) {
        mType = type;
        mVersion = version;
        mFileSize = fileSize;
        mFilePath = filePath;
        mIsDownloaded = isDownloaded;
        mIsNew = isNew;
    }

    public int getType() {
        return mType;
    }

    public String getVersion() {
        return mVersion;
    }

    public double getFileSize() {
        return mFileSize;
    }

    public String getFilePath() { return mFilePath;    }

    public boolean isDownloaded() {
        return mIsDownloaded;
    }

    public boolean isNew(){
        return mIsNew;
    }
}
