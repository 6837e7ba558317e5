package com.lanvedex.mapviewer.androidbase.bluetooth.helper;

import static org.junit.Assert.assertEquals;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.TirePressureSettings;

import org.junit.Test;

/**
 * A tyre sensor setting changed in the app is sent as a change set: only the field it sets
 * overwrites the sensor's settings, every other field and the last readings stay.
 */
public class TirePressureSettingsMergeTest {

    @Test
    public void changeSetOverwritesOnlyWhatItSets() {
        TirePressureSettings sensor = new TirePressureSettings(false)
                .setSensorName("front")
                .setPressureWarningLimit(2.0f)
                .setLowPressureLimitActivated(true);
        sensor.setLastPressure(2.4f);

        BleHelper.getInstance().updateTirePressureSettings(sensor, new TirePressureSettings(true).setPressureWarningLimit(1.5f));

        assertEquals(1.5f, sensor.getPressureWarningLimit(), 0f);
        assertEquals("front", sensor.getSensorName());
        assertEquals(true, sensor.isLowPressureLimitActivated());
        assertEquals(true, sensor.isActive());
        assertEquals(2.4f, sensor.getLastPressure(), 0f);
    }
}
