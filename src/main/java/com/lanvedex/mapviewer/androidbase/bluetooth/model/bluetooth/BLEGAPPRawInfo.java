package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth;

/**
 * One AD structure of a raw advertisement (given with its length byte): its GAP data type and
 * its data as lowercase hex.
 */
public class BLEGAPPRawInfo {
    private final int mDataType;
    private final String mHexDataValue;

    public BLEGAPPRawInfo(int length, int dataType, String hexDataValue) {
        mDataType = dataType;
        mHexDataValue = hexDataValue;
    }

    public int getDataType() {
        return mDataType;
    }

    public String getHexDataValue() {
        return mHexDataValue;
    }
}
