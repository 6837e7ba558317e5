package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothProfile;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ble.StandInPeripheral;

/**
 * A connected e-bike that goes away is told to LEVManager's connection listeners as disconnected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = ShadowGTMapViewer.class)
public class LEVConnectionStateTest {

    @Test
    public void lostBikeIsToldToConnectionListeners() throws Exception {
        // A one-element array serves as an out-parameter, since connect returns the bike and hands
        // LEVManager back through the array.
        LEVManager[] lev = new LEVManager[1];
        StandInPeripheral bike = LmxBikeConnection.connect(lev);
        List<Integer> states = new CopyOnWriteArrayList<>();
        // Registered only after the connection is set up, so the list holds just the states from
        // the disconnect onward.
        lev[0].addLEVConnectionListener(new LEVConnectionListener() {
            @Override
            public void onConnectedChanged(boolean connected) {
            }

            @Override
            public void onModifiedConnectionStateChanged(int modifiedState) {
                states.add(modifiedState);
            }
        });

        bike.disconnect();
        // Returns after at most 300 rounds of about 10 ms. The assertion below then reports a
        // timeout.
        LmxBikeConnection.waitFor(() -> states.contains(BluetoothProfile.STATE_DISCONNECTED));

        assertTrue(states.contains(BluetoothProfile.STATE_DISCONNECTED));
    }
}
