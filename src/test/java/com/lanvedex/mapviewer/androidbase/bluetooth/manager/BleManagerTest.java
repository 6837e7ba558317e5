/*
 * Checks two paths through the BleManager singleton, each on a fresh manager. In the first,
 * adapter state broadcasts reach a registered BleStateListener, and the order of its two callbacks
 * is recorded. In the second, a known device added directly is announced to a listener, can be
 * found by its MAC and is counted among the sensors. Both tests idle the main looper before
 * asserting, so posted work has run by then.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth.BleStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * BleManager as the app uses it: the adapter's on/off state reaches the app's listeners, and a
 * paired sensor is kept among the known devices of its kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = ShadowGTMapViewer.class)
public class BleManagerTest {

    /** A new application for each test: the manager registers with the current one. */
    @Before
    public void newManager() {
        // Runs before every test. The next getInstance() call then yields a manager tied to this
        // test's application, so it receives this test's broadcasts.
        BleManager.destroyManager();
    }

    /**
     * Plays the adapter: it sends the system's ACTION_STATE_CHANGED broadcast with the previous
     * and new state as extras.
     */
    private static void adapterState(int previous, int state) {
        ApplicationProvider.getApplicationContext().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
        // Broadcast receivers run on the main looper. Idling it delivers each transition before
        // the helper returns, so the three calls below arrive in order.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adapterSwitchedOffIsReportedOnceThenOnAgain() {
        List<String> heard = new ArrayList<>();
        // The listener records both callbacks in one list, so the assertion checks their relative
        // order as well as their content.
        BleManager.getInstance().addBleStateListener(new BleStateListener() {
            @Override
            public void onAdapterEnableChanged(boolean isEnable) {
                heard.add("enabled " + isEnable);
            }

            @Override
            public void onAdapterStateChanged(int state) {
                heard.add("state " + state);
            }
        });

        // Walks ON → TURNING_OFF → OFF → ON.
        adapterState(BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_OFF);
        adapterState(BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF);
        adapterState(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON);

        // The expected list shows where the enable callback fires. It fires "false" once, ahead of
        // the TURNING_OFF state, and not again for OFF. It fires "true" ahead of the ON state.
        // Every step also reports its raw state.
        List<String> expected = new ArrayList<>();
        expected.add("enabled false");
        expected.add("state " + BluetoothAdapter.STATE_TURNING_OFF);
        expected.add("state " + BluetoothAdapter.STATE_OFF);
        expected.add("enabled true");
        expected.add("state " + BluetoothAdapter.STATE_ON);
        assertEquals(expected, heard);
    }

    @Test
    public void pairedSensorIsKeptAmongKnownSensors() {
        DeviceType type = new DeviceType(DeviceTypeEnum.HR);
        KnownDevice sensor = new KnownDevice("HRM", "AA:BB:CC:DD:EE:20", type, false, true, -60, 0L,
                false, false, 0, 0L, false, "");
        List<KnownDevice> told = new ArrayList<>();
        BleManager.getInstance().addNewKnownDeviceListener(told::add);

        // The second argument is false in this call.
        BleManager.getInstance().addNewKnownDevice(sensor, false);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one notification shows the new device was announced once.
        assertEquals(1, told.size());
        assertEquals("HRM", BleManager.getInstance().getKnownDeviceByMac("AA:BB:CC:DD:EE:20").getName());
        // An HR device counts as a sensor and not as a scooter: 1 versus 0.
        assertEquals(1, BleManager.getInstance().getSensorKnownDevices().size());
        assertEquals(0, BleManager.getInstance().getScooterKnownDevices().size());
    }
}
