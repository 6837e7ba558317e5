package com.lanvedex.rangerapp.model;

/**
 * One row of the versions list: type 0 is a group header, type 1 a name with its version.
 */
public class TypedVersionItem {

    private final String mName;
    private final int mType;
    private final String mVersion;

    public TypedVersionItem(String name, int type, String version) {
        mName = name;
        mType = type;
        mVersion = version;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public String getVersion() {
        return mVersion;
    }
}
