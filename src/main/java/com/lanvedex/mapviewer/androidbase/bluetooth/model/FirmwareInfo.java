/*
 * Describes the latest firmware: a version, two sizes kept as text, and flags for downloaded,
 * update available, valid and new. No constructor sets update availability; it starts false and
 * changes only through setFirmwareUpdateAvailable. The valid and new flags have no setters, so
 * they keep their constructor values.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

public class FirmwareInfo {

    private String mLatestFWVersion;
    private String mLatestFWFileSize;
    private String mLatestFWDownloadFileSize;
    private boolean mFWDownloaded;
    private boolean mIsFirmwareUpdateAvailable;
    private boolean mIsValidInfo;
    private boolean mIsNew;

    /**
     * Leaves all four flags false, so a default instance reports isValidInfo false and no update
     * available.
     */
    public FirmwareInfo() {
        mLatestFWVersion = "";
        mLatestFWFileSize = "";
        mLatestFWDownloadFileSize = "";
    }

    /**
     * The currentFwVersion argument becomes the latest version. The sizes are stored as strings
     * without being parsed.
     */
    public FirmwareInfo(String currentFwVersion, String fwFileSize, String fwDownloadFileSize,
                        boolean fwDownloaded, boolean isValidInfo, boolean isNew) {

        mIsValidInfo = isValidInfo;
        mLatestFWVersion = currentFwVersion;
        mLatestFWFileSize = fwFileSize;
        mLatestFWDownloadFileSize = fwDownloadFileSize;
        mFWDownloaded = fwDownloaded;
        mIsNew = isNew;
    }

    public boolean isValidInfo () {
        return mIsValidInfo;
    }

    public String getLatestFWVersion () {
        return mLatestFWVersion;
    }

    public void setLatestFWVersion (String fwVersion) {
        mLatestFWVersion = fwVersion;
    }

    public String getLatestFWFileSize () {
        return mLatestFWFileSize;
    }

    public void setLatestFWFileSize (String fwFileSize) {
        mLatestFWFileSize = fwFileSize;
    }

    public String getLatestFWDownloadFileSize () {
        return mLatestFWDownloadFileSize;
    }

    public void setLatestFWDownloadFileSize (String fwDownloadFileSize) {
        mLatestFWDownloadFileSize = fwDownloadFileSize;
    }

    public boolean isFWDownloaded () {
        return mFWDownloaded;
    }

    public boolean isFirmwareUpdateAvailable () {
        return mIsFirmwareUpdateAvailable;
    }

    public boolean isFirmwareNew () { return mIsNew; }


    public void setFirmwareUpdateAvailable (boolean firmwareUpdateAvailable ) {
        mIsFirmwareUpdateAvailable = firmwareUpdateAvailable;
    }

    public void setFWDownloaded(boolean FWdownloaded ) {
        mFWDownloaded = FWdownloaded;
    }
}
