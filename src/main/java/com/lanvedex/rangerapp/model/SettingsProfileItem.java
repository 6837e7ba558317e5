/*
 * Plain mutable holder for a profile: an index, a name, a MAC address string, a vendor id and an
 * integer type, set together through the full constructor or one at a time through the setters,
 * with no checks on any value.
 */
package com.lanvedex.rangerapp.model;

public class SettingsProfileItem {
    private int mIndex;
    private String mName;
    private String mMacAddress;
    private String mVendorId;
    private int mType;

    /**
     * Leaves index and type at zero and the strings null until the setters fill them.
     */
    public SettingsProfileItem() {
    }

    public SettingsProfileItem(int index, String name, String macAddress, String vendorId, int type) {
        this.mIndex = index;
        this.mName = name;
        this.mMacAddress = macAddress;
        this.mVendorId = vendorId;
        this.mType = type;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        this.mMacAddress = macAddress;
    }

    public String getVendorId() {
        return mVendorId;
    }

    public void setVendorId(String vendorId) {
        this.mVendorId = vendorId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
