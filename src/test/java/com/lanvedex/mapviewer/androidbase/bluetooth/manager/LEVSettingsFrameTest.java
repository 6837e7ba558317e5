package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import static org.junit.Assert.assertEquals;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMISwitchType;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ble.StandInPeripheral;

/**
 * A settings frame that the connected bike notifies goes the way the app joins it: the data
 * manager decodes it, the e-bike device hands the event to the Bluetooth service, and the
 * service's notification reaches LEVManager, whose HMI settings then hold the bike's value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = ShadowGTMapViewer.class)
public class LEVSettingsFrameTest {

    @Test
    public void settingsFrameOfBikeBecomesHmiSetting() throws Exception {
        LEVManager[] lev = new LEVManager[1];
        StandInPeripheral bike = LmxBikeConnection.connect(lev);
        assertEquals(HMISwitchType.On, lev[0].getHmiSettings().getValue().getWalkAssist());

        // Walk assist (0x6002) switched off; before protocol V11 the value is the 4th value byte.
        bike.notify(LmxBikeConnection.SETTINGS, new byte[] {0x60, 0x02, 0, 0, 0, 0});
        LmxBikeConnection.waitFor(() -> lev[0].getHmiSettings().getValue().getWalkAssist() == HMISwitchType.Off);

        assertEquals(HMISwitchType.Off, lev[0].getHmiSettings().getValue().getWalkAssist());
    }
}
