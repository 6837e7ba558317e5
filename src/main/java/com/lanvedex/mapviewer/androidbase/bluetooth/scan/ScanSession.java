/*
 * Holds the settings of one scan request: scan type, device type, filter type, device filters,
 * duration and the listener to notify. The settings are fixed by the constructor and the chainable
 * with* setters. The id is not set in the constructor and is stored later through setId.
 * endSession passes the id and settings to the listener, so setId should come before it.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.scan;

import androidx.annotation.NonNull;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener;

import java.util.ArrayList;
import java.util.List;

public class ScanSession {
    private int mScanType;
    private int mFilterType;
    private int mId;

    private ScanSessionListener mSessionListener;

    private List<ScanDeviceFilter> mScanDeviceFilterList;
    private int mDuration;  //in ms

    private DeviceTypeEnum mDeviceType;

    public ScanSession(int scanType, DeviceTypeEnum deviceType, ScanSessionListener sessionListener) {
        mScanType = scanType;
        // Filter type starts at 0, and the device filter list stays null until a with* setter
        // supplies one.
        mFilterType = 0;
        mDeviceType = deviceType;

        mSessionListener = sessionListener;
        mScanDeviceFilterList = null;
        // Default duration is 120000 ms.
        mDuration = 2 * 60 * 1000;  // 2 * 60sec
    }

    @NonNull //!for makes the setter can be chained
    public ScanSession withFilterType(int filterType) {
        mFilterType = filterType;
        return this;
    }

    @NonNull //!for makes the setter can be chained
    public ScanSession withDeviceFilter(ScanDeviceFilter deviceFilter) {
        // Replaces any earlier list with a new list that holds only this filter.
        mScanDeviceFilterList = new ArrayList<ScanDeviceFilter>() {{ add(deviceFilter); }};
        return this;
    }

    @NonNull //!for makes the setter can be chained
    public ScanSession withDeviceFilterList(List<ScanDeviceFilter> scanDeviceFilterList) {
        // Stores the given list reference as it is.
        mScanDeviceFilterList = scanDeviceFilterList;
        return this;
    }

    @NonNull //!for makes the setter can be chained
    public ScanSession withDuration(int duration) {
        // Zero or negative values keep the current duration, which is 120000 ms unless changed
        // before.
        if (duration > 0)
            mDuration = duration;
        return this;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public ScanSessionListener getSessionListener() {
        return mSessionListener;
    }

    public int getScanType() {
        return mScanType;
    }

    public int getFilterType() {
        return mFilterType;
    }

    public DeviceTypeEnum getDeviceType() {
        return mDeviceType;
    }

    public int getDuration() {
        return mDuration;
    }

    public List<ScanDeviceFilter> getDeviceFilterList() {
        return mScanDeviceFilterList;
    }

    public void endSession() {
        // Does nothing when the session was built without a listener.
        if (mSessionListener != null)
            mSessionListener.onScanSessionEnded(mId, mScanType, mFilterType, mDeviceType);
    }
}
