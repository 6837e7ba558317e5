package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.PassiveDataManager;

/**
 * Data manager of the Teasi Core sensor. This family is not enabled in BTSettings and its
 * protocol is not carried by this app, so nothing is read or written.
 */
public class TeasiCoreDataManager extends PassiveDataManager {
    /**
     * The beeps the sensor can give, by the values of DefEnums.TeasiCoreBeepType.
     */
    public enum BeepType {
        ONE_BEEP,
        TWO_BEEPS,
        THREE_BEEPS
    }
}
