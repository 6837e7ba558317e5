package com.lanvedex.mapviewer.androidbase.bluetooth.model;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;

/**
 * A found or added sensor as it is remembered: its type, address and name, and whether it needs
 * pairing and is saved.
 */
public class KnownSensor {
    private final DeviceType mDeviceType;
    private final String mAddress;
    private final String mName;
    private final boolean mNeedToPair;
    private final boolean mIsSaved;

    public KnownSensor(DeviceType deviceType, String address, String name, boolean needToPair, boolean isSaved) {
        mDeviceType = deviceType;
        mAddress = address;
        mName = name;
        mNeedToPair = needToPair;
        mIsSaved = isSaved;
    }
}
