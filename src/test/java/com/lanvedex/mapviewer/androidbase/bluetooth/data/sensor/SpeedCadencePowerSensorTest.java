/*
 * Connects two sensor kinds end to end through the real BleService. A StandInPeripheral offers one
 * notifying characteristic, the service's connection manager connects it from a KnownDevice, and
 * the test pushes raw measurement frames to it. A shadow of the engine's updateSACData catches the
 * speed/cadence frames, and listeners added to BleManager catch the power and cadence values.
 * bindService runs before each test and stores the binder that connect uses. waitFor drives the
 * main looper between checks because the values arrive later than the frames are sent.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.ExternalProcessDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalCadenceDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalPowerDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalProcessDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.ble.StandInPeripheral;

/**
 * A speed/cadence sensor and a power meter, played by the stand-in peripheral and connected the
 * app's way (the Bluetooth service's connection manager): their measurement notifications become
 * the engine's speed/cadence data and the power values of BleManager's external data listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = SpeedCadencePowerSensorTest.RecordingEngine.class)
public class SpeedCadencePowerSensorTest {
    /** The engine stand-in, keeping the speed/cadence frames that it is handed. */
    @Implements(GTMapViewer.class)
    public static class RecordingEngine extends ShadowGTMapViewer {
        /**
         * Static and copy-on-write: the shadow may add from the delivering thread while waitFor
         * reads it, and bindService clears it before each test.
         */
        static final List<byte[]> SAC = new CopyOnWriteArrayList<>();

        @Implementation
        protected boolean updateSACData(int length, byte[] data) {
            // A null frame is stored as an empty array, so the lost-link check for length 0 covers
            // both null and empty frames; other frames are cloned so later reuse of the caller's
            // buffer cannot change what was recorded.
            SAC.add(data == null ? new byte[0] : data.clone());
            return true;
        }
    }

    /**
     * Bluetooth SIG 16-bit assigned numbers on the standard base UUID: the cycling speed and
     * cadence service and its measurement, then the cycling power service and its measurement.
     */
    private static final UUID SAC_SERVICE = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
    private static final UUID SAC_MEASUREMENT = UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb");
    private static final UUID POWER_SERVICE = UUID.fromString("00001818-0000-1000-8000-00805f9b34fb");
    private static final UUID POWER_MEASUREMENT = UUID.fromString("00002a63-0000-1000-8000-00805f9b34fb");

    /**
     * Set in bindService; connect uses it to start connections through the service.
     */
    private BleService.LocalBinder binder;

    @Before
    public void bindService() {
        RecordingEngine.SAC.clear();
        Application app = ApplicationProvider.getApplicationContext();
        ServiceController<BleService> controller = Robolectric.buildService(BleService.class);
        // The binder comes from the service before create() and is registered for bindService, so
        // any request to bind BleService from this point on receives this same binder.
        binder = (BleService.LocalBinder) controller.get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), binder);
        controller.create();
        // Set up before any test calls connect, since connect goes through connectDevices on this
        // binder.
        binder.initBleConnectionManager();
    }

    private StandInPeripheral connect(String address, DeviceTypeEnum type, UUID service, UUID measurement) throws Exception {
        // The enum constant's name serves as the device name; the KnownDevice below reuses that
        // name and the same address.
        StandInPeripheral sensor = new StandInPeripheral(address, type.name());
        sensor.offer(service, measurement, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        KnownDevice known = new KnownDevice(type.name(), address, new DeviceType(type), false, true, -60, 0L,
                false, false, 0, 0L, false, "");
        // Advertised before connectDevices, so the peripheral is already discoverable when the
        // connection attempt starts.
        sensor.advertise();
        binder.connectDevices(Collections.singletonList(known), 0);
        // After the link is up, 50 rounds with a condition that is never true act as a fixed pause
        // of about half a second, so the service can finish its setup before the first frame is
        // sent.
        waitFor(sensor::isConnected);
        waitFor(() -> false, 50);
        return sensor;
    }

    @Test
    public void speedCadenceFramesReachTheEngineAndALostLinkClearsThem() throws Exception {
        StandInPeripheral sensor = connect("AA:BB:CC:DD:EE:51", DeviceTypeEnum.SAC, SAC_SERVICE, SAC_MEASUREMENT);
        // Flags 3: wheel revolutions 100 at 1024/1024 s, crank revolutions 40 at 2048/1024 s.
        byte[] frame = {3, 100, 0, 0, 0, 0, 4, 40, 0, 0, 8};
        sensor.notify(SAC_MEASUREMENT, frame);
        waitFor(() -> !RecordingEngine.SAC.isEmpty());
        // The engine must receive the frame's bytes unchanged.
        assertArrayEquals(frame, RecordingEngine.SAC.get(0));

        // The sensor goes away mid-ride.
        sensor.disconnect();
        // The wait is for a second entry, because the first is the frame sent above; the newest
        // entry must then be empty.
        waitFor(() -> RecordingEngine.SAC.size() > 1);
        assertEquals(0, RecordingEngine.SAC.get(RecordingEngine.SAC.size() - 1).length);
    }

    @Test
    public void powerFramesBecomeWattsAndAShortFrameIsDropped() throws Exception {
        // Registered before connecting, so no event from the meter can be missed.
        List<ExternalPowerDataEvent> received = eventsOf(ExternalPowerDataEvent.class);
        StandInPeripheral meter = connect("AA:BB:CC:DD:EE:52", DeviceTypeEnum.PowerMeter, POWER_SERVICE, POWER_MEASUREMENT);
        // Too short to hold the instantaneous power: nothing comes of it.
        meter.notify(POWER_MEASUREMENT, new byte[] {0, 0, 1});
        // Flags 1 (pedal power balance) but the balance byte is cut off: the power still counts.
        meter.notify(POWER_MEASUREMENT, new byte[] {1, 0, (byte) 0xFA, 0});
        // After the first event, 30 more rounds pass so that a wrongly produced second event would
        // show up in the size check.
        waitFor(() -> !received.isEmpty());
        waitFor(() -> false, 30);
        assertEquals(1, received.size());
        // Flags take two bytes, so the power is the little-endian 16-bit field at index 2: 0xFA +
        // (0 << 8) = 250 W. The 3-byte frame ends before that field is complete.
        assertEquals(250.0, received.get(0).getPowerInWatt(), 0.001);
        assertTrue(received.get(0).isNewPowerEvent());
    }

    @Test
    public void powerMeterCadenceComesFromTheCrankNotTheWheel() throws Exception {
        List<ExternalCadenceDataEvent> events = eventsOf(ExternalCadenceDataEvent.class);
        StandInPeripheral meter = connect("AA:BB:CC:DD:EE:53", DeviceTypeEnum.PowerMeter, POWER_SERVICE, POWER_MEASUREMENT);
        // Flags 0x30: wheel revolutions 10 -> 14 at 2048 -> 4096/2048 s, crank revolutions
        // 100 -> 102 at 1024 -> 2048/1024 s, which is 120 rpm at the crank.
        meter.notify(POWER_MEASUREMENT, new byte[] {0x30, 0, (byte) 0xC8, 0, 10, 0, 0, 0, 0, 8, 100, 0, 0, 4});
        // Wheel: 4 revolutions in (4096 - 2048)/2048 s = 1 s, which would be 240 per minute.
        // Crank: 2 revolutions in (2048 - 1024)/1024 s = 1 s, which is 120 rpm. So 120 can only
        // come from the crank fields.
        meter.notify(POWER_MEASUREMENT, new byte[] {0x30, 0, (byte) 0xC8, 0, 14, 0, 0, 0, 0, 16, 102, 0, 0, 8});
        waitFor(() -> cadence(events).contains(120));
        waitFor(() -> false, 30);
        // Exactly one value: the first frame has no earlier crank reading to take a difference
        // from, so it must yield no cadence.
        assertEquals(Collections.singletonList(120), cadence(events));
    }

    private static List<Integer> cadence(List<ExternalCadenceDataEvent> events) {
        // Maps events to rpm in arrival order; the list is rebuilt on each call, so waitFor sees
        // events as they arrive.
        return events.stream().map(ExternalCadenceDataEvent::getCadenceRpm).collect(Collectors.toList());
    }

    /** The events of one kind that the app hands on to its data listeners from now on. */
    private static <T extends ExternalProcessDataEvent> List<T> eventsOf(Class<T> kind) {
        // Copy-on-write, so the listener can add from the delivering thread while the test reads.
        List<T> received = new CopyOnWriteArrayList<>();
        // The listener stays registered on the BleManager singleton after the test; it keeps only
        // events of the requested class.
        BleManager.getInstance().addExternalProcessDataListener(new ExternalProcessDataListener() {
            @Override
            public void onExternalLog(String logMessage) {
            }

            @Override
            public void onExternalData(ExternalProcessDataEvent processData) {
                if (kind.isInstance(processData)) received.add(kind.cast(processData));
            }
        });
        return received;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 300 rounds, about 3 seconds. A timeout is silent, so it shows up only in the assertions
        // that follow.
        waitFor(done, 300);
    }

    private static void waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        // The condition is checked before each round, so one that is already true costs nothing;
        // with a condition that is always false, the method is a fixed delay of rounds × 10 ms
        // plus looper time.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
