package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.ble.StandInPeripheral;

/**
 * A known LMX e-bike played by the stand-in peripheral is connected as the app connects its known
 * devices, and switching the light in LEVManager writes the user message with the light byte set
 * to the bike.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = ShadowGTMapViewer.class)
public class LEVLightCommandTest {

    @Test
    public void lightSwitchedInLEVManagerIsWrittenToBike() throws Exception {
        LEVManager[] lev = new LEVManager[1];
        StandInPeripheral bike = LmxBikeConnection.connect(lev);
        assertTrue(bike.isConnected());
        assertEquals(DeviceTypeEnum.GPSTLMX, lev[0].getConnectedDeviceType().getTypeEnum());

        lev[0].setLEVLightState(1);
        LmxBikeConnection.waitFor(() -> !bike.written(LmxBikeConnection.USER_MESSAGE).isEmpty());

        List<byte[]> written = bike.written(LmxBikeConnection.USER_MESSAGE);
        assertEquals(1, written.size());
        assertArrayEquals(new byte[] {-1, -1, -1, -1, -1, -1, 1}, written.get(0));
    }

}
