package com.lanvedex.mapviewer.androidbase.interfaces;

import com.lanvedex.mapviewer.model.SatelliteInfo;

import java.util.ArrayList;

/**
 * Callbacks come from LocationUpdateReceiver on the main thread. Each broadcast triggers exactly
 * one of these methods, and onNewSatelliteInView never receives -1.
 */
public interface NmeaListener {

    /**
     * this method will be called if new NMEA sentences are received from location service
     *
     * @param sentences
     */
    public void onNewNmeaSentences(String sentences);

    /**
     * this method will be called if new satellite information are received from location service
     *
     * @param satelliteInfos
     */
    public void onNewSatelliteInfo(ArrayList<SatelliteInfo> satelliteInfos);

    /**
     * this method will be called if new satellite information are received from location service
     *
     * @param inView number of satellites in view
     */
    public void onNewSatelliteInView(int inView);

    /**
     * this method will be called if new precision data are received from location service
     *
     * @param hdop hdop precision
     * @param vdop vdop precision
     * @param pdop pdop precision
     */
    public void onNewPrecisionData(float hdop, float vdop, float pdop);
}
