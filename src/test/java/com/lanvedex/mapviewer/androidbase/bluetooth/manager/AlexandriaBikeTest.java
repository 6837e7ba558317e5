/*
 * Connects a StandInPeripheral as an Alexandria-type known device through the real BleService,
 * with a shadow on Bike in place of three native library calls. When told of the connection, the
 * shadow has the Bike subscribe to the data characteristic. It decodes each incoming notification
 * itself and passes the result to Bike.onDataUpdate, whose output the test catches on a BleManager
 * listener. The test turns on Alexandria support in the settings before binding the service. The
 * shadow counts disconnect calls so the test can see the library being told of a lost link.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.evveto.alexandria.Bike;
import com.evveto.alexandria.ShadowBike;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.PlainBTSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.ExternalProcessDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.AlexandriaDataType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalAlexandriaIntegerDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalProcessDataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.ble.StandInPeripheral;

/**
 * A known Alexandria bike, played by the stand-in peripheral, connected the app's way: its data
 * manager hands the bike's services to the library through AlexandriaBikeManager, subscribes to
 * what the library asks for and feeds it the bike's notifications; the values the library reports
 * reach BleManager's external data listeners, and a lost link stops the library's bike.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = {ShadowGTMapViewer.class, AlexandriaBikeTest.PlayedLibrary.class})
public class AlexandriaBikeTest {
    // The peripheral offers this service and characteristic pair, and the shadow's subscription
    // call asks for the same pair, so the two must match.
    private static final UUID SERVICE = UUID.fromString("0000fe00-0000-1000-8000-00805f9b34fb");
    private static final UUID DATA = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb");

    /**
     * The run's side of the native library: once connected it asks for notifications of the data
     * characteristic, and it reads each 3-byte notification as a key and a 16-bit value.
     */
    @Implements(Bike.class)
    public static class PlayedLibrary extends ShadowBike {
        /**
         * Atomic because the disconnect callback may run on another thread; it is never reset, so
         * it shows only that at least one disconnect has happened.
         */
        static final AtomicInteger DISCONNECTS = new AtomicInteger();
        @RealObject
        private Bike bike;

        @Implementation
        protected int libConnected(String[] addresses) {
            // Calls Bike's own setBleCharacteristicNotification with the service, the
            // characteristic, true and false, so the subscription starts on the app's side.
            ReflectionHelpers.callInstanceMethod(bike, "setBleCharacteristicNotification",
                    ClassParameter.from(String.class, SERVICE.toString()), ClassParameter.from(String.class, DATA.toString()),
                    ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
            return 0;
        }

        @Implementation
        protected int libIncomingBleData(String address, byte[] data, long correctedTimeS) {
            // data[0] is the key, and data[1] and data[2] form a big-endian 16-bit value: for
            // 0x63, 0x9C that is 0x63 << 8 | 0x9C = 25344 + 156 = 25500. The 0xFF masks stop bytes
            // above 127, such as 0x9C, from turning negative. The constant 1 and the timestamp are
            // passed through unchanged.
            ReflectionHelpers.callInstanceMethod(bike, "onDataUpdate", ClassParameter.from(int.class, (int) data[0]),
                    ClassParameter.from(int.class, ((data[1] & 0xFF) << 8) | (data[2] & 0xFF)),
                    ClassParameter.from(int.class, 1), ClassParameter.from(long.class, correctedTimeS));
            return 0;
        }

        @Implementation
        protected void libBleDisconnected() {
            // Only counts calls; the test waits for the count to turn positive after the link
            // drops.
            DISCONNECTS.incrementAndGet();
        }
    }

    @Test
    public void knownAlexandriaBikeReportsItsValuesThroughTheLibrary() throws Exception {
        // An anonymous subclass turns on Alexandria support and keeps every other PlainBTSettings
        // answer; it is installed before the service is bound.
        BTSettingsBase.setInstance(new PlainBTSettings(false) {
            @Override
            public boolean isSupportAlexandria() {
                return true;
            }
        });
        Application app = ApplicationProvider.getApplicationContext();
        BleService.LocalBinder binder = InProcessBleService.bind();
        List<ExternalAlexandriaIntegerDataEvent> received = new CopyOnWriteArrayList<>();
        // Keeps only integer Alexandria events, in arrival order; added before the connection, so
        // none are missed.
        BleManager.getInstance().addExternalProcessDataListener(new ExternalProcessDataListener() {
            @Override
            public void onExternalLog(String logMessage) {
            }

            @Override
            public void onExternalData(ExternalProcessDataEvent processData) {
                if (processData instanceof ExternalAlexandriaIntegerDataEvent) received.add((ExternalAlexandriaIntegerDataEvent) processData);
            }
        });

        StandInPeripheral bike = new StandInPeripheral("AA:BB:CC:DD:EE:A1", "Alexandria");
        bike.offer(SERVICE, DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        KnownDevice known = new KnownDevice("Alexandria", bike.device().getAddress(), new DeviceType(DeviceTypeEnum.Alexandria),
                false, true, -60, 0L, false, false, 0, 0L, false, "");
        bike.advertise();
        binder.connectDevices(Collections.singletonList(known), 0);
        // Up to 100 rounds, each advancing the looper by 50 ms.
        waitFor(bike::isConnected, 100);
        // Notifications count once the data manager has subscribed as the library asked.
        for (int i = 0; i < 20 && received.isEmpty(); i++) {
            // Up to 20 sends, each followed by up to 10 looper rounds; the loop stops at the first
            // event, so received.get(0) is this speed.
            bike.notify(DATA, new byte[] {Bike.KEY_CURRENT_SPEED, 0x63, (byte) 0x9C}); // 25500 m/h
            waitFor(() -> !received.isEmpty(), 10);
        }
        // 0 << 8 | 80 = 80 under the shadow's big-endian reading.
        bike.notify(DATA, new byte[] {Bike.KEY_BATTERY_PERCENT, 0, 80});
        waitFor(() -> received.get(received.size() - 1).getType() == AlexandriaDataType.BatteryPercent, 100);
        // The first event must be the speed, with its value unchanged: 25500.
        assertEquals(AlexandriaDataType.CurrentSpeed, received.get(0).getType());
        assertEquals(25500, received.get(0).getValue());
        assertEquals(AlexandriaDataType.BatteryPercent, received.get(received.size() - 1).getType());
        assertEquals(80, received.get(received.size() - 1).getValue());

        // The bike goes away mid-ride: the library is told and its bike stopped.
        bike.disconnect();
        // disconnect() drops the link from the peripheral's side; the service has to pass this on
        // until libBleDisconnected is called.
        waitFor(() -> PlayedLibrary.DISCONNECTS.get() > 0, 100);
        assertTrue(PlayedLibrary.DISCONNECTS.get() > 0);
    }

    private static void waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            // Unlike a plain idle(), idleFor also advances the looper's clock by 50 ms each round,
            // so posts delayed up to that long get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
