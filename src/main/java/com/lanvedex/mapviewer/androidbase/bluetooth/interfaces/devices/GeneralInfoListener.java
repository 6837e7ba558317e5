package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

/**
 * Receives the general information a bike reports about itself.
 */
public interface GeneralInfoListener {
    void onNewGeneralInfo(String manufacturer, long gpstId, int boardId, String modelName, String motorName, String modelId, int batteryCapacity);
}
