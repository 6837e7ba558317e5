package com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices;

import java.util.ArrayList;

/**
 * The stored list of known devices, as it is written to and read from the settings as JSON.
 */
public class KnownDeviceList {
    private ArrayList<KnownDeviceBase> mKnownDeviceList;

    public ArrayList<KnownDeviceBase> getKnownDeviceList() {
        return mKnownDeviceList;
    }

    public void setKnownDeviceList(ArrayList<KnownDeviceBase> knownDeviceList) {
        mKnownDeviceList = knownDeviceList;
    }
}
