/*
 * Gives the tests a fixed Bluetooth connection policy: for every device type and error kind, the
 * answers are one retry number, no retry delay, a 5000 ms timeout and no multiple connections.
 * Only the blue-box switch varies, and it is fixed once in the constructor. The known-device list
 * is a plain field that the getter reads and the setter replaces.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.config;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Bluetooth settings for the part's tests (the app gives its own BTSettings): the base
 * class's defaults with the Haibike blue box enabled (or not), one connection attempt and known
 * devices kept in memory.
 */
public class PlainBTSettings extends BTSettingsBase {
    /**
     * Starts as an empty list, not null, so getKnownDevices works before any setter call; the
     * setter keeps the caller's own list, so later changes to it show here.
     */
    private List<KnownDevice> mKnownDevices = new ArrayList<>();
    private final boolean mHaibikeEnabled;

    public PlainBTSettings(boolean haibikeEnabled) {
        mHaibikeEnabled = haibikeEnabled;
    }

    @Override
    public boolean isSupportedGPSTBlueBoxHaibike() {
        return mHaibikeEnabled;
    }

    @Override
    public int getDeviceConnectionType(DeviceType deviceType, int perDeviceAllowedRetryNumber) {
        return 0;
    }

    @Override
    public int getConnectionRetryNumberByDeviceType(DeviceType deviceType, int perDeviceAllowedRetryNumber, boolean isOnlyGenericError) {
        return 1;
    }

    @Override
    public int getConnectionRetryDelayByDeviceType(DeviceType deviceType, int perDeviceAllowedRetryNumber, boolean isOnlyGenericError) {
        return 0;
    }

    @Override
    public int getConnectionTimeoutByDeviceType(DeviceType deviceType, int perDeviceAllowedRetryNumber, boolean isOnlyGenericError) {
        return 5000;
    }

    @Override
    public boolean isEnableMultiConnectionByDeviceType(DeviceType deviceType) {
        return false;
    }

    @Override
    public List<KnownDevice> getKnownDevices() {
        return mKnownDevices;
    }

    @Override
    public void setKnownDevices(List<KnownDevice> knownDevices) {
        mKnownDevices = knownDevices;
    }

    @Override
    public int getDeviceConnectionItemTypeOnAppStart(DeviceType deviceType) {
        return 0;
    }
}
