package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.PassiveDataManager;

/**
 * Data manager of a StatCap tyre pressure sensor: the sensor sends its values in its
 * advertisements, which SensorStatCap reads, so there is no GATT data.
 */
public class StatCapDataManager extends PassiveDataManager {
}
