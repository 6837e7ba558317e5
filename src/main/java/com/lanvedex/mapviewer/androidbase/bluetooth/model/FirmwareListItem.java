/*
 * Pairs a firmware type code with a version string. Its setters are private, so the values are
 * fixed once the object is built. The no-arg form gives type 0 and an empty version.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

public class FirmwareListItem {

    private int mType;
    private String mVersion;

    public FirmwareListItem() {
        mVersion = "";
    }

    public FirmwareListItem(int type, String version) {
        mType = type;
        mVersion = version;
    }

    public int getType() {
        return mType;
    }

    private void setType(int mType) {
        this.mType = mType;
    }

    public String getVersion() {
        return mVersion;
    }

    private void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

}
