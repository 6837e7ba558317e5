/*
 * Checks the alert radius conversion under both unit settings: with "1" an entry of 100 is stored
 * and shown unchanged, and with "2" the entry is read as feet, stored as whole meters and shown
 * back in feet.
 */
package com.lanvedex.rangerapp.helper;

import static org.junit.Assert.assertEquals;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Settings, units: the bike tracking alert radius is kept in meters and entered and shown in the
 * chosen units, metric or imperial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGTMapViewer.class)
public class SettingsHelperTest {

    @Test
    public void alertRadiusIsKeptInMetersAndShownInTheChosenUnits() {
        GTMapViewer.getInstance().setSetting("Units.HorizontalDistanceFormat", "1");
        SettingsHelper.setTrackingAlertRadiusSettings(100);
        assertEquals("100", SettingsHelper.getTrackingAlertRadiusSettings().split(" ")[0]);
        assertEquals("100", SettingsHelper.getSettings("BikeTracking.AlertRadius"));

        GTMapViewer.getInstance().setSetting("Units.HorizontalDistanceFormat", "2");
        SettingsHelper.setTrackingAlertRadiusSettings(328);
        // 328 ft is 99.97 m, which is stored as 99, so the fraction is dropped rather than
        // rounded.
        assertEquals("99", SettingsHelper.getSettings("BikeTracking.AlertRadius"));
        // 99 m is 324.8 ft, again cut to 324.
        assertEquals("324 short_feet", SettingsHelper.getTrackingAlertRadiusSettings());
    }
}
