package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ble.StandInPeripheral;

/**
 * A known LMX e-bike played by the stand-in peripheral is connected as the app connects its known
 * devices (through the Bluetooth service and its connection manager), LEVManager takes it as the
 * connected bike, and switching the light in LEVManager writes the user message with the light
 * byte set to the bike.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = ShadowGTMapViewer.class)
public class LEVLightCommandTest {
    private static final UUID DEVICE_INFO_SERVICE = UUID.fromString("DA1A1600-D532-4285-BE94-B07A3E11A098");
    private static final UUID USER_MESSAGE = UUID.fromString("DA1A1608-D532-4285-BE94-B07A3E11A098");

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Binds the service in-process as the app's managers bind it, and connects a known LMX bike. */
    private static StandInPeripheral connectKnownLmxBike(LEVManager[] levOut) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ServiceController<BleService> controller = Robolectric.buildService(BleService.class);
        BleService.LocalBinder binder = (BleService.LocalBinder) controller.get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), binder);
        controller.create();
        binder.initBleConnectionManager();
        LEVManager lev = LEVManager.getInstance();
        levOut[0] = lev;

        StandInPeripheral bike = new StandInPeripheral("AA:BB:CC:DD:EE:40", "Bike");
        bike.offer(DEVICE_INFO_SERVICE, USER_MESSAGE, BluetoothGattCharacteristic.PROPERTY_WRITE);
        DeviceType type = new DeviceType(DeviceTypeEnum.GPSTLMX);
        type.setProtocolType(3);
        KnownDevice known = new KnownDevice("Bike", bike.device().getAddress(), type, false, true, -60, 0L,
                false, false, 0, 0L, false, "");
        bike.advertise();
        binder.connectDevices(Collections.singletonList(known), 0);
        // The bike is set up once LEVManager knows the light can be switched by hand.
        waitFor(() -> lev.getConnectedDeviceType().getTypeEnum() == DeviceTypeEnum.GPSTLMX && lev.isEnableLEVLightManualSet());
        return bike;
    }

    @Test
    public void lightSwitchedInLEVManagerIsWrittenToBike() throws Exception {
        LEVManager[] lev = new LEVManager[1];
        StandInPeripheral bike = connectKnownLmxBike(lev);
        assertTrue(bike.isConnected());
        assertEquals(DeviceTypeEnum.GPSTLMX, lev[0].getConnectedDeviceType().getTypeEnum());

        lev[0].setLEVLightState(1);
        waitFor(() -> !bike.written(USER_MESSAGE).isEmpty());

        List<byte[]> written = bike.written(USER_MESSAGE);
        assertEquals(1, written.size());
        assertArrayEquals(new byte[] {-1, -1, -1, -1, -1, -1, 1}, written.get(0));
    }

    @Test
    public void lostBikeIsToldToConnectionListeners() throws Exception {
        LEVManager[] lev = new LEVManager[1];
        StandInPeripheral bike = connectKnownLmxBike(lev);
        List<Integer> states = new CopyOnWriteArrayList<>();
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
        waitFor(() -> states.contains(BluetoothProfile.STATE_DISCONNECTED));
        System.out.println("PROBE states " + states);

        assertTrue(states.contains(BluetoothProfile.STATE_DISCONNECTED));
    }
}
